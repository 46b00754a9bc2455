/*
 * Shows a drug screening report for the drug names passed in the fragment arguments, with access
 * decided by the user's membership state. Loading starts in initData with a user-info request,
 * whose result decides whether the report request runs at once, runs alongside a prompt to pay, or
 * waits behind an error view with a retry. A report response becomes three stacks of inflated
 * rows: per-drug risk counts, drug components, and risky drug pairs. After that, a detached blur
 * layout is drawn into a bitmap and the view scrolls to the single-report section. Scrolling tells
 * the host activity which section is on screen, and the host can call scroll_AI and scroll_single
 * to jump between sections.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.ResultException;
import com.hjq.http.listener.HttpCallback;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.action.StatusAction;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.app.TitleBarFragment;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetGenesCheckApi;
import com.melrabex.assuredmedication.http.request.GetMecdcineReportApi;
import com.melrabex.assuredmedication.http.request.GetSingleMecdcineReportApi;
import com.melrabex.assuredmedication.http.request.GetUserInfoApi;
import com.melrabex.assuredmedication.http.request.GetWXPayApi;
import com.melrabex.assuredmedication.http.response.DrugComponentBean;
import com.melrabex.assuredmedication.http.response.MedicineRortBean;
import com.melrabex.assuredmedication.http.response.ScreenListBean;
import com.melrabex.assuredmedication.http.response.Taboo;
import com.melrabex.assuredmedication.http.response.UserInfoBean;
import com.melrabex.assuredmedication.ui.activity.DNAReportFlowActivity;
import com.melrabex.assuredmedication.ui.activity.OpenVipDescActivity;
import com.melrabex.assuredmedication.ui.activity.SingleMedicineReportActivityNew;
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

public final class SingleMedicineReportFragment extends TitleBarFragment<AppActivity> implements StatusAction {

    private final String TAG = SingleMedicineReportFragment.class.getSimpleName();

    private ImageView iv_fangxin;
    /**
     * This container and the two report containers below are emptied and refilled on each
     * successful report response, so a repeated request replaces rows instead of appending to
     * them.
     */
    private LinearLayout ll_taboo_group_continer;
    private ImageView iv_single_to_pay;
    private CardView cv_single_helper_tips;

    private LinearLayout ll_medicine_fengxian_report_content;
    private LinearLayout ll_medicine_report_content;
    private TextView tv_custom_look;
    private TextView tv_fengxian_num;
    private TextView tv_chengfen_num;
    private TextView tv_show_top;

    /**
     * The outer scroll view: its scroll position drives the host's showSingle/showAI switch, and
     * scroll_AI and scroll_single move it.
     */
    private AnimationNestedScrollView svscrollouter;

    private LinearLayout ll_root;
    private RelativeLayout ll_dna_report_content;
    /**
     * Inflated in initView and never added to the view hierarchy; layoutView gives it a size so
     * that loadBitmapFromView can draw it off screen.
     */
    private View blur_bg;
    /**
     * Built lazily on the first showTipsOpenVipDialog call and reused after that.
     */
    private BaseDialog.Builder tipsDialog;

    /**
     * Set by toWXPay before its request so that the asynchronous payment callback can pick the
     * matching success message; a later toWXPay call overwrites it.
     */
    private int payType;

    private View v_line_ai;
    /**
     * Its top offset is the target of scroll_single.
     */
    private View v_line_single;

    /**
     * Drug names read back from the "data" argument in initView and sent with both report
     * requests; null until initView runs.
     */
    private List<String> data;
    /**
     * Created once by showOpenVipDialog and reused; its own payment callbacks also read it to
     * dismiss it.
     */
    BaseDialog.Builder openVipDialog;

    private StatusLayout mStatusLayout;
    private BlurBGImageView blurBGImageView;
    /**
     * Assigned in initView by casting the attached activity, so attaching this fragment to any
     * other activity type throws ClassCastException there.
     */
    private SingleMedicineReportActivityNew mActivity;


    /** For the system, which re-creates the fragment and hands it back its arguments. */
    public SingleMedicineReportFragment() {
    }

    /**
     * The drug name list is kept in the arguments and sent with every report request.
     */
    public SingleMedicineReportFragment(List<String> data) {
        // The cast needs the runtime list to be an ArrayList; any other List implementation throws
        // ClassCastException here.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("data", (ArrayList<String>) data);
        setArguments(bundle);
    }

    /**
     * Equivalent to the one-argument constructor: the list is stored under "data" in the arguments
     * bundle, and initView reads it from there.
     */
    public static SingleMedicineReportFragment newInstance(List<String> data) {
        return new SingleMedicineReportFragment(data);
    }

    /**
     * Gives a detached view a real size without attaching it: the width is fixed to the screen
     * width and the height is whatever the content measures, capped by the AT_MOST spec. On a
     * 1080-pixel-wide screen the view ends up 1080 wide and as tall as its content, up to 10000.
     */
    private void layoutView(View v) {
        // 测量使得view指定大小
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the display size in pixels from the host activity, so mActivity must already be
        // set when this runs.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        v.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // AT_MOST lets the content choose its own height, bounded by 2000 * 5 = 10000 pixels.
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(2000 * 5, View.MeasureSpec.AT_MOST);
        /** 当然，measure完后，并不会实际改变View的尺寸，需要调用View.layout方法去进行布局。
         * 按示例调用layout函数后，View的大小将会变成你想要设置成的大小。
         */
        v.measure(measuredWidth, measuredHeight);
        // Applies the measured size; loadBitmapFromView later reads this width and height through
        // getWidth and getHeight.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of the view's current size; at four bytes per
     * pixel a 1080 by 2000 view takes 8,640,000 bytes. Bitmap.createBitmap throws
     * IllegalArgumentException for a zero width or height, so the view must be laid out first,
     * which layoutView does for blur_bg.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    @Override
    protected void initView() {
        // data and mActivity are filled first, because the listeners and requests set up
        // afterwards read them.
        data = getStringArrayList("data");
        mActivity = (SingleMedicineReportActivityNew) getAttachActivity();
        ll_root = findViewById(R.id.ll_root);

        // Inflated with a null parent, so it is never shown; it exists only to be drawn into the
        // blur bitmap.
        blur_bg = View.inflate(getAttachActivity(), R.layout.custom_dna_blur_layout, null);

        // Must run before the report callback calls loadBitmapFromView, which depends on the size
        // set here.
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

        // Both views are handled by the view comparison in onClick below.
        setOnClickListener(iv_single_to_pay, tv_custom_look);

        // Toggles the component list and sets the label to match the new state; any visibility
        // other than VISIBLE, including INVISIBLE, counts as hidden and becomes VISIBLE.
        tv_show_top.setOnClickListener(v -> {
            if (ll_medicine_report_content.getVisibility() == View.VISIBLE) {
                ll_medicine_report_content.setVisibility(View.GONE);
                tv_show_top.setText("点击查看药物成分");
            } else {
                ll_medicine_report_content.setVisibility(View.VISIBLE);
                tv_show_top.setText("点击收起药物成分");
            }
        });

        svscrollouter.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int preScrollX, int preScrollY) {
                // The direction, top and bottom checks only log and change nothing.
                if (scrollY > preScrollY) {
                    LogUtil.d(TAG, "Scroll DOWN");
                }
                if (scrollY < preScrollY) {
                    LogUtil.d(TAG, "Scroll UP");
                }
                if (scrollY == 0) {
                    LogUtil.d(TAG, "TOP SCROLL");
                }

                // The bottom is reached when scrollY equals the content height minus the viewport
                // height; for example, 3000 minus 1800 gives 1200.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    LogUtil.d(TAG, "BOTTOM SCROLL");
                }
                // getHitRect fills the rect with the scroll view's bounds, then
                // getLocalVisibleRect overwrites it and returns whether any part of
                // ll_dna_report_content is visible. This runs on every scroll step, so the host
                // gets showSingle or showAI repeatedly, not only when visibility changes.
                Rect scrollBounds = new Rect();
                svscrollouter.getHitRect(scrollBounds);
                if (ll_dna_report_content.getLocalVisibleRect(scrollBounds)) {
                    Log.e(TAG, "onScrollChange:  ll_dna_report_content可见");
                    mActivity.showSingle();
                } else {
                    // 不可见
                    Log.e(TAG, "onScrollChange:  ll_dna_report_content不可见");
                    mActivity.showAI();
                }
            }
        });

    }

    @Override
    protected void initData() {
        // Loading begins with user info, because whether and how the report is fetched depends on
        // the membership fields it returns.
        GetUserInfo();
    }

    @Override
    public void onClick(View view) {
        // After a payment on the membership page, user info is fetched again, which re-runs the
        // whole membership branching and with it the report request.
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

    /**
     * Jumps to the very top of the scroll content.
     */
    public void scroll_AI() {
        svscrollouter.scrollTo(0, 0);
    }

    public void scroll_single() {
        // getTop is measured from v_line_single's direct parent, and the scroll view uses that
        // value directly as its vertical offset.
        svscrollouter.scrollTo(0, v_line_single.getTop());
    }

    /**
     * Fetches the user and branches on vipType and residueDegree. Example: type 0 with 0 remaining
     * shows the pay dialog and an error view whose retry calls GetMecdcineReport; type 0 with 2
     * remaining shows the dialog and also loads the report; type 3 loads the report and chains
     * GetGenesCheck.
     */
    private void GetUserInfo() {
        EasyHttp.get(this)
                .api(new GetUserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<UserInfoBean> result) {
                        // A null data field does nothing: no report request is made and the status
                        // view is left as it was.
                        if (result.getData() != null) {
                            UserInfoBean user = result.getData();
                            // The user is cached under "userinfo" before branching, so the cache
                            // is updated even on paths that end in the pay dialog.
                            SPManager.instance(getAttachActivity()).putModel("userinfo", user);
                            if (user.getVipType() == 0) {
                                // With no free checks left, the report is not requested until the
                                // user taps retry on the error view.
                                if (user.getResidueDegree() == 0) {
                                    showOpenVipDialog(user.getResidueDegree());
                                    showError(view -> GetMecdcineReport());
                                } else {
                                    // Free checks remain, so the dialog is only a prompt and the
                                    // report loads alongside it.
                                    showOpenVipDialog(user.getResidueDegree());
                                    GetMecdcineReport();
                                }
                            } else {
                                GetMecdcineReport();
                                // Any non-zero type other than 3 shows the pay icon and hides the
                                // helper card. Type 3 hides the pay icon and chains GetGenesCheck
                                // and then GetSingleMecdcineReport; a failure in either shows the
                                // helper card.
                                if (user.getVipType() != 3) {
                                    iv_single_to_pay.setVisibility(View.VISIBLE);
                                    cv_single_helper_tips.setVisibility(View.GONE);
                                } else if (user.getVipType() == 3) {
                                    iv_single_to_pay.setVisibility(View.GONE);
                                    GetGenesCheck();
                                }

                            }

                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failures only get the callback's default handling; the status view is
                        // not switched to an error here.
                        super.onFail(e);
                    }
                });

    }


    /**
     * Posts the drug names and rebuilds every report section from the response. It is called from
     * the membership branches, the error-view retry, and every successful payment path.
     */
    final void GetMecdcineReport() {
        EasyHttp.post(this)
                .api(new GetMecdcineReportApi().setDrugNames(data))
                .request(new HttpCallback<HttpData<MedicineRortBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<MedicineRortBean> result) {
                        LogUtil.d("diskkiller", "data  : " + result.getData());

                        // showComplete comes first so the content shows; showEmpty further down
                        // can replace it when no components or no data come back.
                        showComplete();

                        if (result.getData() != null) {
                            // Clearing first keeps repeated calls, such as retries or refreshes
                            // after payment, from stacking duplicate rows.
                            ll_medicine_fengxian_report_content.removeAllViews();
                            ll_medicine_report_content.removeAllViews();
                            ll_taboo_group_continer.removeAllViews();


                            List<ScreenListBean> screenList = result.getData().getScreenList();
                            // A null or empty screen list leaves the risk-count container empty
                            // after the clear above.
                            if (screenList != null && screenList.size() > 0) {
                                Log.d("diskkiller", "单次用药筛查服务支付成功,刷新数据====");

                                for (ScreenListBean bean : screenList) {
                                    // Null entries are skipped without adding a row.
                                    if (bean == null) continue;
                                    showComplete();
                                    View itemView = View.inflate(getAttachActivity(), R.layout.medicine_fengxian_report_item, null);
                                    LinearLayout ll_fengxian_root = itemView.findViewById(R.id.ll_fengxian_root);
                                    TextView tv_fx_drug_name = itemView.findViewById(R.id.tv_fx_drug_name);
                                    TextView tv_count = itemView.findViewById(R.id.tv_count);

                                    tv_fx_drug_name.setText(bean.getDrugName());
                                    // A count above zero picks the fengxian_y icon and red text;
                                    // zero or below picks fengxian_n and green. For example, count
                                    // 2 gets the first style and count 0 the second.
                                    if (bean.getCount() > 0) {
                                        ll_fengxian_root.setBackgroundColor(Color.parseColor("#B3FEE612"));
                                        tv_count.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.fengxian_y, 0, 0, 0);
                                        tv_count.setTextColor(Color.parseColor("#FF0000"));
                                    } else {
                                        ll_fengxian_root.setBackgroundColor(Color.parseColor("#6600CD88"));
                                        tv_count.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.fengxian_n, 0, 0, 0);
                                        tv_count.setTextColor(Color.parseColor("#1AAD19"));
                                    }

                                    // Concatenating with "" turns the int into text; passing an
                                    // int alone to setText would be read as a string resource id.
                                    tv_count.setText(bean.getCount() + "");

                                    ll_medicine_fengxian_report_content.addView(itemView);
                                }
                            }


                            List<DrugComponentBean> drugComponentList = result.getData().getDrugComponentList();
                            if (drugComponentList != null && drugComponentList.size() > 0) {
                                // The summary uses the durgNum and componentNum fields from the
                                // response, not the size of the list.
                                tv_chengfen_num.setText("根据您录入的" + result.getData().getDurgNum() + "款药品。\n"
                                        + "其中含有" + result.getData().getComponentNum() + "种成分，得出以下结果：");
                                for (DrugComponentBean bean : drugComponentList) {
                                    if (bean == null) continue;
                                    showComplete();
                                    View itemView = View.inflate(getAttachActivity(), R.layout.medicine_repot_item, null);
                                    TextView tv_product_name = itemView.findViewById(R.id.tv_product_name);
                                    TextView tv_component = itemView.findViewById(R.id.tv_component);

                                    tv_product_name.setText(bean.getProductName());
                                    tv_component.setText(bean.getComponent());


                                    ll_medicine_report_content.addView(itemView);
                                }
                            } else {
                                // The empty state set here lasts only while no taboo row is built
                                // afterwards, since each taboo row calls showComplete again.
                                showEmpty();
                            }

                            List<Taboo> tabooList = result.getData().getTabooList();
                            if (tabooList != null && tabooList.size() > 0) {
                                // Any pair list, even one holding only null entries, hides the
                                // reassurance image.
                                iv_fangxin.setVisibility(View.GONE);
                                // Numbering uses postfix increment, so the first non-null pair is
                                // titled 1 and the second 2; skipped null entries take no number.
                                int index = 1;
                                for (Taboo bean : tabooList) {
                                    if (bean == null) continue;
                                    showComplete();
                                    View itemView = View.inflate(getAttachActivity(), R.layout.taboo_group_item, null);
                                    TextView tv_taboo_group_title = itemView.findViewById(R.id.tv_taboo_group_title);
                                    TextView tv_taboo_group_name = itemView.findViewById(R.id.tv_taboo_group_name);
                                    TextView tv_taboo_dec_1 = itemView.findViewById(R.id.tv_taboo_dec_1);
                                    TextView tv_taboo_dec_2 = itemView.findViewById(R.id.tv_taboo_dec_2);
                                    TextView tv_taboo_literature_grade_title = itemView.findViewById(R.id.tv_taboo_literature_grade_title);
                                    TextView tv_taboo_effect_grade_title = itemView.findViewById(R.id.tv_taboo_effect_grade_title);
                                    TextView tv_taboo_effect_mechanism_title = itemView.findViewById(R.id.tv_taboo_effect_mechanism_title);
                                    TextView tv_taboo_reference_title = itemView.findViewById(R.id.tv_taboo_reference_title);
                                    TextView tv_taboo_literature_report_title = itemView.findViewById(R.id.tv_taboo_literature_report_title);
                                    TextView tv_taboo_literature_grade = itemView.findViewById(R.id.tv_taboo_literature_grade);
                                    TextView tv_taboo_effect_grade = itemView.findViewById(R.id.tv_taboo_effect_grade);
                                    TextView tv_taboo_effect_mechanism = itemView.findViewById(R.id.tv_taboo_effect_mechanism);
                                    TextView tv_taboo_reference = itemView.findViewById(R.id.tv_taboo_reference);
                                    TextView tv_taboo_literature_report = itemView.findViewById(R.id.tv_taboo_literature_report);

                                    TextView tv_show_desc = itemView.findViewById(R.id.tv_show_desc);
                                    LinearLayout ll_fengxian_content = itemView.findViewById(R.id.ll_fengxian_content);

                                    // Each row gets its own listener bound to that row's views, so
                                    // expanding one pair's details leaves the other rows
                                    // unchanged.
                                    tv_show_desc.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (ll_fengxian_content.getVisibility() == View.VISIBLE) {
                                                ll_fengxian_content.setVisibility(View.GONE);
                                                tv_show_desc.setText("查看详情");
                                            } else {
                                                ll_fengxian_content.setVisibility(View.VISIBLE);
                                                tv_show_desc.setText("收起详情");
                                            }
                                        }
                                    });


                                    tv_taboo_group_title.setText("潜在风险组合 " + index++);
                                    // Rewritten on each pass with the same list size, so the last
                                    // write is what shows.
                                    tv_fengxian_num.setText("根据2021年7月1日已存24121349条数据检索，发现" + tabooList.size() + "条用药注意事项，请须知。");
                                    tv_taboo_group_name.setText(bean.getDrugOne() + " + " + bean.getDrugTwo());
                                    tv_taboo_dec_1.setText(bean.getDrugOne() + "含有" + bean.getComponentOne() + "成份，该成份为" + bean.getCategoryOne() + "类，" + bean.getExplainOne());
                                    tv_taboo_dec_2.setText(bean.getDrugTwo() + "含有" + bean.getComponentTwo() + "成份，该成份为" + bean.getCategoryTwo() + "类，" + bean.getExplainTwo());

                                    // StringUtils.isNotEmpty is false for both null and "". An
                                    // empty field hides its title and value; a filled field makes
                                    // only the title VISIBLE explicitly, and the value keeps its
                                    // layout visibility. The four checks below follow the same
                                    // pattern.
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


                                    ll_taboo_group_continer.addView(itemView);

                                }
                            } else {
                                // With no pairs, the summary states that nothing was found and the
                                // reassurance image is shown.
                                tv_fengxian_num.setText("根据2021年7月1日已存24121349条数据检索，并未发现用药配伍禁忌或注意事项，请放心用药。");
                                iv_fangxin.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // A null data field shows the empty state without clearing the
                            // containers, so rows from an earlier response stay in place.
                            showEmpty();
                        }
                        // Runs 300 ms later on ll_root's message queue. It draws blur_bg, which
                        // layoutView sized in initView, into a bitmap, hands it to the blur view,
                        // and then scrolls to the single-report section. This happens on both the
                        // data and the null-data paths.
                        ll_root.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = loadBitmapFromView(blur_bg);
                                blurBGImageView.refreshBG(bitmap);
                                scroll_single();
                            }
                        }, 300);


                    }


                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if (e instanceof ResultException) {
                            HttpData result = (HttpData) ((ResultException) e).getData();
                            // Code 601 is treated like having no free checks: the dialog opens
                            // with 0 and the error view offers a retry that calls this method
                            // again. Other failures get only the default handling.
                            if (result.getCode() == 601) {
                                showOpenVipDialog(0);
                                showError(view -> GetMecdcineReport());
                            }

                        }

                    }
                });

    }

    /**
     * Sends the same drug names, but a successful result is only logged; a failure shows the
     * helper card. It runs only after GetGenesCheck succeeds.
     */
    private void GetSingleMecdcineReport() {
        EasyHttp.post(this)
                .api(new GetSingleMecdcineReportApi().setDrugNames(data))
                .request(new HttpCallback<HttpData>(this) {

                    @Override
                    public void onSucceed(HttpData result) {
                        LogUtil.d("diskkiller", "data  : " + result.getData());

                    }


                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        cv_single_helper_tips.setVisibility(View.VISIBLE);
                    }
                });

    }

    /**
     * Reached only for membership type 3; success chains GetSingleMecdcineReport and failure shows
     * the helper card.
     */
    private void GetGenesCheck() {
        EasyHttp.get(this)
                .api(new GetGenesCheckApi())
                .request(new HttpCallback<HttpData<String>>(this) {

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        GetSingleMecdcineReport();

                    }


                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        cv_single_helper_tips.setVisibility(View.VISIBLE);
                    }
                });

    }


    /**
     * Builds the pay dialog on the first call and shows the same instance on every call after
     * that. Option 1 starts payment directly; options 2 to 4 open the membership page and, after a
     * payment succeeds there, dismiss this dialog and reload the report.
     */
    public void showOpenVipDialog(int num) {
        if (openVipDialog == null) {
            openVipDialog = new BaseDialog.Builder<>(getAttachActivity())
                    .setContentView(R.layout.custom_pay_vip_dialog)
                    .setAnimStyle(BaseDialog.ANIM_SCALE)
                    .setText(R.id.tv_select_num, "您的免费查询次数剩余  " + num + " 次")
                    .setOnClickListener(R.id.iv_custom_closed, (dialog, view) -> {
                        // Closing only dismisses the dialog; no report request follows.
                        dialog.dismiss();
                    })
                    .setOnClickListener(R.id.tv_pay_type1, (dialog, view) -> {
                        // The dialog stays open here; after a successful payment,
                        // showTipsOpenVipDialog dismisses it.
                        toWXPay(1);
                    })
                    .setOnClickListener(R.id.tv_pay_type2, (dialog, view) -> {
                        OpenVipDescActivity.start(getAttachActivity(), new OpenVipDescActivity.OnWXPayListener() {
                            @Override
                            public void onSucceed() {
                                // Checks for null and isShowing so that dismissing after an
                                // earlier close does nothing.
                                if (openVipDialog != null && openVipDialog.isShowing()) {
                                    openVipDialog.dismiss();
                                }

                                GetMecdcineReport();
                            }
                        });
                    })
                    .setOnClickListener(R.id.tv_pay_type3, (dialog, view) -> {
                        OpenVipDescActivity.start(getAttachActivity(), new OpenVipDescActivity.OnWXPayListener() {
                            @Override
                            public void onSucceed() {
                                if (openVipDialog != null && openVipDialog.isShowing()) {
                                    openVipDialog.dismiss();
                                }

                                GetMecdcineReport();
                            }
                        });
                    })
                    .setOnClickListener(R.id.tv_pay_type4, (dialog, view) -> {
                        OpenVipDescActivity.start(getAttachActivity(), new OpenVipDescActivity.OnWXPayListener() {
                            @Override
                            public void onSucceed() {
                                if (openVipDialog != null && openVipDialog.isShowing()) {
                                    openVipDialog.dismiss();
                                }

                                GetMecdcineReport();
                            }
                        });
                    })
                    .setOnKeyListener((dialog, event) -> {
                        return false;
                    });

        }
        // Shown on every call, whether the builder was just created or reused.
        openVipDialog.show();
    }

    /**
     * Dismisses the pay dialog first so that only the tips dialog is on screen. The tips builder
     * is created on the first call and reused afterwards.
     */
    public void showTipsOpenVipDialog(String tips) {
        if (openVipDialog != null && openVipDialog.isShowing()) {
            openVipDialog.dismiss();
        }
        if (tipsDialog == null) {
            tipsDialog = new BaseDialog.Builder<>(getAttachActivity())
                    .setContentView(R.layout.custom_pay_tips_dialog)
                    .setAnimStyle(BaseDialog.ANIM_SCALE)
                    .setText(R.id.tv_custom_msg, tips)
                    .setOnClickListener(R.id.tv_custom_closed, (dialog, view) -> {
                        dialog.dismiss();

                    })
                    .setOnKeyListener((dialog, event) -> {
                        return false;
                    });
        }
        tipsDialog.show();
    }


    /**
     * Requests payment data for the given member type and hands it to WXPayUtil. On success the
     * report is fetched again and a message for type 1 to 4 is shown; any other type gets no
     * message.
     */
    public void toWXPay(int type) {
        payType = type;
        EasyHttp.get(this)
                .api(new GetWXPayApi()
                        .setMemberType(type)
                )
                .request(new HttpCallback<HttpData<WXPayData>>(this) {
                    @Override
                    public void onSucceed(HttpData<WXPayData> result) {
                        // Null payment data ends here without a toast or any status change.
                        if (result.getData() != null) {
                            WXPayData wxPayData = result.getData();
                            WXPayUtil.getInstance().WexPay(wxPayData, new WXPayUtil.WXPayCallback() {
                                @Override
                                public void onSuccess(String js) {
                                    // The report is requested before the tips dialog opens, and
                                    // the type is read from the payType field because this
                                    // callback runs after toWXPay has returned.
                                    GetMecdcineReport();
                                    switch (payType) {
                                        case 1:
                                            showTipsOpenVipDialog("单次用药筛查服务支付成功");
                                            break;
                                        case 2:
                                            showTipsOpenVipDialog("单月用药筛查服务支付成功");
                                            break;
                                        case 3:
                                            showTipsOpenVipDialog("您已成功解锁了“智能药剂师”服务，请放心使用");
                                            break;
                                        case 4:
                                            showTipsOpenVipDialog("您已成功解锁了“私人药剂师”服务，请放心使用");
                                            break;
                                    }
                                }

                                @Override
                                public void onFailed(int code) {
                                    // Payment failure and cancellation only show a toast; no
                                    // dialog changes and no report request is made.
                                    toast("支付失敗");
                                }

                                @Override
                                public void onCancel() {
                                    toast("支付取消");
                                }
                            });
                        }
                    }


                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });

    }

    /**
     * Returns the hl_status_hint layout found in initView; it is null until initView runs.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.medicine_repot_fragment;
    }
}
