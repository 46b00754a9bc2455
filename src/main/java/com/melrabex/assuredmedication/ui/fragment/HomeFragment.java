/*
 * Home tab of HomeActivity that shows a health summary, a score ring, an image banner, shortcut
 * tiles and a pager of news tabs. initView binds views, sets click handlers and wires the banner,
 * the pager and an app-bar offset listener that widens the search bar and fades in its background
 * as the header collapses. initData loads news tab titles from the server, starts the banner and
 * paints height, weight and score from the user model cached in SPManager. onResume then fetches
 * fresh user data, stores it under the same "userinfo" key and repaints. Tile clicks go to
 * activities, to in-app web pages that carry the saved token, or to VIP dialogs.
 */
package com.melrabex.assuredmedication.ui.fragment;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.hjq.base.BaseDialog;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppFragment;
import com.melrabex.assuredmedication.app.TitleBarFragment;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetGenesCheckApi;
import com.melrabex.assuredmedication.http.request.GetHealthyTitleListApi;
import com.melrabex.assuredmedication.http.request.GetUserInfoApi;
import com.melrabex.assuredmedication.http.response.UserInfoBean;
import com.melrabex.assuredmedication.other.AppConfig;
import com.melrabex.assuredmedication.ui.activity.APPHelpFlowActivity;
import com.melrabex.assuredmedication.ui.activity.BMIActivity;
import com.melrabex.assuredmedication.ui.activity.BrowserActivity;
import com.melrabex.assuredmedication.ui.activity.DNAReportFlowActivity;
import com.melrabex.assuredmedication.ui.activity.HealthyDataActivity;
import com.melrabex.assuredmedication.ui.activity.HealthyNewsSearchActivity;
import com.melrabex.assuredmedication.ui.activity.HelperTodayMedicineActivity;
import com.melrabex.assuredmedication.ui.activity.HomeActivity;
import com.melrabex.assuredmedication.ui.activity.OpenVipDescActivity;
import com.melrabex.assuredmedication.ui.activity.ResetHeightWeightActivity;
import com.melrabex.assuredmedication.ui.activity.SearchActivity;
import com.melrabex.assuredmedication.ui.activity.UseMedicineListReportActivity;
import com.melrabex.assuredmedication.utils.CommonUtil;
import com.melrabex.assuredmedication.utils.GlideImageLoader;
import com.melrabex.assuredmedication.utils.LogUtil;
import com.melrabex.assuredmedication.utils.SPManager;
import com.melrabex.assuredmedication.widget.CircleProgressView;
import com.melrabex.assuredmedication.widget.MyBanner;
import com.melrabex.assuredmedication.widget.XCollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class HomeFragment extends TitleBarFragment<HomeActivity> implements XCollapsingToolbarLayout.OnScrimsListener {




    /**
     * Plain factory with no arguments, so all state comes from initView and initData.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Package-private, unlike the other views; only initView reads it, to attach the offset
     * listener.
     */
    AppBarLayout appBar;
    private Toolbar mToolbar;
    private TextView mAddressView;
    private TextView mHintView;
    private AppCompatImageView mSearchView;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Starts empty and is filled asynchronously by GetHealthyTitleList with one
     * HealthyNewsFragment per title, so the pager has no pages until that request succeeds.
     */
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;
    private XCollapsingToolbarLayout mCollapsingToolbarLayout;
    private LinearLayout ll_root;
    private CircleProgressView circleProgressBarView;
    private MyBanner bannerBottom;
    private GlideImageLoader glideImageLoader;
    /**
     * Nine packed colour ints, passed unchanged to circleProgressBarView.setProgressColor in
     * initView.
     */
    private int[] mShaderColors = new int[]{-8206432, -8206432, -5515875,
            -5515875, -7353185, -7353185, -7353185, -7353185,
            -8271968};
    private List<String> bannerBottomList = new ArrayList<>();
    private RelativeLayout rl_ai_root;
    private RelativeLayout rl_hushi_root;
    private RelativeLayout rl_single_root;
    private LinearLayout ll_search;
    private RelativeLayout rl_search_bg;
    private float TV_TITLE_MAX_TOP_MARGIN;
    /**
     * Pixel bounds for the search bar width, both derived from the screen width in initView; they
     * differ by 50dp, the range over which the app-bar listener grows the bar.
     */
    private float LL_SEARCH_MAX_WIDTH, LL_SEARCH_MIN_WIDTH;
    /**
     * Kept as a field so the scroll listener can change the width in place and reapply the same
     * params on every offset.
     */
    private ViewGroup.MarginLayoutParams searchLayoutParams;
    private LinearLayout ll_set_weight;
    /**
     * Each measurement has a value view and a placeholder view; only the placeholder's visibility
     * is toggled, and the value view is never hidden.
     */
    private TextView tv_weight;
    private TextView tv_no_weight;
    private TextView tv_height;
    private TextView tv_no_height;
    private LinearLayout ll_set_height;
    /**
     * User model read from SPManager; initData and the DNA report click reload it from the cache,
     * so the DNA report check sees whatever GetUserInfo last saved.
     */
    private UserInfoBean userInfoBean;
    private LinearLayout ll_healthy_data;
    private LinearLayout ll_bmi;
    private TextView tv_bmi;
    private LinearLayout ll_blood_sugar;
    private TextView tv_blood_suger;
    private LinearLayout ll_blood_pressure;
    private TextView tv_blood_ya;
    private LinearLayout ll_use_report;
    private LinearLayout ll_dna_report;
    private LinearLayout ll_idma;
    private LinearLayout ll_health_news;

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment1;
    }

    @Override
    protected void initView() {
        // All lookups must finish before setOnClickListener and the scroll listener below, since
        // both use these fields directly.
        ll_health_news = findViewById(R.id.ll_health_news);
        ll_bmi = findViewById(R.id.ll_bmi);
        ll_blood_sugar = findViewById(R.id.ll_blood_sugar);
        ll_blood_pressure = findViewById(R.id.ll_blood_pressure);
        ll_idma = findViewById(R.id.ll_idma);
        ll_use_report = findViewById(R.id.ll_use_report);
        ll_dna_report = findViewById(R.id.ll_dna_report);
        mCollapsingToolbarLayout = findViewById(R.id.ctl_home_bar);
        appBar = findViewById(R.id.app_bar);
        mToolbar = findViewById(R.id.tb_home_title);
        rl_search_bg = findViewById(R.id.rl_search_bg);
        // Starts fully transparent to match the expanded header; the offset listener raises the
        // alpha as the bar collapses.
        rl_search_bg.setAlpha(0.0f);
        ll_search = findViewById(R.id.search_ll_search);
        searchLayoutParams = (ViewGroup.MarginLayoutParams) ll_search.getLayoutParams();
        // Max is the screen width minus 30dp and min is the screen width minus 80dp; a 1080px
        // screen at density 3 gives 990px and 840px. The bar starts at the minimum, which matches
        // the expanded state.
        LL_SEARCH_MAX_WIDTH = CommonUtil.getScreenWidth(getContext()) - CommonUtil.dp2px(getContext(), 30);
        LL_SEARCH_MIN_WIDTH = CommonUtil.getScreenWidth(getContext()) - CommonUtil.dp2px(getContext(), 80);
        searchLayoutParams.width = (int) LL_SEARCH_MIN_WIDTH;
        ll_search.setLayoutParams(searchLayoutParams);

        mAddressView = findViewById(R.id.tv_home_address);
        mHintView = findViewById(R.id.tv_home_hint);
        mSearchView = findViewById(R.id.iv_home_search);

        mTabLayout = findViewById(R.id.tl_home_tab);
        mViewPager = findViewById(R.id.vp_home_pager);
        rl_ai_root = findViewById(R.id.rl_ai_root);
        rl_hushi_root = findViewById(R.id.rl_hushi_root);
        rl_single_root = findViewById(R.id.rl_single_root);
        ll_set_weight = findViewById(R.id.ll_set_weight);
        ll_set_height = findViewById(R.id.ll_set_height);
        tv_weight = findViewById(R.id.tv_weight);
        tv_no_weight = findViewById(R.id.tv_no_weight);
        tv_height = findViewById(R.id.tv_height);
        tv_no_height = findViewById(R.id.tv_no_height);
        ll_healthy_data = findViewById(R.id.ll_healthy_data);
        tv_bmi = findViewById(R.id.tv_bmi);
        tv_blood_suger = findViewById(R.id.tv_blood_suger);
        tv_blood_ya = findViewById(R.id.tv_blood_ya);

        // Every listed view routes to onClick below, which finds the clicked view by identity.
        setOnClickListener(rl_ai_root, rl_hushi_root, rl_single_root, ll_bmi, ll_blood_sugar, ll_blood_pressure, ll_use_report, ll_dna_report,
                ll_set_weight, ll_set_height, ll_search, ll_healthy_data, ll_idma, ll_health_news);
        glideImageLoader = new GlideImageLoader();
        bannerBottom = findViewById(R.id.banner_bottom);
        bannerBottom.setImageLoader(glideImageLoader);
        bannerBottom.setDelayTime(3000);
        bannerBottom.setBannerStyle(1);
        // Banner clicks pass the zero-based image index to toActivity.
        bannerBottom.setOnBannerListener(position -> {
            toActivity(position);

        });
        // The adapter starts empty; setupWithViewPager makes the tabs follow the pages that
        // GetHealthyTitleList adds later.
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        TV_TITLE_MAX_TOP_MARGIN = CommonUtil.dp2px(getActivity(), 11.5f);
        // Requests dark status-bar font at full strength for this screen.
        getStatusBarConfig()
                .statusBarDarkFont(true, 1.0f)
                .init();
        ll_root = findViewById(R.id.ll_root);

        circleProgressBarView = findViewById(R.id.healthy_progress);
        // With a max of 100, the score from UserInfoBean is read on a 0 to 100 scale.
        circleProgressBarView.setMax(100);
        circleProgressBarView.setProgressColor(mShaderColors);
        // Scrim changes arrive in onScrimsStateChange below.
        mCollapsingToolbarLayout.setOnScrimsListener(this);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // 记录上次的偏移量，相同偏移不重复处理
            int lastOffset = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Log.d("searchbar", "dy : " + verticalOffset);
                // At full expansion the search background is hidden and no width work is done.
                if (verticalOffset == 0) {
                    rl_search_bg.setAlpha(0.0f);
                    return;
                }

                if (lastOffset == verticalOffset) {
                    return;
                }
                lastOffset = verticalOffset;

                // The offset is negative, so this adds half the scrolled distance. With a min of
                // 840px, an offset of -100 gives 890px, and from -300 on the cap below holds the
                // width at 990px.
                float searchLayoutNewWidth = LL_SEARCH_MIN_WIDTH - 0.5f * (verticalOffset);

                Log.d("searchbar", "onScrollChanged  LL_SEARCH_MAX_WIDTH: " + LL_SEARCH_MAX_WIDTH + "  -----  LL_SEARCH_MIN_WIDTH: " + LL_SEARCH_MIN_WIDTH + " ---- searchLayoutNewWidth: " + searchLayoutNewWidth);

                if (searchLayoutNewWidth > LL_SEARCH_MAX_WIDTH) {//超出上限，采用最大宽度
                    searchLayoutNewWidth = LL_SEARCH_MAX_WIDTH;
                }

                // 每滑动 1px 背景透明度变化的量
                float alphaPerPixel = 0.003f;
                // Alpha grows linearly with scroll: an offset of -100 gives 0.3, and it reaches
                // 1.0 near -334.
                float searchBgAlpha = -verticalOffset * alphaPerPixel;

                rl_search_bg.setAlpha(searchBgAlpha);

                Log.d("searchbar", "onScrollChanged  -dy*titleAlpha1: " + searchBgAlpha + "  -----  -dy: " + (-verticalOffset) + " ---- titleAlpha1: " + alphaPerPixel);

                // The width is truncated to whole pixels; setLayoutParams triggers the relayout
                // that actually resizes the bar.
                searchLayoutParams.width = (int) searchLayoutNewWidth;
                ll_search.setLayoutParams(searchLayoutParams);

                Log.d("searchbar", "setLayoutParams  LL_SEARCH_MAX_WIDTH: " + LL_SEARCH_MAX_WIDTH + "  -----  LL_SEARCH_MIN_WIDTH: " + LL_SEARCH_MIN_WIDTH + " ---- searchLayoutNewWidth: " + searchLayoutNewWidth + "  ----  searchLayoutParams.with: " + searchLayoutParams.width);
            }
        });

    }

    /**
     * Maps a banner index to a flow screen. Indexes 0 and 1 each open one activity and any other
     * index does nothing, which covers the two images set in initData.
     */
    private void toActivity(int position) {
        if (position == 0) {
            startActivity(APPHelpFlowActivity.class);
        } else if (position == 1) {
            startActivity(DNAReportFlowActivity.class);
        }

    }


    @Override
    protected void initData() {
        // Runs asynchronously; tabs are added when the response arrives, after the rest of this
        // method has run.
        GetHealthyTitleList();
        bannerBottomList.add("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fpic-image.yesky.com%2FuploadImages%2F2017%2F188%2F55%2FYNJVG1W76P7L.jpg&refer=http%3A%2F%2Fpic-image.yesky.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1633940081&t=6ef6fe66a3bb079bbb3617f377b5f47e");
        bannerBottomList.add("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fimg008.hc360.cn%2Fhb%2FMTQ2MjQwMzU5MDU2Njg2MzEyMDc2OQ%3D%3D.jpg&refer=http%3A%2F%2Fimg008.hc360.cn&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1633940081&t=bc5c2ddf9efd9928e7c5226f22b63dc0");
        bannerBottomList.add("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fpic-image.yesky.com%2FuploadImages%2F2015%2F323%2F25%2F770N8LA8ST5X.jpg&refer=http%3A%2F%2Fpic-image.yesky.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1633940081&t=b81db0f707ff8cd80a36fcb1a88ec6f1");

        // Raw list of two drawable resource ids handed to the banner's image loader; start()
        // begins the display.
        List images = new ArrayList<>();
        images.add(R.mipmap.banner1);
        images.add(R.mipmap.banner2);
        bannerBottom.setImages(images);
        bannerBottom.start();

        // This model is written by GetUserInfo; if nothing is cached, the views keep their layout
        // defaults until the request in onResume returns.
        userInfoBean = SPManager.instance(getAttachActivity()).getModel("userinfo", UserInfoBean.class);

        if (userInfoBean != null) {
            if (StringUtils.isNotEmpty(userInfoBean.getWeight())) {
                // Weight is stored as a string and shown truncated, so "72.8" displays as 72. It
                // must parse as a float, or Float.parseFloat throws NumberFormatException; height
                // below follows the same rule.
                tv_weight.setText("" + (int) Float.parseFloat(userInfoBean.getWeight()));
                tv_no_weight.setVisibility(View.INVISIBLE);
            } else {
                tv_no_weight.setVisibility(View.VISIBLE);

            }
            if (StringUtils.isNotEmpty(userInfoBean.getHeight())) {
                tv_height.setText("" + (int) Float.parseFloat(userInfoBean.getHeight()));
                tv_no_height.setVisibility(View.INVISIBLE);

            } else {
                tv_no_height.setVisibility(View.VISIBLE);
            }
            // The score must parse as an integer; it animates the ring, whose max is 100.
            if (StringUtils.isNotEmpty(userInfoBean.getScore())) {
                int score = Integer.parseInt(userInfoBean.getScore());
                circleProgressBarView.showAnimation(score, 300);
            }

        }

    }

    /**
     * Fetches the user profile and caches it under "userinfo" for initData and the DNA report
     * check. It then repaints the fields initData paints, plus BMI, blood pressure and sugar.
     * Empty BMI, pressure or sugar values leave the previous text untouched.
     */
    private void GetUserInfo() {
        EasyHttp.get(this).api(new GetUserInfoApi()).request(new HttpCallback<HttpData<UserInfoBean>>(this) {
            @Override
            public void onSucceed(HttpData<UserInfoBean> result) {
                // A response without data changes neither the cache nor the views.
                if (result.getData() != null) {
                    // This local shadows the field, so the field is not updated here; it catches
                    // up the next time it is reloaded from the cache.
                    UserInfoBean userInfoBean = result.getData();
                    SPManager.instance(getAttachActivity()).putModel("userinfo", userInfoBean);
                    if (StringUtils.isNotEmpty(userInfoBean.getWeight())) {
                        tv_weight.setText("" + (int) Float.parseFloat(userInfoBean.getWeight()));
                        tv_no_weight.setVisibility(View.INVISIBLE);
                    } else {
                        tv_no_weight.setVisibility(View.VISIBLE);

                    }
                    if (StringUtils.isNotEmpty(userInfoBean.getHeight())) {
                        tv_height.setText("" + (int) Float.parseFloat(userInfoBean.getHeight()));
                        tv_no_height.setVisibility(View.INVISIBLE);

                    } else {
                        tv_no_height.setVisibility(View.VISIBLE);
                    }
                    if (StringUtils.isNotEmpty(userInfoBean.getScore())) {
                        int score = Integer.parseInt(userInfoBean.getScore());
                        circleProgressBarView.showAnimation(score, 300);

                    }
                    if (StringUtils.isNotEmpty(userInfoBean.getBmi())) {
                        tv_bmi.setText(userInfoBean.getBmi());

                    }
                    if (StringUtils.isNotEmpty(userInfoBean.getBloodPressure())) {
                        tv_blood_ya.setText(userInfoBean.getBloodPressure());

                    }
                    if (StringUtils.isNotEmpty(userInfoBean.getSugar())) {
                        tv_blood_suger.setText(userInfoBean.getSugar());

                    }


                }

            }

            @Override
            public void onFail(Exception e) {
                // Only the base callback's handling runs, and whatever values were already painted
                // stay on screen.
                super.onFail(e);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay runs only while the fragment is resumed; onPause stops it.
        bannerBottom.startAutoPlay();
        // Refetches on every resume, so edits made on other screens, such as the height and weight
        // editor, show on return.
        GetUserInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerBottom.stopAutoPlay();
        LogUtil.d("onPause");
    }

    /**
     * Adds one HealthyNewsFragment per returned title and uses the title both as the fragment's
     * argument and as the tab label. Each call appends another set of tabs; it is called only from
     * initData.
     */
    private void GetHealthyTitleList() {
        EasyHttp.get(this).api(new GetHealthyTitleListApi())
                .request(new HttpCallback<HttpData<List<String>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<String>> data) {
                        if (data.getData() != null) {
                            for (String newsType : data.getData()) {
                                mPagerAdapter.addFragment(HealthyNewsFragment.newInstance(newsType), newsType);
                            }
                        }

                    }


                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });

    }

    @Override
    public boolean isStatusBarEnabled() {
        // Defers to the base class unchanged.
        return super.isStatusBarEnabled();
    }

    @Override
    public boolean isStatusBarDarkFont() {
        // 折叠栏遮罩显示时使用深色字体
        return mCollapsingToolbarLayout.isScrimsShown();
    }

    /**
     * Independent ifs that match by identity; each view matches one branch, except the height and
     * weight rows, which share one.
     */
    @Override
    public void onClick(View view) {

        if (view == rl_ai_root) {
            // Switches HomeActivity's page index instead of starting an activity: index 1 here and
            // 2 for the single tile below.
            getAttachActivity().setCurrentPage(1);
        }
        if (view == rl_single_root) {
            getAttachActivity().setCurrentPage(2);

        }
        if (view == rl_hushi_root) {
            //服用提醒
            HelperTodayMedicineActivity.start(getAttachActivity());

        }
        if (view == ll_search) {
            //开始搜索界面
            startActivity(SearchActivity.class);
        }
        if (view == ll_bmi) {
            //BMI
            startActivity(BMIActivity.class);
        }
        // Blood sugar and blood pressure open in-app web pages on the configured host, with the
        // saved token passed as a query parameter.
        if (view == ll_blood_sugar) {
            //血糖
            BrowserActivity.start(getAttachActivity(), AppConfig.getHostUrl() + "h5/#/pages/wypage/recodext?token=" + SPManager.instance(getAttachActivity()).getToken());

        }
        if (view == ll_blood_pressure) {
            //血压
            BrowserActivity.start(getAttachActivity(), AppConfig.getHostUrl() + "h5/#/pages/wypage/recodexy?token=" + SPManager.instance(getAttachActivity()).getToken());

        }
        if (view == ll_idma) {
            //idma
            BrowserActivity.start(getActivity(), "https://idmac.org");

        }
        // Reads the cached model again instead of trusting the field, so the latest GetUserInfo
        // result counts. A null model is handled like any vipType other than 3 and shows the VIP
        // dialog.
        if (view == ll_dna_report) {
            //未开通权限则弹框提示，开通则直接开始检测
            userInfoBean = SPManager.instance(getAttachActivity()).getModel("userinfo", UserInfoBean.class);

            if (userInfoBean == null || userInfoBean.getVipType() != 3) {
                //没有权限则弹框提示
                showOpenVipDialog();
            } else {
                //有权限判定健康碱基报告
                GetGenesCheck();
            }

        }
        if (view == ll_health_news) {
            //健康资讯
            startActivity(HealthyNewsSearchActivity.class);
        }
        if (view == ll_use_report) {
            //用药报告
            UseMedicineListReportActivity.start(getAttachActivity());

        }
        if (view == ll_set_height || view == ll_set_weight) {
            //重新设置身高体重
            startActivity(ResetHeightWeightActivity.class);
        }
        if (view == ll_healthy_data) {
            //健康数据
            startActivity(HealthyDataActivity.class);
        }

    }

    /**
     * The pay button opens OpenVipDescActivity and dismisses this dialog only when that screen's
     * listener calls onSucceed; the close button dismisses it directly. Because the key listener
     * returns false, key events, including back, keep their default handling.
     */
    public void showOpenVipDialog() {
        new BaseDialog.Builder<>(getAttachActivity())
                // 设置 Dialog 样式
                .setContentView(R.layout.custom_help_vip_dialog_closed)
                // 设置 Dialog 动画
                .setAnimStyle(BaseDialog.ANIM_SCALE)
                // 设置点击事件
                .setOnClickListener(R.id.iv_to_pay, (dialog1, view) -> {
                    OpenVipDescActivity.start(getAttachActivity(), new OpenVipDescActivity.OnWXPayListener() {
                        @Override
                        public void onSucceed() {
                            dialog1.dismiss();
                        }
                    });
                })
                .setOnClickListener(R.id.iv_closed, new BaseDialog.OnClickListener() {
                    @Override
                    public void onClick(BaseDialog dialog, View view) {
                        dialog.dismiss();
                    }
                })
                .setOnKeyListener((dialog12, event) -> false)
                .show();
    }

    /**
     * 立即查阅
     */
    private void showHelpOpenVipTipsDialog() {
        // Shown after GetGenesCheck fails; its button opens DNAReportFlowActivity and then closes
        // the dialog.
        new BaseDialog.Builder<>(getAttachActivity())
                // 设置 Dialog 样式
                .setContentView(R.layout.custom_help_vip_tips_dialog)
                // 设置 Dialog 动画
                .setAnimStyle(BaseDialog.ANIM_SCALE)
                // 设置点击事件
                .setOnClickListener(R.id.tv_custom_look, new BaseDialog.OnClickListener() {
                    @Override
                    public void onClick(BaseDialog dialog, View view) {
                        startActivity(DNAReportFlowActivity.class);
                        dialog.dismiss();
                    }
                })
                .setOnKeyListener((dialog, event) -> false)
                .show();
    }

    /**
     * Asks the server for the user's gene check. On success the returned string becomes the id of
     * the report web page; on failure the tips dialog offers the DNA report flow instead.
     */
    private void GetGenesCheck() {
        EasyHttp.get(this).api(new GetGenesCheckApi())
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        // The token is appended after the id, so both reach the page as query
                        // parameters.
                        BrowserActivity.start(getActivity(), AppConfig.getHostUrl() + "h5/#/pages/wypage/jynote?id=" + data.getData() + "&token=" + SPManager.instance(getAttachActivity()).getToken());


                    }


                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Runs after the base failure handling, so both that handling and the tips
                        // dialog take place.
                        showHelpOpenVipTipsDialog();

                    }
                });

    }

    /**
     * Restores the search bar's default background each time the scrim hides; when the scrim
     * shows, nothing changes here.
     */
    @Override
    public void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown) {
        if (!shown) {
            ll_search.setBackgroundResource(R.drawable.shape_et_search);
        }
    }
}
