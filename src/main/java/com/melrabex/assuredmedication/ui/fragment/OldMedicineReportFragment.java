/*
 * Shows a medication report screen: per-drug risk rows, a drug component list and numbered
 * interaction groups fetched from the server, plus a gene-based single report list in a recycler.
 * initView reads the constructor arguments and wires the views, and initData then picks a path by
 * isMain. The non-main path first loads user info, whose vipType and residueDegree decide whether
 * the paywall dialog appears and which report requests run. The main path loads a stored report by
 * redisKey and starts the gene check, and both paths also send PostMecdcineReportV2. Both report
 * loaders clear and refill the same three containers, then redraw the blurred background and
 * scroll to the section chosen by isSingle; payment successes end by calling GetMecdcineReport
 * again.
 */
package com.melrabex.assuredmedication.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.ResultException;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.WrapRecyclerView;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.action.StatusAction;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.app.TitleBarFragment;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetGenesCheckApi;
import com.melrabex.assuredmedication.http.request.GetMecdcineReportApi;
import com.melrabex.assuredmedication.http.request.GetMecdcineReportInfoApi;
import com.melrabex.assuredmedication.http.request.GetSingleMecdcineReportApi;
import com.melrabex.assuredmedication.http.request.GetUserInfoApi;
import com.melrabex.assuredmedication.http.request.GetWXPayApi;
import com.melrabex.assuredmedication.http.request.PostMecdcineReportApi;
import com.melrabex.assuredmedication.http.response.DrugComponentBean;
import com.melrabex.assuredmedication.http.response.MedicineRortBean;
import com.melrabex.assuredmedication.http.response.ScreenListBean;
import com.melrabex.assuredmedication.http.response.SingleReportBean;
import com.melrabex.assuredmedication.http.response.Taboo;
import com.melrabex.assuredmedication.http.response.UserInfoBean;
import com.melrabex.assuredmedication.ui.activity.DNAReportFlowActivity;
import com.melrabex.assuredmedication.ui.activity.MedicineReportActivityNew;
import com.melrabex.assuredmedication.ui.activity.OpenVipDescActivity;
import com.melrabex.assuredmedication.ui.adapter.SingleReportAdapter;
import com.melrabex.assuredmedication.utils.LogUtil;
import com.melrabex.assuredmedication.utils.SPManager;
import com.melrabex.assuredmedication.utils.wxpay.WXPayData;
import com.melrabex.assuredmedication.utils.wxpay.WXPayUtil;
import com.melrabex.assuredmedication.widget.AnimationNestedScrollView;
import com.melrabex.assuredmedication.widget.BlurBGImageView;
import com.melrabex.assuredmedication.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements StatusAction through getStatusLayout, so the showComplete, showEmpty and showError
 * calls in the HTTP callbacks act on the StatusLayout found in initView. The callbacks are created
 * with this fragment passed to HttpCallback and to EasyHttp.get or post, so each request is bound
 * to this fragment.
 */
public final class OldMedicineReportFragment extends TitleBarFragment<AppActivity> implements StatusAction {
    private final String TAG = OldMedicineReportFragment.class.getSimpleName();
    private StatusLayout mStatusLayout;

    private int payType;
    private WrapRecyclerView recycler_view;
    /**
     * The two report containers emptied and refilled on each successful report response: risk rows
     * per drug go into the first, component rows into the second. The component container is also
     * shown and hidden by tv_show_top.
     */
    private LinearLayout ll_medicine_fengxian_report_content, ll_medicine_report_content;
    /**
     * The DNA section. Whether any part of it is on screen decides, on every scroll change, which
     * tab the host activity shows.
     */
    private RelativeLayout ll_dna_report_content;
    private SingleReportAdapter singleReportAdapter;
    /**
     * Container for the numbered interaction group views, emptied and refilled together with the
     * two report containers.
     */
    private LinearLayout ll_taboo_group_continer;
    private TextView tv_show_top, tv_chengfen_num, tv_fengxian_num;

    private ImageView iv_fangxin;
    private ImageView iv_single_to_pay;

    /**
     * Built lazily on the first showOpenVipDialog call and reused after that, so its text and
     * listeners are fixed at the first build. The pay-option listeners read this field to dismiss
     * the dialog after a payment succeeds.
     */
    BaseDialog.Builder openVipDialog;
    /**
     * Built lazily on the first showTipsOpenVipDialog call; later calls reuse it as built, message
     * text included.
     */
    private BaseDialog.Builder tipsDialog;
    private TextView tv_custom_look;
    private CardView cv_single_helper_tips;
    /**
     * Host activity, cast in initView. It supplies the window manager for layoutView and receives
     * showSingle and showAI from the scroll listener.
     */
    private MedicineReportActivityNew mActivity;
    /**
     * Drug names from the "data" argument. The three POST requests send this list as their drug
     * names.
     */
    private List<String> data;
    private AnimationNestedScrollView svscrollouter;
    private View v_line_ai;
    private View v_line_single;
    private LinearLayout ll_root;
    private BlurBGImageView blurBGImageView;
    private RelativeLayout rl_taboo_blur_bg;
    /**
     * Detached view inflated from custom_dna_blur_layout and never added to the hierarchy. It is
     * sized once in initView by layoutView and drawn into a bitmap for blurBGImageView after each
     * report load. No code in this class changes its content.
     */
    private View blur_bg;
    /**
     * From the arguments. True makes the delayed scroll after each report load go to the single
     * section, false makes it go to the top.
     */
    private boolean isSingle;
    /**
     * From the arguments. Selects the initData path: false starts with GetUserInfo, true loads the
     * stored report by redisKey and starts the gene check.
     */
    private boolean isMain;
    private String redisKey;

    /** For the system, which re-creates the fragment and hands it back its arguments. */
    public OldMedicineReportFragment() {
    }

    /**
     * drugs is kept in the arguments and sent as the drug names in every POST request. redisKey is
     * used only when isMain is set. isSingle picks the section scrolled to after each load.
     */
    public OldMedicineReportFragment(List<String> drugs, boolean isSingle, boolean isMain, String redisKey) {
        // The keys "data", "isSingle", "isMain" and "redisKey" must match the reads in initView.
        // The system can re-create the fragment through the no-argument constructor and still find
        // these values in the arguments.
        Bundle bundle = new Bundle();
        // The cast needs the caller's list to be an ArrayList. Any other List implementation
        // throws ClassCastException here, before the fragment exists.
        bundle.putStringArrayList("data", (ArrayList<String>) drugs);
        bundle.putBoolean("isSingle", isSingle);
        bundle.putBoolean("isMain", isMain);
        bundle.putString("redisKey", redisKey);
        setArguments(bundle);
    }

    public static OldMedicineReportFragment newInstance(List<String> drugs, boolean isSingle, boolean isMain, String redisKey) {
        return new OldMedicineReportFragment(drugs, isSingle, isMain, redisKey);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.medicine_repot_fragment;
    }

    /**
     * Lays out a detached view at screen width so that it can be drawn.
     *
     * @param v
     */
    private void layoutView(View v) {
        // Screen size in pixels from the host's default display. mActivity must already be set,
        // which is why initView assigns it before calling this method.
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The first layout gives the view full-screen bounds before measuring. The final bounds
        // come from the measure pass below.
        v.layout(0, 0, width, height);
        // Width is forced to the screen width and height may grow up to 10000 pixels. For example,
        // on a 1080-pixel-wide screen a view whose content needs 2400 pixels ends up 1080 by 2400.
        // A view that honours AT_MOST stops at 10000.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST);
        v.measure(measuredWidth, measuredHeight);
        // The final layout uses the measured size. loadBitmapFromView reads this size later
        // through getWidth and getHeight.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * Draws a laid-out view onto a bitmap with a white background.
     *
     * @param v
     * @return
     */
    private Bitmap loadBitmapFromView(View v) {
        // Width and height come from the last layout. A view that was never laid out has size
        // zero, and createBitmap throws IllegalArgumentException for that, so layoutView has to
        // run first, as initView does for blur_bg.
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // The white fill goes first so transparent areas of the view come out white in the bitmap.
        c.drawColor(Color.WHITE);
        // Lays the view out again at its own current size. The bounds do not change, so the draw
        // below covers the full bitmap.
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    @Override
    protected void initView() {
        // Reads back the values the four-argument constructor put into the arguments bundle. This
        // has to happen before initData, which branches on isMain and passes redisKey.
        data = getStringArrayList("data");
        isSingle = getBoolean("isSingle");
        isMain = getBoolean("isMain");
        redisKey = getString("redisKey");
        // The host must be a MedicineReportActivityNew, or this cast throws ClassCastException.
        // The cast must also come before layoutView on the next lines, because that method uses
        // mActivity.
        mActivity = (MedicineReportActivityNew) getAttachActivity();
        ll_root = findViewById(R.id.ll_root);
        // Inflated with a null parent, so the view is not attached and has no size until
        // layoutView sets one.
        blur_bg = View.inflate(getAttachActivity(), R.layout.custom_dna_blur_layout, null);
        layoutView(blur_bg);
        blurBGImageView = findViewById(R.id.iv_blur);
        v_line_ai = findViewById(R.id.v_line_ai);
        v_line_single = findViewById(R.id.v_line_single);
        svscrollouter = findViewById(R.id.sv_root);
        mStatusLayout = findViewById(R.id.hl_status_hint);
        ll_medicine_fengxian_report_content = findViewById(R.id.ll_medicine_fengxian_report_content);
        ll_medicine_report_content = findViewById(R.id.ll_medicine_report_content);
        ll_dna_report_content = findViewById(R.id.ll_dna_report_content);
        tv_show_top = findViewById(R.id.tv_show_top);
        tv_chengfen_num = findViewById(R.id.tv_chengfen_num);
        tv_fengxian_num = findViewById(R.id.tv_fengxian_num);
        iv_fangxin = findViewById(R.id.iv_fangxin);
        ll_taboo_group_continer = findViewById(R.id.ll_taboo_group_continer);
        iv_single_to_pay = findViewById(R.id.iv_single_to_pay);
        cv_single_helper_tips = findViewById(R.id.cv_single_helper_tips);
        tv_custom_look = findViewById(R.id.tv_custom_look);

        // Clicks on the pay button and the custom-look text are routed to onClick below.
        setOnClickListener(iv_single_to_pay, tv_custom_look);
        // Shows or hides the component list. The label switches between two fixed texts so that it
        // matches the state after the toggle.
        tv_show_top.setOnClickListener(v -> {
            if (ll_medicine_report_content.getVisibility() == View.VISIBLE) {
                ll_medicine_report_content.setVisibility(View.GONE);
                tv_show_top.setText("\u70b9\u51fb\u67e5\u770b\u836f\u7269\u6210\u5206");
            } else {
                ll_medicine_report_content.setVisibility(View.VISIBLE);
                tv_show_top.setText("\u70b9\u51fb\u6536\u8d77\u836f\u7269\u6210\u5206");

            }
        });

        // The cast selects NestedScrollView's own listener type for this lambda.
        svscrollouter.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // These scroll checks only write log lines and change no state.
            if (scrollY > oldScrollY) {
                LogUtil.d(TAG, "Scroll DOWN");
            }
            if (scrollY < oldScrollY) {
                LogUtil.d(TAG, "Scroll UP");

            }

            if (scrollY == 0) {
                LogUtil.d(TAG, "TOP SCROLL");
            }

            // Bottom is reached when scrollY equals the content height minus the viewport height.
            // For example, 3000-pixel content in a 1800-pixel viewport logs at scrollY 1200.
            if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                LogUtil.d(TAG, "BOTTOM SCROLL");
            }

            // Switch the activity's tab depending on whether the DNA section is on screen
            Rect scrollBounds = new Rect();
            // getLocalVisibleRect overwrites the rectangle with the visible part of the DNA
            // section in its own coordinates. Only the returned flag matters: it is true when any
            // part of the section shows.
            svscrollouter.getHitRect(scrollBounds);
            if (ll_dna_report_content.getLocalVisibleRect(scrollBounds)) {
                Log.e(TAG, "onScrollChange:  ll_dna_report_content\u53ef\u89c1");
                // Runs on every scroll step, so showSingle or showAI is called again and again
                // while the user scrolls, not just when visibility changes.
                mActivity.showSingle();
            } else {
                Log.e(TAG, "onScrollChange:  ll_dna_report_content\u4e0d\u53ef\u89c1");
                mActivity.showAI();

            }
        });

        // The adapter starts empty and is filled only by GetSingleMecdcineReport.
        singleReportAdapter = new SingleReportAdapter(getContext());
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(singleReportAdapter);
    }

    @Override
    protected void initData() {
        // On the non-main path nothing is loaded directly; the user info response decides the
        // paywall and the report requests. On the main path the stored report is fetched by
        // redisKey, the pay button is hidden and the gene check starts, which can lead on to the
        // single report list.
        if (!isMain) {
            GetUserInfo();
        } else {
            GetMecdcineReportInfo(redisKey);
            iv_single_to_pay.setVisibility(View.GONE);
            GetGenesCheck();
        }
        // Runs on both paths. Its success handler ignores the response, and only a 601 failure
        // changes the screen.
        PostMecdcineReportV2();
    }

    @Override
    public void onClick(View view) {
        // After a successful payment through OpenVipDescActivity, GetUserInfo runs again, so the
        // membership fields are read afresh and the paywall and report decision is made again.
        if (view == iv_single_to_pay) {
            OpenVipDescActivity.start(getAttachActivity(), new OpenVipDescActivity.OnWXPayListener() {
                @Override
                public void onSucceed() {
                    GetUserInfo();
                }
            });
        } else if (view == tv_custom_look) {
            startActivity(DNAReportFlowActivity.class);
        }
    }

    public void scroll_AI() {
        // Scrolls to the top. The delayed step after each report load calls this when isSingle is
        // false.
        svscrollouter.scrollTo(0, 0);
    }

    public void scroll_single() {
        // Scrolls to 50 pixels below v_line_single's top. For example, a top of 1400 scrolls to
        // 1450. getTop is measured from v_line_single's parent.
        svscrollouter.scrollTo(0, v_line_single.getTop() + 50);
    }

    private void GetUserInfo() {

        // GET with no parameters. The response decides every later step on the non-main path. If
        // the response carries no data, nothing happens and the status layout keeps its current
        // state.
        EasyHttp.get(this)
                .api(new GetUserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserInfoBean> data) {
                        if (data.getData() != null) {
                            UserInfoBean bean = data.getData();
                            // The user info is cached under "userinfo" before any branching, so
                            // the stored copy is updated even when the paywall follows.
                            SPManager.instance(getAttachActivity()).putModel("userinfo", bean);

                            // When vipType is 0, residueDegree decides the flow. At 0 the dialog
                            // opens with 0 and the error state appears, and the report is fetched
                            // only when the user taps retry. Any other count opens the dialog with
                            // that count and fetches the report at once.
                            if (bean.getVipType() == 0) {
                                if (bean.getResidueDegree() == 0) {
                                    showOpenVipDialog(bean.getResidueDegree());
                                    showError(view -> {
                                        GetMecdcineReport();
                                    });
                                } else {
                                    showOpenVipDialog(bean.getResidueDegree());
                                    GetMecdcineReport();

                                }
                            } else {
                                // Any non-zero vipType fetches the report at once, with no dialog.
                                // Only the single report area below depends on which vipType it
                                // is.
                                GetMecdcineReport();

                                // For a non-zero vipType other than 3, the pay button is shown,
                                // the tips card and the recycler are hidden, and no gene check
                                // runs. For vipType 3, the pay button is hidden and GetGenesCheck
                                // starts the chain that fills the recycler.
                                if (bean.getVipType() != 3) {
                                    iv_single_to_pay.setVisibility(View.VISIBLE);
                                    cv_single_helper_tips.setVisibility(View.GONE);
                                    recycler_view.setVisibility(View.GONE);
                                } else {
                                    if (bean.getVipType() == 3) {
                                        iv_single_to_pay.setVisibility(View.GONE);
                                        GetGenesCheck();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only the base callback's failure handling runs. No status state is set
                        // here, so the screen keeps whatever the StatusLayout last showed.
                        super.onFail(e);
                    }
                });

    }

    private void GetMecdcineReportInfo(String redisKey) {
        // GET of a stored report by redisKey. The rendering below matches GetMecdcineReport, so a
        // change to the layout of the report rows has to be made in both methods.
        EasyHttp.get(this)
                .api(new GetMecdcineReportInfoApi().setRedisKey(redisKey))
                .request(new HttpCallback<HttpData<MedicineRortBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<MedicineRortBean> response) {
                        LogUtil.d("medreport", "data  : " + response.getData());
                        // The status goes to complete before the data is checked. A null payload
                        // then switches it to empty in the else branch further down.
                        showComplete();
                        if (response.getData() != null) {
                            // All three containers are emptied first, so a repeated response
                            // replaces the rows instead of adding to them.
                            ll_medicine_fengxian_report_content.removeAllViews();
                            ll_medicine_report_content.removeAllViews();
                            ll_taboo_group_continer.removeAllViews();

                            List<ScreenListBean> screenList = response.getData().getScreenList();
                            // A null or empty risk list skips this section and leaves its
                            // container empty. It does not change the status.
                            if (screenList != null && screenList.size() > 0) {
                                Log.d("medreport", "\u5355\u6b21\u7528\u836f\u7b5b\u67e5\u670d\u52a1\u652f\u4ed8\u6210\u529f,\u5237\u65b0\u6570\u636e====");
                                for (ScreenListBean bean : screenList) {
                                    // Null entries are skipped, and so are their rows.
                                    if (bean == null) continue;
                                    showComplete();
                                    View view = View.inflate(getAttachActivity(), R.layout.medicine_fengxian_report_item, null);
                                    LinearLayout ll_fengxian_root = view.findViewById(R.id.ll_fengxian_root);
                                    TextView tv_fx_drug_name = view.findViewById(R.id.tv_fx_drug_name);
                                    TextView tv_count = view.findViewById(R.id.tv_count);
                                    tv_fx_drug_name.setText(bean.getDrugName());
                                    // A positive count gets the fengxian_y icon, red text and the
                                    // first background colour. A count of zero or less gets
                                    // fengxian_n, green text and the second background colour. For
                                    // example, a count of 2 shows a red "2" and a count of 0 shows
                                    // a green "0".
                                    if (bean.getCount() > 0) {
                                        ll_fengxian_root.setBackgroundColor(Color.parseColor("#B3FEE612"));
                                        tv_count.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.fengxian_y, 0, 0, 0);
                                        tv_count.setTextColor(Color.parseColor("#FF0000"));
                                    } else {
                                        ll_fengxian_root.setBackgroundColor(Color.parseColor("#6600CD88"));
                                        tv_count.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.fengxian_n, 0, 0, 0);
                                        tv_count.setTextColor(Color.parseColor("#1AAD19"));
                                    }
                                    // Concatenating with an empty string turns the int count into
                                    // text for setText.
                                    tv_count.setText(bean.getCount() + "");
                                    ll_medicine_fengxian_report_content.addView(view);
                                }
                            }

                            List<DrugComponentBean> drugComponentList = response.getData().getDrugComponentList();
                            if (drugComponentList != null && drugComponentList.size() > 0) {
                                // The header is built from getDurgNum and getComponentNum. It is
                                // set only when the list has entries, so an empty list leaves the
                                // header text from an earlier response.
                                tv_chengfen_num.setText("\u6839\u636e\u60a8\u5f55\u5165\u7684" + response.getData().getDurgNum() + "\u6b3e\u836f\u54c1\u3002\n\u5176\u4e2d\u542b\u6709" + response.getData().getComponentNum() + "\u79cd\u6210\u5206\uff0c\u5f97\u51fa\u4ee5\u4e0b\u7ed3\u679c\uff1a");

                                for (DrugComponentBean bean : drugComponentList) {
                                    if (bean == null) continue;
                                    showComplete();
                                    View view = View.inflate(getAttachActivity(), R.layout.medicine_repot_item, null);
                                    TextView tv_product_name = view.findViewById(R.id.tv_product_name);
                                    TextView tv_component = view.findViewById(R.id.tv_component);
                                    tv_product_name.setText(bean.getProductName());
                                    tv_component.setText(bean.getComponent());
                                    ll_medicine_report_content.addView(view);
                                }
                            } else {
                                // This empty state can be replaced by the showComplete calls in
                                // the interaction loop below. With no components but at least one
                                // non-null interaction entry, the screen ends up complete.
                                showEmpty();
                            }

                            List<Taboo> tabooList = response.getData().getTabooList();
                            if (tabooList != null && tabooList.size() > 0) {
                                // The reassurance image is hidden whenever interaction entries
                                // exist, even if all of them turn out to be null.
                                iv_fangxin.setVisibility(View.GONE);
                                // The group number counts only non-null entries, because continue
                                // skips the increment. For example, a list [A, null, B] gives
                                // titles numbered 1 and 2, while the header built from size()
                                // counts 3.
                                int index = 1;
                                for (Taboo bean : tabooList) {
                                    if (bean == null) continue;
                                    showComplete();
                                    View view = View.inflate(getAttachActivity(), R.layout.taboo_group_item, null);
                                    TextView tv_taboo_group_title = view.findViewById(R.id.tv_taboo_group_title);
                                    TextView tv_taboo_group_name = view.findViewById(R.id.tv_taboo_group_name);
                                    TextView tv_taboo_dec_1 = view.findViewById(R.id.tv_taboo_dec_1);
                                    TextView tv_taboo_dec_2 = view.findViewById(R.id.tv_taboo_dec_2);

                                    TextView tv_taboo_literature_grade_title = view.findViewById(R.id.tv_taboo_literature_grade_title);
                                    TextView tv_taboo_effect_grade_title = view.findViewById(R.id.tv_taboo_effect_grade_title);
                                    TextView tv_taboo_effect_mechanism_title = view.findViewById(R.id.tv_taboo_effect_mechanism_title);
                                    TextView tv_taboo_reference_title = view.findViewById(R.id.tv_taboo_reference_title);
                                    TextView tv_taboo_literature_report_title = view.findViewById(R.id.tv_taboo_literature_report_title);

                                    TextView tv_taboo_literature_grade = view.findViewById(R.id.tv_taboo_literature_grade);
                                    TextView tv_taboo_effect_grade = view.findViewById(R.id.tv_taboo_effect_grade);
                                    TextView tv_taboo_effect_mechanism = view.findViewById(R.id.tv_taboo_effect_mechanism);
                                    TextView tv_taboo_reference = view.findViewById(R.id.tv_taboo_reference);
                                    TextView tv_taboo_literature_report = view.findViewById(R.id.tv_taboo_literature_report);

                                    TextView tv_show_desc = view.findViewById(R.id.tv_show_desc);
                                    LinearLayout ll_fengxian_content = view.findViewById(R.id.ll_fengxian_content);
                                    // Each group's details can be expanded and collapsed on their
                                    // own. The label switches between two fixed texts so that it
                                    // matches the state after the toggle.
                                    tv_show_desc.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (ll_fengxian_content.getVisibility() == View.VISIBLE) {
                                                ll_fengxian_content.setVisibility(View.GONE);
                                                tv_show_desc.setText("\u67e5\u770b\u8be6\u60c5");
                                            } else {
                                                ll_fengxian_content.setVisibility(View.VISIBLE);
                                                tv_show_desc.setText("\u6536\u8d77\u8be6\u60c5");
                                            }
                                        }
                                    });
                                    tv_taboo_group_title.setText("\u6f5c\u5728\u98ce\u9669\u7ec4\u5408 " + index++);
                                    // Written on every pass with the same value. It uses
                                    // tabooList.size(), which counts null entries as well.
                                    tv_fengxian_num.setText("\u6839\u636e2021\u5e747\u67081\u65e5\u5df2\u5b5824121349\u6761\u6570\u636e\u68c0\u7d22\uff0c\u53d1\u73b0" + tabooList.size() + "\u6761\u7528\u836f\u6ce8\u610f\u4e8b\u9879\uff0c\u8bf7\u987b\u77e5\u3002");
                                    tv_taboo_group_name.setText(bean.getDrugOne() + " + " + bean.getDrugTwo());
                                    tv_taboo_dec_1.setText(bean.getDrugOne() + "\u542b\u6709" + bean.getComponentOne() + "\u6210\u4efd\uff0c\u8be5\u6210\u4efd\u4e3a" + bean.getCategoryOne() + "\u7c7b\uff0c" + bean.getExplainOne());
                                    tv_taboo_dec_2.setText(bean.getDrugTwo() + "\u542b\u6709" + bean.getComponentTwo() + "\u6210\u4efd\uff0c\u8be5\u6210\u4efd\u4e3a" + bean.getCategoryTwo() + "\u7c7b\uff0c" + bean.getExplainTwo());
                                    // The optional fields below each follow one rule. A null or
                                    // empty value hides both its title and its value view, since
                                    // StringUtils.isNotEmpty treats null as empty. Otherwise the
                                    // title is shown and the value view keeps the visibility it
                                    // has in the layout.
                                    if (StringUtils.isNotEmpty(bean.getLiteratureGrade())) {
                                        tv_taboo_literature_grade_title.setVisibility(View.VISIBLE);
                                        tv_taboo_literature_grade.setText(bean.getLiteratureGrade());
                                    } else {
                                        tv_taboo_literature_grade_title.setVisibility(View.GONE);
                                        tv_taboo_literature_grade.setVisibility(View.GONE);
                                    }
                                    if (StringUtils.isNotEmpty(bean.getEffectGrade())) {
                                        tv_taboo_effect_grade_title.setVisibility(View.VISIBLE);
                                        tv_taboo_effect_grade.setText(bean.getEffectGrade());
                                    } else {
                                        tv_taboo_effect_grade_title.setVisibility(View.GONE);
                                        tv_taboo_effect_grade.setVisibility(View.GONE);
                                    }
                                    if (StringUtils.isNotEmpty(bean.getEffectMechanism())) {
                                        tv_taboo_effect_mechanism_title.setVisibility(View.VISIBLE);
                                        tv_taboo_effect_mechanism.setText(bean.getEffectMechanism());
                                    } else {
                                        tv_taboo_effect_mechanism_title.setVisibility(View.GONE);
                                        tv_taboo_effect_mechanism.setVisibility(View.GONE);
                                    }
                                    if (StringUtils.isNotEmpty(bean.getReference())) {
                                        tv_taboo_reference_title.setVisibility(View.VISIBLE);
                                        tv_taboo_reference.setText(bean.getReference());
                                    } else {
                                        tv_taboo_reference_title.setVisibility(View.GONE);
                                        tv_taboo_reference.setVisibility(View.GONE);
                                    }

                                    if (StringUtils.isNotEmpty(bean.getLiteratureReport())) {
                                        tv_taboo_literature_report_title.setVisibility(View.VISIBLE);
                                        tv_taboo_literature_report.setText(bean.getLiteratureReport());
                                    } else {
                                        tv_taboo_literature_report_title.setVisibility(View.GONE);
                                        tv_taboo_literature_report.setVisibility(View.GONE);
                                    }
                                    ll_taboo_group_continer.addView(view);
                                }
                            } else {
                                // With no interaction entries, the count text is replaced by a
                                // fixed message and the reassurance image is shown.
                                tv_fengxian_num.setText("\u6761\u6570\u636e\u68c0\u7d22\uff0c\u5e76\u672a\u53d1\u73b0\u7528\u836f\u914d\u4f0d\u7981\u5fcc\u6216\u6ce8\u610f\u4e8b\u9879\uff0c\u8bf7\u653e\u5fc3\u7528\u836f\u3002");
                                iv_fangxin.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A response with null data shows the empty state. The delayed blur
                            // and scroll below still run.
                            showEmpty();
                        }
                        // After the next layout pass, refresh the blurred background and scroll to the requested section
                        ll_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The blur redraw and the scroll run 1000 ms after the first
                                // layout pass that follows the response, on the UI thread through
                                // ll_root's handler.
                                ll_root.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Redraws the detached blur_bg at the size it got in
                                        // initView and hands the bitmap to blurBGImageView.
                                        Bitmap bitmap = loadBitmapFromView(blur_bg);
                                        blurBGImageView.refreshBG(bitmap);
                                        if (isSingle) {
                                            scroll_single();
                                        } else {
                                            scroll_AI();
                                        }

                                    }
                                }, 1000);
                                // The listener removes itself on its first call, so each response
                                // schedules exactly one delayed refresh.
                                ll_root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Only a ResultException whose HttpData code is 601 is handled here. It
                        // opens the paywall with a count of 0 and the error state, whose retry
                        // calls GetMecdcineReport, a POST by drug names, not this GET. Any other
                        // failure gets only the base handling.
                        if (e instanceof ResultException) {
                            HttpData<Void> data = (HttpData<Void>) (((ResultException) e).getData());
                            if (data.getCode() == 601) {
                                showOpenVipDialog(0);
                                showError(view -> {
                                    GetMecdcineReport();
                                });
                            }
                        }
                    }
                });
    }


    private void PostMecdcineReportV2() {
        // POST of the drug names. The success handler ignores the response, so this call affects
        // the screen only through the 601 branch of onFail.
        EasyHttp.post(this)
                .api(new PostMecdcineReportApi().setDrugNames(data))
                .request(new HttpCallback<HttpData<MedicineRortBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<MedicineRortBean> response) {
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Same 601 handling as in the other report loaders. The retry calls
                        // GetMecdcineReport, not this method.
                        if (e instanceof ResultException) {
                            HttpData<Void> data = (HttpData<Void>) (((ResultException) e).getData());
                            if (data.getCode() == 601) {
                                showOpenVipDialog(0);
                                showError(view -> {
                                    GetMecdcineReport();
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Package-private and final. Every retry action, every payment success and every non-main
     * user-info branch that loads a report ends here.
     */
    final void GetMecdcineReport() {
        // POST of the drug names kept in data. On success the three report sections are rebuilt
        // from the response.
        EasyHttp.post(this)
                .api(new GetMecdcineReportApi().setDrugNames(data))
                .request(new HttpCallback<HttpData<MedicineRortBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<MedicineRortBean> response) {
                        LogUtil.d("medreport", "data  : " + response.getData());
                        // Complete is set before the data check. The else branch at the end
                        // switches to empty when the payload is null.
                        showComplete();
                        if (response.getData() != null) {
                            // All three containers are emptied first, so a later call after
                            // payment or retry replaces the rows instead of adding to them.
                            ll_medicine_fengxian_report_content.removeAllViews();
                            ll_medicine_report_content.removeAllViews();
                            ll_taboo_group_continer.removeAllViews();

                            List<ScreenListBean> screenList = response.getData().getScreenList();
                            if (screenList != null && screenList.size() > 0) {
                                Log.d("medreport", "\u5355\u6b21\u7528\u836f\u7b5b\u67e5\u670d\u52a1\u652f\u4ed8\u6210\u529f,\u5237\u65b0\u6570\u636e====");
                                for (ScreenListBean bean : screenList
                                ) {
                                    if (bean == null) continue;
                                    showComplete();

                                    View view = View.inflate(getAttachActivity(), R.layout.medicine_fengxian_report_item, null);
                                    LinearLayout ll_fengxian_root = view.findViewById(R.id.ll_fengxian_root);

                                    TextView tv_fx_drug_name = view.findViewById(R.id.tv_fx_drug_name);
                                    TextView tv_count = view.findViewById(R.id.tv_count);
                                    tv_fx_drug_name.setText(bean.getDrugName());
                                    // Positive counts get the warning style and red text, zero or
                                    // less the green style, as in GetMecdcineReportInfo.
                                    if (bean.getCount() > 0) {
                                        ll_fengxian_root.setBackgroundColor(Color.parseColor("#B3FEE612"));
                                        tv_count.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.fengxian_y, 0, 0, 0);
                                        tv_count.setTextColor(Color.parseColor("#FF0000"));
                                    } else {
                                        ll_fengxian_root.setBackgroundColor(Color.parseColor("#6600CD88"));
                                        tv_count.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.fengxian_n, 0, 0, 0);
                                        tv_count.setTextColor(Color.parseColor("#1AAD19"));
                                    }
                                    tv_count.setText(bean.getCount() + "");
                                    ll_medicine_fengxian_report_content.addView(view);
                                }
                            }

                            List<DrugComponentBean> drugComponentList = response.getData().getDrugComponentList();
                            if (drugComponentList != null && drugComponentList.size() > 0) {
                                // The header text is only rewritten when components are present.
                                tv_chengfen_num.setText("\u6839\u636e\u60a8\u5f55\u5165\u7684" + response.getData().getDurgNum() + "\u6b3e\u836f\u54c1\u3002\n\u5176\u4e2d\u542b\u6709" + response.getData().getComponentNum() + "\u79cd\u6210\u5206\uff0c\u5f97\u51fa\u4ee5\u4e0b\u7ed3\u679c\uff1a");

                                for (DrugComponentBean bean : drugComponentList
                                ) {
                                    if (bean == null) continue;
                                    showComplete();

                                    View view = View.inflate(getAttachActivity(), R.layout.medicine_repot_item, null);
                                    TextView tv_product_name = view.findViewById(R.id.tv_product_name);
                                    TextView tv_component = view.findViewById(R.id.tv_component);
                                    tv_product_name.setText(bean.getProductName());
                                    tv_component.setText(bean.getComponent());
                                    ll_medicine_report_content.addView(view);
                                }
                            } else {
                                // Can be followed by showComplete from the interaction loop below,
                                // which then wins.
                                showEmpty();
                            }

                            List<Taboo> tabooList = response.getData().getTabooList();
                            if (tabooList != null && tabooList.size() > 0) {
                                iv_fangxin.setVisibility(View.GONE);
                                // Numbers only non-null groups, starting at 1.
                                int index = 1;
                                for (Taboo bean : tabooList
                                ) {
                                    if (bean == null) continue;
                                    showComplete();

                                    View view = View.inflate(getAttachActivity(), R.layout.taboo_group_item, null);
                                    TextView tv_taboo_group_title = view.findViewById(R.id.tv_taboo_group_title);
                                    TextView tv_taboo_group_name = view.findViewById(R.id.tv_taboo_group_name);
                                    TextView tv_taboo_dec_1 = view.findViewById(R.id.tv_taboo_dec_1);
                                    TextView tv_taboo_dec_2 = view.findViewById(R.id.tv_taboo_dec_2);

                                    TextView tv_taboo_literature_grade_title = view.findViewById(R.id.tv_taboo_literature_grade_title);
                                    TextView tv_taboo_effect_grade_title = view.findViewById(R.id.tv_taboo_effect_grade_title);
                                    TextView tv_taboo_effect_mechanism_title = view.findViewById(R.id.tv_taboo_effect_mechanism_title);
                                    TextView tv_taboo_reference_title = view.findViewById(R.id.tv_taboo_reference_title);
                                    TextView tv_taboo_literature_report_title = view.findViewById(R.id.tv_taboo_literature_report_title);

                                    TextView tv_taboo_literature_grade = view.findViewById(R.id.tv_taboo_literature_grade);
                                    TextView tv_taboo_effect_grade = view.findViewById(R.id.tv_taboo_effect_grade);
                                    TextView tv_taboo_effect_mechanism = view.findViewById(R.id.tv_taboo_effect_mechanism);
                                    TextView tv_taboo_reference = view.findViewById(R.id.tv_taboo_reference);
                                    TextView tv_taboo_literature_report = view.findViewById(R.id.tv_taboo_literature_report);

                                    TextView tv_show_desc = view.findViewById(R.id.tv_show_desc);
                                    LinearLayout ll_fengxian_content = view.findViewById(R.id.ll_fengxian_content);
                                    tv_show_desc.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (ll_fengxian_content.getVisibility() == View.VISIBLE) {
                                                ll_fengxian_content.setVisibility(View.GONE);
                                                tv_show_desc.setText("\u67e5\u770b\u8be6\u60c5");
                                            } else {
                                                ll_fengxian_content.setVisibility(View.VISIBLE);
                                                tv_show_desc.setText("\u6536\u8d77\u8be6\u60c5");

                                            }
                                        }
                                    });
                                    tv_taboo_group_title.setText("\u6f5c\u5728\u98ce\u9669\u7ec4\u5408 " + index++);

                                    // The count shown comes from the list size, null entries
                                    // included.
                                    tv_fengxian_num.setText("\u6839\u636e2021\u5e747\u67081\u65e5\u5df2\u5b5824121349\u6761\u6570\u636e\u68c0\u7d22\uff0c\u53d1\u73b0" + tabooList.size() + "\u6761\u7528\u836f\u6ce8\u610f\u4e8b\u9879\uff0c\u8bf7\u987b\u77e5\u3002");
                                    tv_taboo_group_name.setText(bean.getDrugOne() + " + " + bean.getDrugTwo());
                                    tv_taboo_dec_1.setText(bean.getDrugOne() + "\u542b\u6709" + bean.getComponentOne() + "\u6210\u4efd\uff0c\u8be5\u6210\u4efd\u4e3a" + bean.getCategoryOne() + "\u7c7b\uff0c" + bean.getExplainOne());
                                    tv_taboo_dec_2.setText(bean.getDrugTwo() + "\u542b\u6709" + bean.getComponentTwo() + "\u6210\u4efd\uff0c\u8be5\u6210\u4efd\u4e3a" + bean.getCategoryTwo() + "\u7c7b\uff0c" + bean.getExplainTwo());
                                    // A null or empty optional field hides both its title and its
                                    // value view.
                                    if (StringUtils.isNotEmpty(bean.getLiteratureGrade())) {
                                        tv_taboo_literature_grade_title.setVisibility(View.VISIBLE);
                                        tv_taboo_literature_grade.setText(bean.getLiteratureGrade());
                                    } else {
                                        tv_taboo_literature_grade_title.setVisibility(View.GONE);
                                        tv_taboo_literature_grade.setVisibility(View.GONE);
                                    }
                                    if (StringUtils.isNotEmpty(bean.getEffectGrade())) {
                                        tv_taboo_effect_grade_title.setVisibility(View.VISIBLE);
                                        tv_taboo_effect_grade.setText(bean.getEffectGrade());
                                    } else {
                                        tv_taboo_effect_grade_title.setVisibility(View.GONE);
                                        tv_taboo_effect_grade.setVisibility(View.GONE);
                                    }
                                    if (StringUtils.isNotEmpty(bean.getEffectMechanism())) {
                                        tv_taboo_effect_mechanism_title.setVisibility(View.VISIBLE);
                                        tv_taboo_effect_mechanism.setText(bean.getEffectMechanism());
                                    } else {
                                        tv_taboo_effect_mechanism_title.setVisibility(View.GONE);
                                        tv_taboo_effect_mechanism.setVisibility(View.GONE);
                                    }
                                    if (StringUtils.isNotEmpty(bean.getReference())) {
                                        tv_taboo_reference_title.setVisibility(View.VISIBLE);
                                        tv_taboo_reference.setText(bean.getReference());
                                    } else {
                                        tv_taboo_reference_title.setVisibility(View.GONE);
                                        tv_taboo_reference.setVisibility(View.GONE);
                                    }

                                    if (StringUtils.isNotEmpty(bean.getLiteratureReport())) {
                                        tv_taboo_literature_report_title.setVisibility(View.VISIBLE);
                                        tv_taboo_literature_report.setText(bean.getLiteratureReport());
                                    } else {
                                        tv_taboo_literature_report_title.setVisibility(View.GONE);
                                        tv_taboo_literature_report.setVisibility(View.GONE);
                                    }
                                    ll_taboo_group_continer.addView(view);

                                }
                            } else {
                                // With no interaction entries, the fixed message and the
                                // reassurance image are shown.
                                tv_fengxian_num.setText("\u6761\u6570\u636e\u68c0\u7d22\uff0c\u5e76\u672a\u53d1\u73b0\u7528\u836f\u914d\u4f0d\u7981\u5fcc\u6216\u6ce8\u610f\u4e8b\u9879\uff0c\u8bf7\u653e\u5fc3\u7528\u836f\u3002");
                                iv_fangxin.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showEmpty();
                        }
                        // After the next layout pass, refresh the blurred background and scroll to the requested section
                        ll_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Same single delayed refresh as in GetMecdcineReportInfo: the
                                // blur bitmap is redrawn and the screen scrolls according to
                                // isSingle.
                                ll_root.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bitmap = loadBitmapFromView(blur_bg);
                                        blurBGImageView.refreshBG(bitmap);
                                        if (isSingle) {
                                            scroll_single();
                                        } else {
                                            scroll_AI();
                                        }

                                    }
                                }, 1000);
                                // Self-removal keeps later layout passes from scheduling more
                                // refreshes.
                                ll_root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A 601 result code opens the paywall with a count of 0 and sets an error
                        // state whose retry calls this method again.
                        if (e instanceof ResultException) {
                            HttpData<Void> data = (HttpData<Void>) (((ResultException) e).getData());
                            if (data.getCode() == 601) {
                                showOpenVipDialog(0);
                                showError(view -> {
                                    GetMecdcineReport();
                                });
                            }
                        }
                    }
                });
    }

    private void GetSingleMecdcineReport() {
        // POST of the drug names to the single report endpoint. It is reached only through a
        // successful GetGenesCheck.
        EasyHttp.post(this)
                .api(new GetSingleMecdcineReportApi().setDrugNames(data))
                .request(new HttpCallback<HttpData<List<SingleReportBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<SingleReportBean>> data) {
                        LogUtil.d("medreport", "data  : " + data.getData());
                        // A non-empty list hides the blur image and shows the recycler. The
                        // adapter is cleared before setData, so the rows are replaced. The tips
                        // card is left as it is.
                        if (data.getData() != null && data.getData().size() > 0) {
                            blurBGImageView.setVisibility(View.GONE);
                            recycler_view.setVisibility(View.VISIBLE);
                            singleReportAdapter.clearData();
                            singleReportAdapter.setData(data.getData());
                        } else {
                            // A null or empty list shows the same fallback as a failure: recycler
                            // hidden, blur image and tips card shown.
                            recycler_view.setVisibility(View.GONE);
                            blurBGImageView.setVisibility(View.VISIBLE);
                            cv_single_helper_tips.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed request leaves the screen in the same fallback state as an
                        // empty list.
                        recycler_view.setVisibility(View.GONE);
                        blurBGImageView.setVisibility(View.VISIBLE);
                        cv_single_helper_tips.setVisibility(View.VISIBLE);
                    }

                });
    }

    private void GetGenesCheck() {
        // GET with no parameters. The payload is never inspected, so any successful response goes
        // on to GetSingleMecdcineReport.
        EasyHttp.get(this)
                .api(new GetGenesCheckApi())
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        GetSingleMecdcineReport();

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed gene check never requests the single report and shows the same
                        // fallback as an empty single report.
                        recycler_view.setVisibility(View.GONE);
                        blurBGImageView.setVisibility(View.VISIBLE);
                        cv_single_helper_tips.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Opens the paywall dialog, building it on the first call. Later calls show the same instance.
     */
    public void showOpenVipDialog(int selectNum) {
        if (openVipDialog == null) {
            // Because the dialog is built only when the field is null, selectNum reaches the text
            // only on the first call. For example, a first call with 3 and a later call with 0
            // both show 3.
            openVipDialog = new BaseDialog.Builder<>(getAttachActivity())
                    .setContentView(R.layout.custom_pay_vip_dialog)
                    .setAnimStyle(BaseDialog.ANIM_SCALE)
                    .setText(R.id.tv_select_num, "\u60a8\u7684\u514d\u8d39\u67e5\u8be2\u6b21\u6570\u5269\u4f59  " + selectNum + " \u6b21")
                    .setOnClickListener(R.id.iv_custom_closed, (BaseDialog.OnClickListener<ImageView>) (dialog, view) -> dialog.dismiss())
                    .setOnClickListener(R.id.tv_pay_type1, (BaseDialog.OnClickListener<TextView>) (dialog, view) -> toWXPay(1))
                    .setOnClickListener(R.id.tv_pay_type2, (BaseDialog.OnClickListener<TextView>) (dialog, view) -> OpenVipDescActivity.start(getAttachActivity(), new OpenVipDescActivity.OnWXPayListener() {
                        @Override
                        public void onSucceed() {
                            // After a payment through OpenVipDescActivity, the paywall is
                            // dismissed if it is still showing, and the report is fetched again.
                            if (openVipDialog != null && openVipDialog.isShowing()) {
                                openVipDialog.dismiss();
                            }
                            GetMecdcineReport();
                        }
                    }))
                    .setOnClickListener(R.id.tv_pay_type3, (BaseDialog.OnClickListener<TextView>) (dialog, view) -> OpenVipDescActivity.start(getAttachActivity(), new OpenVipDescActivity.OnWXPayListener() {
                        @Override
                        public void onSucceed() {
                            if (openVipDialog != null && openVipDialog.isShowing()) {
                                openVipDialog.dismiss();
                            }
                            GetMecdcineReport();

                        }
                    }))
                    .setOnClickListener(R.id.tv_pay_type4, (BaseDialog.OnClickListener<TextView>) (dialog, view) -> OpenVipDescActivity.start(getAttachActivity(), new OpenVipDescActivity.OnWXPayListener() {
                        @Override
                        public void onSucceed() {
                            if (openVipDialog != null && openVipDialog.isShowing()) {
                                openVipDialog.dismiss();
                            }
                            GetMecdcineReport();

                        }
                    }))
                    .setOnKeyListener((dialog, event) -> false);
        }
        openVipDialog.show();
    }

    public void showTipsOpenVipDialog(String msg) {
        // The paywall is closed first, so the tips dialog appears alone.
        if (openVipDialog != null && openVipDialog.isShowing()) {
            openVipDialog.dismiss();
        }
        if (tipsDialog == null) {
            // Built once, so msg is applied only on the first call. Later calls show the first
            // message again.
            tipsDialog = new BaseDialog.Builder<>(getAttachActivity())
                    .setContentView(R.layout.custom_pay_tips_dialog)
                    .setAnimStyle(BaseDialog.ANIM_SCALE)
                    .setText(R.id.tv_custom_msg, msg)
                    .setOnClickListener(R.id.tv_custom_closed, (BaseDialog.OnClickListener<TextView>) (dialog, view) -> {
                        // Closing only dismisses the dialog. It starts no reload.
                        dialog.dismiss();
                    })
                    .setOnKeyListener((dialog, event) -> false);
        }
        tipsDialog.show();
    }

    public void toWXPay(int type) {
        // Stores the chosen type in the field. The success callback below reads the type parameter
        // directly.
        this.payType = type;
        // GET of payment data for the member type. A null payload skips payment, and nothing
        // visible happens.
        EasyHttp.get(this)
                .api(new GetWXPayApi().setMemberType(type))
                .request(new HttpCallback<HttpData<WXPayData>>(this) {
                    @Override
                    public void onSucceed(HttpData<WXPayData> data) {

                        if (data.getData() != null) {
                            WXPayData bean = data.getData();
                            // The payment data goes to the WXPayUtil singleton. Its callbacks run
                            // the report refresh or show a toast.
                            WXPayUtil.getInstance().WexPay(bean, new WXPayUtil.WXPayCallback() {
                                @Override
                                public void onSuccess(String orderNo) {
                                    // The report is fetched again before the confirmation message.
                                    // Types 1 to 4 each pick their own message for
                                    // showTipsOpenVipDialog, and any other type refreshes without
                                    // a message.
                                    GetMecdcineReport();
                                    switch (type) {
                                        case 1:
                                            showTipsOpenVipDialog("\u5355\u6b21\u7528\u836f\u7b5b\u67e5\u670d\u52a1\u652f\u4ed8\u6210\u529f");
                                            break;
                                        case 2:
                                            showTipsOpenVipDialog("\u5355\u6708\u7528\u836f\u7b5b\u67e5\u670d\u52a1\u652f\u4ed8\u6210\u529f");
                                            break;
                                        case 3:
                                            showTipsOpenVipDialog("\u60a8\u5df2\u6210\u529f\u89e3\u9501\u4e86\u201c\u667a\u80fd\u836f\u5242\u5e08\u201d\u670d\u52a1\uff0c\u8bf7\u653e\u5fc3\u4f7f\u7528");
                                            break;
                                        case 4:
                                            showTipsOpenVipDialog("\u60a8\u5df2\u6210\u529f\u89e3\u9501\u4e86\u201c\u79c1\u4eba\u836f\u5242\u5e08\u201d\u670d\u52a1\uff0c\u8bf7\u653e\u5fc3\u4f7f\u7528");
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                @Override
                                public void onFailed(int code) {
                                    // A failed payment shows a fixed toast and ignores the code.
                                    // No reload or dialog change follows.
                                    toast("\u652f\u4ed8\u5931\u6557");
                                }

                                @Override
                                public void onCancel() {
                                    // A cancelled payment shows a fixed toast and nothing else.
                                    toast("\u652f\u4ed8\u53d6\u6d88");
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed payment-data request gets only the base handling, and the
                        // paywall dialog stays as it was.
                        super.onFail(e);

                    }
                });
    }
}
