/*
 * Fetches a medication report from the server, renders it into three stacked containers, and keeps
 * the paid single-report section in step with the user's account. initData picks one of two entry
 * paths. With isMain set, it loads a stored report by redisKey and starts the gene check.
 * Otherwise GetUserInfo reads the account, may open the purchase dialog, and then posts the drug
 * names. Both report responses are drawn the same way, after which a one-shot layout listener
 * redraws the blurred cover from an off-screen view and scrolls to the section chosen by isSingle.
 * Purchases started from the dialogs end by refetching the report or the account, and status
 * changes go to mStatusLayout.
 */
package com.melrabex.assuredmedication.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import androidx.core.content.ContextCompat;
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
import com.melrabex.assuredmedication.http.request.GetMecdcineReportInfoApi;
import com.melrabex.assuredmedication.http.request.GetSingleMecdcineReportApi;
import com.melrabex.assuredmedication.http.request.GetUserInfoApi;
import com.melrabex.assuredmedication.http.request.GetWXPayApi;
import com.melrabex.assuredmedication.http.request.PostMecdcineReportApi;
import com.melrabex.assuredmedication.http.response.DrugComponentBean;
import com.melrabex.assuredmedication.http.response.DrugTabooList;
import com.melrabex.assuredmedication.http.response.DruggistReportBean;
import com.melrabex.assuredmedication.http.response.MedicineRortBean;
import com.melrabex.assuredmedication.http.response.SingleReportBean;
import com.melrabex.assuredmedication.http.response.SingleReportRootBean;
import com.melrabex.assuredmedication.http.response.Taboo;
import com.melrabex.assuredmedication.http.response.TabooResultList;
import com.melrabex.assuredmedication.http.response.UserInfoBean;
import com.melrabex.assuredmedication.ui.activity.DNAReportFlowActivity;
import com.melrabex.assuredmedication.ui.activity.MedicineReportActivityNew;
import com.melrabex.assuredmedication.ui.activity.OpenVipDescActivity;
import com.melrabex.assuredmedication.ui.dialog.DruggistReportDialog;
import com.melrabex.assuredmedication.ui.dialog.DruggistSingleReportDialog;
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
 * Shows the medication report for the drug names in data: a striped list of drugs and their
 * components, a per-drug risk list, and a single-report section shown or covered by a blurred
 * image depending on the user's vipType. As the user scrolls, it tells the host activity which
 * section is in view when its host is a MedicineReportActivityNew (MedicineReportActivity has no
 * such header).
 */
public final class MedicineReportFragment extends TitleBarFragment<AppActivity> implements StatusAction {
    /**
     * Tag for the LogUtil and Log calls made while scrolling.
     */
    private final String TAG = MedicineReportFragment.class.getSimpleName();
    /**
     * Set at creation. After each rendered report, true scrolls to the single-report section and
     * false scrolls to the top.
     */
    private boolean isSingle;
    /**
     * Selects the startup path in initData. True skips the account check and hides
     * iv_single_to_pay.
     */
    private boolean isMain;
    /**
     * Key handed to GetMecdcineReportInfoApi; it is read only on the isMain path.
     */
    private String redisKey;
    /**
     * Non-null only when the host is a MedicineReportActivityNew. While it is null, the scroll
     * listener stops after its logging and never switches the host header.
     */
    private MedicineReportActivityNew mActivity;
    private LinearLayout ll_medicine_fengxian_report_content;
    private LinearLayout ll_medicine_report_content;
    private BlurBGImageView blurBGImageView;
    private LinearLayout ll_taboo_group_continer;
    private RelativeLayout rl_taboo_blur_bg;
    private RelativeLayout rl_single_root;
    private CardView cv_single_helper_tips;
    private LinearLayout ll_medicine_single_report_root_content;
    private TextView tv_show_top;
    private TextView tv_chengfen_num;
    private TextView tv_fengxian_num;
    private ImageView iv_fangxin;
    private AnimationNestedScrollView svscrollouter;
    private StatusLayout mStatusLayout;
    private ImageView iv_single_to_pay;
    private TextView tv_custom_look;
    private View v_line_ai;
    private View v_line_single;
    /**
     * Drug names from the arguments, sent unchanged by GetMecdcineReport and
     * GetSingleMecdcineReport.
     */
    private List<String> data;
    /**
     * Inflated from custom_dna_blur_layout but never attached to the window, so its size comes
     * only from layoutView. After each report response it is drawn into a bitmap for
     * blurBGImageView.
     */
    private View blur_bg;
    private LinearLayout ll_root;
    /**
     * Built on the first call to showTipsOpenVipDialog and reused by later calls.
     */
    private BaseDialog.Builder tipsDialog;
    /**
     * Last value passed to toWXPay.
     */
    private int payType;
    /**
     * Free queries left, as last reported by GetUserInfo, or 0 after a 601 result code.
     * showOpenVipDialog prints it each time it shows.
     */
    private int residueDegree;

    /**
     * The arguments go into the fragment's Bundle rather than straight into fields, so they
     * survive when the system re-creates the fragment through the no-argument constructor.
     * initView reads them back.
     */
    public static MedicineReportFragment newInstance(List<String> data, boolean isSingle, boolean isMain, String redisKey) {
        return new MedicineReportFragment(data, isSingle, isMain,redisKey);
    }

    /** For the system, which re-creates the fragment and hands it back its arguments. */
    public MedicineReportFragment() {
    }

    /**
     * The cast requires data to be an ArrayList or null; any other List implementation throws
     * ClassCastException at this point.
     */
    public MedicineReportFragment(List<String> data, boolean isSingle, boolean isMain,String redisKey) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("data", (ArrayList<String>) data);
        bundle.putBoolean("isSingle", isSingle);
        bundle.putBoolean("isMain", isMain);
        bundle.putString("redisKey", redisKey);
        setArguments(bundle);
    }

    /**
     * Gives a view that has no parent a real size. It is laid out once at full screen size, then
     * measured at the exact screen width with the height left free, then laid out again at the
     * measured size. Without this, blur_bg would keep width and height 0 and could not be drawn.
     */
    private void layoutView(View view) {
        DisplayMetrics dm = new DisplayMetrics();
        getAttachActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        //整个View的大小
        view.layout(0, 0, width, height);

        // Width is forced to the screen width while height may grow to at most 10000 px. On a
        // 1080-px-wide screen the view is measured 1080 wide and as tall as its content needs, up
        // to 10000.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST);
        view.measure(measuredWidth, measuredHeight);
        // This second layout replaces the screen-sized bounds with the measured ones.
        // loadBitmapFromView reads them through getWidth and getHeight.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Draws v at its current laid-out size into a new ARGB_8888 bitmap. A width or height of 0
     * makes Bitmap.createBitmap throw IllegalArgumentException, so v must already have been laid
     * out, as blur_bg is in initView.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE); /*** 如果不设置canvas画布为白色，则生成透明 */
        // Re-applies the same size at origin 0,0 so drawing starts at the bitmap's top-left
        // corner.
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.druggist_report_fragment;
    }

    @Override
    protected void initView() {
        // Values written into the Bundle by the constructor; after a re-creation they come from
        // the saved arguments.
        data = getStringArrayList("data");
        isSingle = getBoolean("isSingle");
        isMain = getBoolean("isMain");
        redisKey = getString("redisKey");
        // Any other host leaves mActivity null, which turns off section switching in the scroll
        // listener.
        if (getAttachActivity() instanceof MedicineReportActivityNew) {
            mActivity = (MedicineReportActivityNew) getAttachActivity();
        }
        ll_root = findViewById(R.id.ll_root);
        // Inflated with a null parent, so it never shows on screen and has to be measured and laid
        // out by hand before it can be drawn.
        blur_bg = View.inflate(getAttachActivity(), R.layout.custom_dna_blur_layout, null);
        layoutView(blur_bg);
        blurBGImageView = findViewById(R.id.iv_blur);
        v_line_ai = findViewById(R.id.v_line_ai);
        v_line_single = findViewById(R.id.v_line_single);
        svscrollouter = findViewById(R.id.sv_root);
        mStatusLayout = findViewById(R.id.hl_status_hint);
        ll_medicine_fengxian_report_content = findViewById(R.id.ll_medicine_fengxian_report_content);
        ll_medicine_single_report_root_content = findViewById(R.id.ll_medicine_single_report_root_content);
        ll_medicine_report_content = findViewById(R.id.ll_medicine_report_content);
        rl_single_root = findViewById(R.id.rl_single_root);
        tv_show_top = findViewById(R.id.tv_show_top);
        tv_chengfen_num = findViewById(R.id.tv_chengfen_num);
        tv_fengxian_num = findViewById(R.id.tv_fengxian_num);
        iv_fangxin = findViewById(R.id.iv_fangxin);
        ll_taboo_group_continer = findViewById(R.id.ll_taboo_group_continer);
        iv_single_to_pay = findViewById(R.id.iv_single_to_pay);
        cv_single_helper_tips = findViewById(R.id.cv_single_helper_tips);
        tv_custom_look = findViewById(R.id.tv_custom_look);
        // Both views are routed to onClick below.
        setOnClickListener(iv_single_to_pay, tv_custom_look);
        // Toggles the component list and flips the label between its show and collapse texts. The
        // list starts in whatever visibility the layout file gives it.
        tv_show_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ll_medicine_report_content.getVisibility() == View.VISIBLE) {
                    ll_medicine_report_content.setVisibility(View.GONE);
                    tv_show_top.setText("点击查看药物成分");
                } else {
                    ll_medicine_report_content.setVisibility(View.VISIBLE);
                    tv_show_top.setText("点击收起药物成分");
                }
            }
        });
        // Logs the scroll direction and whether the view is at the top or bottom, then tells the
        // host which section is on screen. Switching happens only when mActivity is set.
        svscrollouter.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    LogUtil.d(TAG, "Scroll DOWN");
                }
                if (scrollY < oldScrollY) {
                    LogUtil.d(TAG, "Scroll UP");
                }

                if (scrollY == 0) {
                    LogUtil.d(TAG, "TOP SCROLL");
                }

                // The bottom is reached when the offset equals content height minus viewport
                // height. For 3000-px content in a 2000-px view, that is scrollY 1000.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    LogUtil.d(TAG, "BOTTOM SCROLL");
                }
                if (mActivity == null) {
                    return;
                }
                //判断rl_single_root是否在滚动区域内可见，可见时切换到单项显示
                Rect bounds = new Rect();
                // getLocalVisibleRect fills bounds with the visible part of rl_single_root and
                // returns true while any part of it is on screen. The host is told showSingle or
                // showAI on every scroll event, even when the answer has not changed.
                svscrollouter.getHitRect(bounds);
                if (rl_single_root.getLocalVisibleRect(bounds)) {
                    Log.e(TAG, "onScrollChange:  rl_single_root可见");
                    mActivity.showSingle();
                } else {
                    Log.e(TAG, "onScrollChange:  rl_single_root不可见");
                    mActivity.showAI();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Account path: GetUserInfo decides from vipType and residueDegree whether the report and
        // the single section are fetched.
        if (!isMain) {
            GetUserInfo();
        } else {
            // Stored-report path: the report and the gene check run as two independent requests,
            // and either may finish first.
            GetMecdcineReportInfo(redisKey);
            iv_single_to_pay.setVisibility(View.GONE);
            GetGenesCheck();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == iv_single_to_pay) {
            // After a purchase, GetUserInfo runs again so the new vipType decides which sections
            // show.
            OpenVipDescActivity.start(getAttachActivity(), new OpenVipDescActivity.OnWXPayListener() {
                @Override
                public void onSucceed() {
                    GetUserInfo();
                }
            });
        } else if (view == tv_custom_look) {
            // Opens DNAReportFlowActivity; this link sits on the helper tips shown beside the
            // blurred cover.
            startActivity(DNAReportFlowActivity.class);
        }
    }

    /**
     * Scrolls to the top, where the component and risk lists begin. Called after each render when
     * isSingle is false.
     */
    public void scroll_AI() {
        svscrollouter.scrollTo(0, 0);
    }

    /**
     * Scrolls to 50 px below the top of v_line_single. getTop is in the coordinates of
     * v_line_single's parent, so the target matches the line only while that parent starts at the
     * top of the scrolled content. Before layout getTop is 0, and the call would land at 50 px.
     */
    public void scroll_single() {
        svscrollouter.scrollTo(0, v_line_single.getTop() + 50);
    }

    /**
     * Loads the account, caches it, and branches on vipType. Type 0 depends on residueDegree and
     * always opens the purchase dialog. Type 3 fetches the report and starts the gene check. Every
     * other type fetches the report and shows the pay button instead of the single section. A
     * response without a body changes nothing.
     */
    private void GetUserInfo() {
        EasyHttp.get(this)
                .api(new GetUserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserInfoBean> data) {
                        if (data.getData() != null) {
                            UserInfoBean userInfoBean = data.getData();
                            // Caches the whole account under the key userinfo before any
                            // branching.
                            SPManager.instance(getAttachActivity()).putModel("userinfo", userInfoBean);
                            // For vipType 0 the single-report rows stay hidden, and the free count
                            // is saved first so that showOpenVipDialog prints the current number.
                            if (userInfoBean.getVipType() == 0) {
                                ll_medicine_single_report_root_content.setVisibility(View.GONE);
                                residueDegree = userInfoBean.getResidueDegree();
                                //免费次数已用完
                                if (userInfoBean.getResidueDegree() == 0) {
                                    showOpenVipDialog();
                                    showError(view -> {
                                        GetMecdcineReport();
                                    });
                                } else {
                                    // Free queries remain: the dialog still appears with the
                                    // count, and the report request starts behind it.
                                    showOpenVipDialog();
                                    GetMecdcineReport();
                                }
                            } else {
                                // Every vipType other than 0 fetches the report before the single
                                // section is settled.
                                GetMecdcineReport();
                                // Any type besides 0 and 3 gets the pay button, with the tips and
                                // the single rows hidden. Only type 3 runs the gene check that can
                                // fill that section.
                                if (userInfoBean.getVipType() != 3) {
                                    iv_single_to_pay.setVisibility(View.VISIBLE);
                                    cv_single_helper_tips.setVisibility(View.GONE);
                                    ll_medicine_single_report_root_content.setVisibility(View.GONE);
                                } else if (userInfoBean.getVipType() == 3) {
                                    iv_single_to_pay.setVisibility(View.GONE);
                                    GetGenesCheck();

                                }
                            }
                        }
                    }

                    // Only the base handling runs. The screen keeps its current status and no
                    // report request starts.
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Loads a stored report by key and renders it the same way GetMecdcineReport does. The
     * rendering covers the count header, striped component rows, one risk card per drug and the
     * delayed blur-and-scroll step. A 601 failure opens the purchase dialog with a retry.
     */
    private void GetMecdcineReportInfo(String redisKey) {
        EasyHttp.get(this)
                .api(new GetMecdcineReportInfoApi().setRedisKey(redisKey))
                .request(new HttpCallback<HttpData<DruggistReportBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<DruggistReportBean> data) {
                        LogUtil.d("reportlog", "data  : " + data.getData());
                        // Switches to content before any row is built. A missing body or an empty
                        // component list switches back to the empty status further down.
                        showComplete();
                        if (data.getData() != null) {
                            // All three containers are cleared first, so a repeated response
                            // replaces the rows instead of stacking them. ll_taboo_group_continer
                            // is cleared but not filled here.
                            ll_medicine_fengxian_report_content.removeAllViews();//开始前清空
                            ll_medicine_report_content.removeAllViews();//开始前清空
                            ll_taboo_group_continer.removeAllViews();//开始前清空
                            List<DrugComponentBean> componentList = data.getData().getDrugComponentList();
                            // The header numbers come from getDurgNum and getComponentNum, not
                            // from the list size, so they can differ from the number of rows
                            // drawn.
                            if (componentList != null && componentList.size() > 0) {
                                tv_chengfen_num.setText("根据您录入的" + data.getData().getDurgNum() + "款药品。\n" +
                                        "其中含有" + data.getData().getComponentNum() + "种成分，得出以下结果：");
                                // Counts only non-null entries, so stripes stay alternating across
                                // skipped nulls. For entries A, null, B: A is 1 and gets
                                // picture_color_F5FEFE, and B is 2 and gets picture_color_FDFFFF.
                                int current_num = 0;
                                for (DrugComponentBean componentListBean : componentList) {
                                    if (componentListBean == null) {
                                        continue;
                                    }
                                    showComplete();
                                    current_num = current_num + 1;
                                    View view = View.inflate(getAttachActivity(), R.layout.medicine_repot_item, null);
                                    LinearLayout ll_bg = view.findViewById(R.id.ll_bg);
                                    TextView tv_product_name = view.findViewById(R.id.tv_product_name);
                                    TextView tv_component = view.findViewById(R.id.tv_component);
                                    tv_product_name.setText(componentListBean.getProductName());
                                    tv_component.setText(componentListBean.getComponent());
                                    if (current_num % 2 == 0) {
                                        ll_bg.setBackgroundResource(R.color.picture_color_FDFFFF);
                                    }else
                                    ll_bg.setBackgroundResource(R.color.picture_color_F5FEFE);
                                    ll_medicine_report_content.addView(view);
                                }
                            } else {
                                // This empty status can still be replaced. Each non-null risk
                                // entry below calls showComplete again, so the screen ends up
                                // showing content whenever any risk entry exists.
                                showEmpty();
                            }
                            List<TabooResultList> tabooResultList = data.getData().getTabooResultList();
                            if (tabooResultList != null && tabooResultList.size() > 0) {
                                Log.d("reportlog", "单次用药筛查服务支付成功,刷新数据====");
                                // Worked example for the shared header. With counts 2, 0, 3 the
                                // header shows 2, is left alone for the 0, then shows 3. With
                                // counts 0, 2 it first gets the none-found text, then 2. With only
                                // zeros it keeps the none-found text.
                                boolean hasTaboo = false;
                                for (TabooResultList tabooBeanList : tabooResultList) {
                                    if (tabooBeanList == null) {
                                        continue;
                                    }
                                    showComplete();
                                    View view = View.inflate(getAttachActivity(), R.layout.druggist_fengxian_report_root_item, null);
                                    LinearLayout ll_medicine_fengxian_report_root_item_content = view.findViewById(R.id.ll_medicine_fengxian_report_root_item_content);
                                    TextView tv_drug_name = view.findViewById(R.id.tv_drug_name);
                                    TextView tv_is_drug_num = view.findViewById(R.id.tv_is_drug_num);
                                    TextView tv_is_drug = view.findViewById(R.id.tv_is_drug);
                                    // tv_fengxian_num is one shared header: the last drug with risks
                                    // decides its number, and "none found" shows only while no drug has any.
                                    if (tabooBeanList.getTabooCount() > 0) {
                                        hasTaboo = true;
                                        tv_fengxian_num.setText("根据2021年7月1日已存24121349条数据检索，发现" + tabooBeanList.getTabooCount() + "条用药注意事项，请须知。");
                                        // The per-drug count goes in its own view beside a fixed
                                        // label. A risk-free drug blanks the number and shows the
                                        // no-risk label instead.
                                        tv_is_drug_num.setText("" + tabooBeanList.getTabooCount());
                                        tv_is_drug.setText(" 种潜在风险");
                                    } else {
                                        if (!hasTaboo) {
                                            tv_fengxian_num.setText("根据2021年7月1日已存24121349条数据检索，并未发现用药配伍禁忌或注意事项，请放心用药。");
                                        }
                                        tv_is_drug_num.setText("");
                                        tv_is_drug.setText("暂无风险");
                                    }
                                    tv_drug_name.setText(tabooBeanList.getDrugName());
                                    tv_drug_name.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_report_medicine, 0, 0, 0);
                                    int c_num = 0;
                                    // getDrugTabooList must not be null here. c_num numbers this
                                    // drug's rows from 1 and is used only to pick the rounded
                                    // background.
                                    for (DrugTabooList drugTabooLists : tabooBeanList.getDrugTabooList()) {
                                        c_num = c_num + 1;
                                        View item_view = View.inflate(getAttachActivity(), R.layout.druggist_fengxian_report_item, null);
                                        final TextView tv_left = item_view.findViewById(R.id.tv_left);
                                        final TextView tv_right = item_view.findViewById(R.id.tv_right);
                                        final ImageView iv_right_arrow = item_view.findViewById(R.id.iv_right_arrow);
                                        LinearLayout ll_fx_root = item_view.findViewById(R.id.ll_fx_root);
                                        // The listener captures this row's own entry. Rows without
                                        // a taboo still get a listener, but it opens nothing.
                                        tv_right.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (null != drugTabooLists.getTaboo()) {
                                                    showReportDialog(drugTabooLists.getTaboo());
                                                }
                                            }
                                        });
                                        // When a second drug is named, the pair is shown on two
                                        // lines; otherwise only the first drug shows.
                                        if (StringUtils.isNotEmpty(drugTabooLists.getDrugTwo())) {
                                            tv_left.setText(drugTabooLists.getDrugOne() + "\n" + drugTabooLists.getDrugTwo());
                                        } else {
                                            tv_left.setText(drugTabooLists.getDrugOne());
                                        }
                                        // Rows with a taboo get the fengxian_n icon, the
                                        // picture_color_ffFFE460 tint, a details label and a
                                        // visible arrow. Rows without one get fengxian_y,
                                        // picture_color_ff85F19B, the no-risk label and an
                                        // INVISIBLE arrow that still holds its space.
                                        if (drugTabooLists.getTaboo() != null) {
                                            tv_left.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.fengxian_n, 0, 0, 0);
                                            // Position picks the corner shape. A drug with one row
                                            // gets the fully rounded shape. With three rows, c_num
                                            // 1, 2 and 3 get the top-rounded, plain white and
                                            // bottom-rounded backgrounds, so the rows join into
                                            // one card.
                                            if (tabooBeanList.getDrugTabooList().size() == 1) {
                                                ll_fx_root.setBackgroundResource(R.drawable.shape_r7_white_bg);
                                            } else if (c_num == 1) {
                                                ll_fx_root.setBackgroundResource(R.drawable.shape_r7_top_white_bg);
                                            } else if (c_num == tabooBeanList.getDrugTabooList().size()) {
                                                ll_fx_root.setBackgroundResource(R.drawable.shape_r7_buttom_white_bg);
                                            } else {
                                                ll_fx_root.setBackgroundResource(R.color.white);
                                            }
                                            // With DARKEN each colour channel keeps the smaller of
                                            // tint and background, so on a white background the
                                            // row shows the tint colour itself.
                                            ll_fx_root.getBackground().setColorFilter(ContextCompat.getColor(getAttachActivity(), R.color.picture_color_ffFFE460), PorterDuff.Mode.DARKEN);
                                            tv_right.setText("查看详情");
                                            iv_right_arrow.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_left.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.fengxian_y, 0, 0, 0);
                                            if (tabooBeanList.getDrugTabooList().size() == 1) {
                                                ll_fx_root.setBackgroundResource(R.drawable.shape_r7_white_bg);
                                            } else if (c_num == 1) {
                                                ll_fx_root.setBackgroundResource(R.drawable.shape_r7_top_white_bg);
                                            } else if (c_num == tabooBeanList.getDrugTabooList().size()) {
                                                ll_fx_root.setBackgroundResource(R.drawable.shape_r7_buttom_white_bg);
                                            } else {
                                                ll_fx_root.setBackgroundResource(R.color.white);
                                            }
                                            ll_fx_root.getBackground().setColorFilter(ContextCompat.getColor(getAttachActivity(), R.color.picture_color_ff85F19B), PorterDuff.Mode.DARKEN);
                                            tv_right.setText("暂无风险");
                                            iv_right_arrow.setVisibility(View.INVISIBLE);
                                        }
                                        ll_medicine_fengxian_report_root_item_content.addView(item_view);
                                    }
                                    // Each drug card is added after all its rows, and cards follow
                                    // the server's order.
                                    ll_medicine_fengxian_report_content.addView(view);
                                }
                            }
                        } else {
                            showEmpty();
                        }
                        // The listener waits for the next layout pass of ll_root after the rows
                        // are added, then posts the blur refresh and scroll.
                        ll_root.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {

                                    @Override
                                    public void onGlobalLayout() {
                                        // Runs 1000 ms after that layout pass. By then the new
                                        // rows have been laid out, so v_line_single has its final
                                        // top for scroll_single.
                                        ll_root.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The blurred cover is rebuilt from blur_bg after
                                                // every report response, whatever the vipType;
                                                // whether it shows depends on the single-report
                                                // calls.
                                                Bitmap bitmap = loadBitmapFromView(blur_bg);
                                                blurBGImageView.refreshBG(bitmap);
                                                if (isSingle) {
                                                    scroll_single();
                                                } else {
                                                    scroll_AI();
                                                }
                                            }
                                        }, 1000);
                                        // Removing itself on its first call makes each response
                                        // trigger only one delayed refresh. A later response adds
                                        // a fresh listener.
                                        ll_root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                });

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if (e instanceof ResultException) {
                            // The exception's data is cast to HttpData, and its code decides the
                            // handling.
                            HttpData<?> httpData = (HttpData<?>) ((ResultException) e).getData();
                            int code = httpData.getCode();
                            // For result code 601, the free count is treated as used up:
                            // residueDegree becomes 0 so the dialog prints 0. Retrying goes
                            // through GetMecdcineReport, which posts the drug names instead of
                            // reloading by redisKey. Other codes and other exceptions get only the
                            // base handling.
                            if (code == 601) {
                                residueDegree = 0;
                                showOpenVipDialog();
                                showError(view -> {
                                    GetMecdcineReport();
                                });
                            }
                        }
                    }
                });
    }

    private void _PostMecdcineReportV2() {
        EasyHttp.post(this)
                .api(new PostMecdcineReportApi().setDrugNames(data))
                .request(new HttpCallback<HttpData<MedicineRortBean>>(this) {
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if (e instanceof ResultException) {
                            HttpData<?> httpData = (HttpData<?>) ((ResultException) e).getData();
                            int code = httpData.getCode();
                            if (code == 601) {
                                residueDegree = 0;
                                showOpenVipDialog();
                                showError(view -> {
                                    GetMecdcineReport();
                                });
                            }
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<MedicineRortBean> data) {
                    }
                });
    }

    /**
     * Shows the details of one taboo. Both the text close button and the top close icon dismiss
     * the dialog, and the key listener returns false so it consumes no key event.
     */
    public void showReportDialog(Taboo taboo) {
        new DruggistReportDialog.Builder(getAttachActivity(), taboo)
                .setOnClickListener(R.id.tv_custom_closed, new BaseDialog.OnClickListener<TextView>() {
                    @Override
                    public void onClick(BaseDialog dialog, TextView view) {
                        dialog.dismiss();
                    }
                }).setOnClickListener(R.id.iv_top_closed, new BaseDialog.OnClickListener<ImageView>() {
            @Override
            public void onClick(BaseDialog dialog, ImageView view) {
                dialog.dismiss();
            }
        }).setOnKeyListener((dialog, event) -> false).show();
    }

    /**
     * Same close and key handling as showReportDialog, but for the gene entries of one
     * single-report row.
     */
    public void showSingleReportDialog(List<SingleReportBean> singleReportBeans) {
        new DruggistSingleReportDialog.Builder(getAttachActivity(), singleReportBeans)
                .setOnClickListener(R.id.tv_custom_closed, new BaseDialog.OnClickListener<TextView>() {
                    @Override
                    public void onClick(BaseDialog dialog, TextView view) {
                        dialog.dismiss();
                    }
                }).setOnClickListener(R.id.iv_top_closed, new BaseDialog.OnClickListener<ImageView>() {
            @Override
            public void onClick(BaseDialog dialog, ImageView view) {
                dialog.dismiss();
            }
        }).setOnKeyListener((dialog, event) -> false).show();
    }

    /**
     * Posts the drug names and renders the answer exactly as GetMecdcineReportInfo does. It is
     * also the retry target of every error state and the refresh after each purchase. Unlike that
     * method, it sets the empty status before sending, and any failure that is not a
     * ResultException also offers a retry.
     */
    final void GetMecdcineReport() {
        // Empty status while the request runs. The success path replaces it once rows are built,
        // and a failure replaces it with an error.
        showEmpty();
        EasyHttp.post(this)
                .api(new PostMecdcineReportApi().setDrugNames(data))
                .request(new HttpCallback<HttpData<DruggistReportBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<DruggistReportBean> data) {
                        LogUtil.d("reportlog", "data  : " + data.getData());
                        showComplete();
                        if (data.getData() != null) {
                            // Clearing before rebuilding keeps a refresh after payment or a retry
                            // from doubling the rows.
                            ll_medicine_fengxian_report_content.removeAllViews();//开始前清空
                            ll_medicine_report_content.removeAllViews();//开始前清空
                            ll_taboo_group_continer.removeAllViews();//开始前清空
                            List<DrugComponentBean> componentList = data.getData().getDrugComponentList();
                            if (componentList != null && componentList.size() > 0) {
                                tv_chengfen_num.setText("根据您录入的" + data.getData().getDurgNum() + "款药品。\n" +
                                        "其中含有" + data.getData().getComponentNum() + "种成分，得出以下结果：");
                                // Same striping rule: the first non-null entry is 1 and gets
                                // picture_color_F5FEFE, and the second gets picture_color_FDFFFF.
                                int current_num = 0;
                                for (DrugComponentBean componentListBean : componentList) {
                                    if (componentListBean == null) {
                                        continue;
                                    }
                                    showComplete();
                                    current_num = current_num + 1;
                                    View view = View.inflate(getAttachActivity(), R.layout.medicine_repot_item, null);
                                    LinearLayout ll_bg = view.findViewById(R.id.ll_bg);
                                    TextView tv_product_name = view.findViewById(R.id.tv_product_name);
                                    TextView tv_component = view.findViewById(R.id.tv_component);
                                    tv_product_name.setText(componentListBean.getProductName());
                                    tv_component.setText(componentListBean.getComponent());
                                    if (current_num % 2 == 0) {
                                        ll_bg.setBackgroundResource(R.color.picture_color_FDFFFF);
                                    }else
                                        ll_bg.setBackgroundResource(R.color.picture_color_F5FEFE);
                                    ll_medicine_report_content.addView(view);
                                }
                            } else {
                                showEmpty();
                            }
                            List<TabooResultList> tabooResultList = data.getData().getTabooResultList();
                            if (tabooResultList != null && tabooResultList.size() > 0) {
                                Log.d("reportlog", "单次用药筛查服务支付成功,刷新数据====");
                                // Same shared-header rule as in GetMecdcineReportInfo: a drug with
                                // risks sets the number, and a risk-free drug sets the none-found
                                // text only while no earlier drug had risks.
                                boolean hasTaboo = false;
                                for (TabooResultList tabooBeanList : tabooResultList) {
                                    if (tabooBeanList == null) {
                                        continue;
                                    }
                                    showComplete();
                                    View view = View.inflate(getAttachActivity(), R.layout.druggist_fengxian_report_root_item, null);
                                    LinearLayout ll_medicine_fengxian_report_root_item_content = view.findViewById(R.id.ll_medicine_fengxian_report_root_item_content);
                                    TextView tv_drug_name = view.findViewById(R.id.tv_drug_name);
                                    TextView tv_is_drug_num = view.findViewById(R.id.tv_is_drug_num);
                                    TextView tv_is_drug = view.findViewById(R.id.tv_is_drug);
                                    if (tabooBeanList.getTabooCount() > 0) {
                                        hasTaboo = true;
                                        tv_fengxian_num.setText("根据2021年7月1日已存24121349条数据检索，发现" + tabooBeanList.getTabooCount() + "条用药注意事项，请须知。");
                                        tv_is_drug_num.setText("" + tabooBeanList.getTabooCount());
                                        tv_is_drug.setText(" 种潜在风险");
                                    } else {
                                        if (!hasTaboo) {
                                            tv_fengxian_num.setText("根据2021年7月1日已存24121349条数据检索，并未发现用药配伍禁忌或注意事项，请放心用药。");
                                        }
                                        tv_is_drug_num.setText("");
                                        tv_is_drug.setText("暂无风险");
                                    }
                                    tv_drug_name.setText(tabooBeanList.getDrugName());
                                    tv_drug_name.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_report_medicine, 0, 0, 0);
                                    int c_num = 0;
                                    // Same rule: getDrugTabooList must not be null, and c_num
                                    // picks the rounded background for each row.
                                    for (DrugTabooList drugTabooLists : tabooBeanList.getDrugTabooList()) {
                                        c_num = c_num + 1;
                                        View item_view = View.inflate(getAttachActivity(), R.layout.druggist_fengxian_report_item, null);
                                        final TextView tv_left = item_view.findViewById(R.id.tv_left);
                                        final TextView tv_right = item_view.findViewById(R.id.tv_right);
                                        final ImageView iv_right_arrow = item_view.findViewById(R.id.iv_right_arrow);
                                        LinearLayout ll_fx_root = item_view.findViewById(R.id.ll_fx_root);
                                        tv_right.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (null != drugTabooLists.getTaboo()) {
                                                    showReportDialog(drugTabooLists.getTaboo());
                                                }
                                            }
                                        });
                                        if (StringUtils.isNotEmpty(drugTabooLists.getDrugTwo())) {
                                            tv_left.setText(drugTabooLists.getDrugOne() + "\n" + drugTabooLists.getDrugTwo());
                                        } else {
                                            tv_left.setText(drugTabooLists.getDrugOne());
                                        }
                                        // Tint, icon, label and arrow follow whether this row
                                        // carries a taboo, exactly as in GetMecdcineReportInfo.
                                        if (drugTabooLists.getTaboo() != null) {
                                            tv_left.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.fengxian_n, 0, 0, 0);
                                            if (tabooBeanList.getDrugTabooList().size() == 1) {
                                                ll_fx_root.setBackgroundResource(R.drawable.shape_r7_white_bg);
                                            } else if (c_num == 1) {
                                                ll_fx_root.setBackgroundResource(R.drawable.shape_r7_top_white_bg);
                                            } else if (c_num == tabooBeanList.getDrugTabooList().size()) {
                                                ll_fx_root.setBackgroundResource(R.drawable.shape_r7_buttom_white_bg);
                                            } else {
                                                ll_fx_root.setBackgroundResource(R.color.white);
                                            }
                                            ll_fx_root.getBackground().setColorFilter(ContextCompat.getColor(getAttachActivity(), R.color.picture_color_ffFFE460), PorterDuff.Mode.DARKEN);
                                            tv_right.setText("查看详情");
                                            iv_right_arrow.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_left.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.fengxian_y, 0, 0, 0);
                                            if (tabooBeanList.getDrugTabooList().size() == 1) {
                                                ll_fx_root.setBackgroundResource(R.drawable.shape_r7_white_bg);
                                            } else if (c_num == 1) {
                                                ll_fx_root.setBackgroundResource(R.drawable.shape_r7_top_white_bg);
                                            } else if (c_num == tabooBeanList.getDrugTabooList().size()) {
                                                ll_fx_root.setBackgroundResource(R.drawable.shape_r7_buttom_white_bg);
                                            } else {
                                                ll_fx_root.setBackgroundResource(R.color.white);
                                            }
                                            ll_fx_root.getBackground().setColorFilter(ContextCompat.getColor(getAttachActivity(), R.color.picture_color_ff85F19B), PorterDuff.Mode.DARKEN);
                                            tv_right.setText("暂无风险");
                                            iv_right_arrow.setVisibility(View.INVISIBLE);
                                        }
                                        ll_medicine_fengxian_report_root_item_content.addView(item_view);
                                    }
                                    ll_medicine_fengxian_report_content.addView(view);
                                }
                            }
                        } else {
                            showEmpty();
                        }
                        // One-shot listener: after the next layout pass and a 1000 ms delay,
                        // blur_bg is redrawn into blurBGImageView and the view scrolls by
                        // isSingle.
                        ll_root.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {

                                    @Override
                                    public void onGlobalLayout() {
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
                                        ll_root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                });

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if (e instanceof ResultException) {
                            HttpData<?> httpData = (HttpData<?>) ((ResultException) e).getData();
                            int code = httpData.getCode();
                            // Code 601 sets the free count to 0 and opens the purchase dialog,
                            // with a retry that comes back here.
                            if (code == 601) {
                                residueDegree = 0;
                                showOpenVipDialog();
                                showError(view -> {
                                    GetMecdcineReport();
                                });
                            }
                        } else {
                            // Failures without a server result also get a retry, while a
                            // ResultException with any code other than 601 gets only the base
                            // handling.
                            showError(view -> {
                                GetMecdcineReport();
                            });
                        }
                    }
                });
    }

    /**
     * Fetches the per-drug single-report rows and shows them in place of the blurred cover. An
     * empty list or a failure shows the cover and helper tips instead. It is reached only through
     * a successful GetGenesCheck.
     */
    private void GetSingleMecdcineReport() {
        EasyHttp.post(this)
                .api(new GetSingleMecdcineReportApi().setDrugNames(data))
                .request(new HttpCallback<HttpData<List<SingleReportRootBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<SingleReportRootBean>> data) {
                        LogUtil.d("reportlog", "data  : " + data.getData());
                        // Cleared on every successful response, empty or not; a failed request
                        // leaves any earlier rows in place but hidden.
                        ll_medicine_single_report_root_content.removeAllViews();//开始前清空
                        // Any entry makes the list replace the blurred cover. An empty or missing
                        // list falls through to the cover and the tips.
                        if (data.getData() != null && data.getData().size() > 0) {
                            blurBGImageView.setVisibility(View.GONE);
                            ll_medicine_single_report_root_content.setVisibility(View.VISIBLE);
                            int c_num = 0;
                            for (SingleReportRootBean singleReportRootBean : data.getData()) {
                                // c_num counts every entry with no null skip, so entries must not
                                // be null and getGeneBackList must not return null.
                                c_num = c_num + 1;
                                View item_view = View.inflate(getAttachActivity(), R.layout.druggist_fengxian_report_item, null);
                                final TextView tv_left = item_view.findViewById(R.id.tv_left);
                                final TextView tv_right = item_view.findViewById(R.id.tv_right);
                                final ImageView iv_right_arrow = item_view.findViewById(R.id.iv_right_arrow);
                                LinearLayout ll_fx_root = item_view.findViewById(R.id.ll_fx_root);
                                tv_right.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The dialog opens only for entries that have gene
                                        // results.
                                        if (singleReportRootBean.getGeneBackList().size() > 0) {
                                            showSingleReportDialog(singleReportRootBean.getGeneBackList());
                                        }
                                    }
                                });
                                // An empty name leaves whatever text the inflated item carries.
                                if (StringUtils.isNotEmpty(singleReportRootBean.getName())) {
                                    tv_left.setText(singleReportRootBean.getName());
                                }
                                if (singleReportRootBean.getGeneBackList().size() > 0) {
                                    tv_left.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.fengxian_n, 0, 0, 0);
                                    // Corner shapes use the position in the whole response. For
                                    // one entry the row is fully rounded; otherwise the first is
                                    // top-rounded, the last bottom-rounded and the middle ones
                                    // plain white.
                                    if (data.getData().size() == 1) {
                                        ll_fx_root.setBackgroundResource(R.drawable.shape_r7_white_bg);
                                    } else if (c_num == 1) {
                                        ll_fx_root.setBackgroundResource(R.drawable.shape_r7_top_white_bg);
                                    } else if (c_num == data.getData().size()) {
                                        ll_fx_root.setBackgroundResource(R.drawable.shape_r7_buttom_white_bg);
                                    } else {
                                        ll_fx_root.setBackgroundResource(R.color.white);
                                    }
                                    ll_fx_root.getBackground().setColorFilter(ContextCompat.getColor(getAttachActivity(), R.color.picture_color_ffFFE460), PorterDuff.Mode.DARKEN);
                                    tv_right.setText("查看详情");
                                    iv_right_arrow.setVisibility(View.VISIBLE);
                                } else {
                                    tv_left.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.fengxian_y, 0, 0, 0);
                                    if (data.getData().size() == 1) {
                                        ll_fx_root.setBackgroundResource(R.drawable.shape_r7_white_bg);
                                    } else if (c_num == 1) {
                                        ll_fx_root.setBackgroundResource(R.drawable.shape_r7_top_white_bg);
                                    } else if (c_num == data.getData().size()) {
                                        ll_fx_root.setBackgroundResource(R.drawable.shape_r7_buttom_white_bg);
                                    } else {
                                        ll_fx_root.setBackgroundResource(R.color.white);
                                    }
                                    ll_fx_root.getBackground().setColorFilter(ContextCompat.getColor(getAttachActivity(), R.color.picture_color_ff85F19B), PorterDuff.Mode.DARKEN);
                                    tv_right.setText("暂无风险");
                                    iv_right_arrow.setVisibility(View.INVISIBLE);
                                }
                                ll_medicine_single_report_root_content.addView(item_view);
                            }
                        } else {
                            ll_medicine_single_report_root_content.setVisibility(View.GONE);
                            blurBGImageView.setVisibility(View.VISIBLE);
                            cv_single_helper_tips.setVisibility(View.VISIBLE);
                        }

                    }

                    // A failure looks the same as an empty result: the list is hidden and the
                    // blurred cover and tips are shown.
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        ll_medicine_single_report_root_content.setVisibility(View.GONE);
                        blurBGImageView.setVisibility(View.VISIBLE);
                        cv_single_helper_tips.setVisibility(View.VISIBLE);


                    }
                });
    }

    /**
     * The response body is ignored; only success or failure matters. Success chains into
     * GetSingleMecdcineReport, and failure shows the blurred cover and tips directly.
     */
    private void GetGenesCheck() {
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
                        ll_medicine_single_report_root_content.setVisibility(View.GONE);
                        blurBGImageView.setVisibility(View.VISIBLE);
                        cv_single_helper_tips.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Built once by showOpenVipDialog and reused. Its purchase callbacks check it before
     * dismissing.
     */
    BaseDialog.Builder openVipDialog;

    /**
     * Builds the purchase dialog on the first call and shows it with the current free count on
     * every call. The close icon dismisses it. tv_pay_type1 pays at once through toWXPay(1).
     * tv_pay_type2 to tv_pay_type4 each open OpenVipDescActivity, and on its success they dismiss
     * this dialog if it is still showing and refetch the report.
     */
    public void showOpenVipDialog() {
        if (openVipDialog == null) {
            openVipDialog = new BaseDialog.Builder<>(getAttachActivity())
                    .setContentView(R.layout.custom_pay_vip_dialog)
                    .setAnimStyle(BaseDialog.ANIM_SCALE)
                    .setOnClickListener(R.id.iv_custom_closed, (BaseDialog.OnClickListener<ImageView>) (dialog, view) -> {
                        dialog.dismiss();
                    })
                    .setOnClickListener(R.id.tv_pay_type1, (BaseDialog.OnClickListener<TextView>) (dialog, view) -> {
                        //单次用药筛查服务
                        toWXPay(1);
                    })
                    .setOnClickListener(R.id.tv_pay_type2, (BaseDialog.OnClickListener<TextView>) (dialog, view) -> {
                        //单月用药筛查服务
                        OpenVipDescActivity.start(getAttachActivity(), new OpenVipDescActivity.OnWXPayListener() {
                            @Override
                            public void onSucceed() {
                                // The null and isShowing check lets the refresh go ahead even if
                                // the dialog was already closed.
                                if (openVipDialog != null && openVipDialog.isShowing())
                                    openVipDialog.dismiss();
                                GetMecdcineReport();
                            }
                        });
                    })
                    .setOnClickListener(R.id.tv_pay_type3, (BaseDialog.OnClickListener<TextView>) (dialog, view) -> {
                        //智能药剂师
                        OpenVipDescActivity.start(getAttachActivity(), new OpenVipDescActivity.OnWXPayListener() {
                            @Override
                            public void onSucceed() {
                                if (openVipDialog != null && openVipDialog.isShowing())
                                    openVipDialog.dismiss();
                                GetMecdcineReport();
                            }
                        });
                    })
                    .setOnClickListener(R.id.tv_pay_type4, (BaseDialog.OnClickListener<TextView>) (dialog, view) -> {
                        //私人药剂师
                        OpenVipDescActivity.start(getAttachActivity(), new OpenVipDescActivity.OnWXPayListener() {
                            @Override
                            public void onSucceed() {
                                if (openVipDialog != null && openVipDialog.isShowing())
                                    openVipDialog.dismiss();
                                GetMecdcineReport();
                            }
                        });
                    })
                    .setOnKeyListener((dialog, event) -> false);

        }
        // The count is set on every call because the builder is reused. With residueDegree 2, the
        // label shows 2 between its fixed texts.
        openVipDialog
                .setText(R.id.tv_select_num, "您的免费查询次数剩余  " + residueDegree + " 次")
                .show();
    }

    /**
     * Closes the purchase dialog first so only the confirmation is on screen, then shows
     * tipsDialog, which is built on the first call with a single close button.
     */
    public void showTipsOpenVipDialog(String tips) {
        if (openVipDialog != null && openVipDialog.isShowing())
            openVipDialog.dismiss();
        if (tipsDialog == null)
            tipsDialog = new BaseDialog.Builder<>(getAttachActivity())
                    .setContentView(R.layout.custom_pay_tips_dialog)
                    .setAnimStyle(BaseDialog.ANIM_SCALE)
                    .setText(R.id.tv_custom_msg, tips)
                    .setOnClickListener(R.id.tv_custom_closed, (BaseDialog.OnClickListener<TextView>) (dialog1, view1) -> {
                        dialog1.dismiss();
                    })
                    .setOnKeyListener((dialog1, event1) -> false);
        tipsDialog.show();
    }

    /**
     * Fetches payment parameters for member type payType and hands them to WXPayUtil. A successful
     * payment refetches the report and shows the confirmation for that type; a failed or cancelled
     * payment only shows a toast.
     */
    public void toWXPay(int payType) {
        // Also kept in the field. The callback below reads the parameter, which cannot change.
        this.payType = payType;
        EasyHttp.get(this)
                .api(new GetWXPayApi().setMemberType(payType))
                .request(new HttpCallback<HttpData<WXPayData>>(this) {
                    @Override
                    public void onSucceed(HttpData<WXPayData> data) {
                        // A response without a body starts no payment and shows nothing.
                        if (data.getData() != null) {
                            WXPayData payData = data.getData();
                            WXPayUtil.getInstance().WexPay(payData, new WXPayUtil.WXPayCallback() {
                                @Override
                                public void onSuccess(String transationId) {
                                    // The report is refetched before the confirmation opens, so
                                    // the new rows load behind the tips dialog.
                                    GetMecdcineReport();
                                    // payType 1 to 4 each have their own message; any other value
                                    // refetches the report but shows no confirmation.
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
                                public void onFailed(int errtype) {
                                    // Both toasts leave the purchase dialog and the report as they
                                    // were.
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
     * Supplies mStatusLayout, the hl_status_hint view, to StatusAction.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }
}
