/*
 * Builds the account screen: it shows the signed-in user's avatar, name and membership badges, the
 * app cache size and the version name, and routes each settings row to its screen or action. Each
 * time the screen resumes, the user profile is fetched again, stored in SPManager under
 * "userinfo", read back and drawn into the header views. A single onClick method dispatches all
 * twelve registered row ids. The update row asks the server for the latest version code, and the
 * cache row clears memory caches first and disk caches on a pool thread. The exit row clears the
 * stored user and returns to the login screen.
 */
package com.melrabex.assuredmedication.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.SettingBar;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.activity.LoginActivityy;
import com.melrabex.assuredmedication.aop.SingleClick;
import com.melrabex.assuredmedication.app.TitleBarFragment;
import com.melrabex.assuredmedication.http.glide.GlideApp;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetUserInfoApi;
import com.melrabex.assuredmedication.http.request.GetVersionCodeApi;
import com.melrabex.assuredmedication.http.response.UpdateVersionBean;
import com.melrabex.assuredmedication.http.response.UserInfoBean;
import com.melrabex.assuredmedication.manager.ActivityManager;
import com.melrabex.assuredmedication.manager.CacheDataManager;
import com.melrabex.assuredmedication.manager.ThreadPoolManager;
import com.melrabex.assuredmedication.other.AppConfig;
import com.melrabex.assuredmedication.push.manager.SDKManager;
import com.melrabex.assuredmedication.ui.activity.AddressManagerActivity;
import com.melrabex.assuredmedication.ui.activity.BrowserActivity;
import com.melrabex.assuredmedication.ui.activity.FeedBackActivity;
import com.melrabex.assuredmedication.ui.activity.HelperTodayMedicineActivity;
import com.melrabex.assuredmedication.ui.activity.HomeActivity;
import com.melrabex.assuredmedication.ui.activity.NewPersonalDataActivity;
import com.melrabex.assuredmedication.ui.activity.ScanBoxActivity;
import com.melrabex.assuredmedication.ui.activity.UseMedicineListReportActivity;
import com.melrabex.assuredmedication.ui.dialog.UpdateDialog;
import com.melrabex.assuredmedication.utils.SPManager;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 我的
 */
public final class MeFragmentNew extends TitleBarFragment<HomeActivity> {

    /**
     * Takes no arguments, so every instance starts the same and gets its state from initView and
     * the network calls.
     */
    public static MeFragmentNew newInstance() {
        return new MeFragmentNew();
    }
    /**
     * Membership header views; the whole ll_vip_content group is shown only when the fetched vip
     * type is nonzero.
     */
    private LinearLayout ll_vip_content;
    private ImageView iv_vip_top_type;
    private ImageView iv_vip_type;
    private ImageView iv_vip_time;
    private TextView tv_yxq;

    private ImageView ic_icon;
    private TextView tv_title;
    /**
     * Settings row whose right-hand text holds the cache size; it is written in initData and again
     * after clearing.
     */
    private SettingBar mCleanCacheView;
    private SettingBar sb_scan_box;
    private TextView tv_cur_version;

    @Override
    protected int getLayoutId() {
        return R.layout.new_setting_activity;
    }

    @Override
    protected void initView() {
        ll_vip_content = findViewById(R.id.ll_vip_content);
        iv_vip_top_type = findViewById(R.id.iv_vip_top_type);
        iv_vip_type = findViewById(R.id.iv_vip_type);
        iv_vip_time = findViewById(R.id.iv_vip_time);
        tv_yxq = findViewById(R.id.tv_yxq);

        ic_icon = findViewById(R.id.ic_icon);
        tv_title = findViewById(R.id.tv_title);
        mCleanCacheView = findViewById(R.id.sb_setting_cache);
        sb_scan_box = findViewById(R.id.sb_scan_box);
        tv_cur_version = findViewById(R.id.tv_cur_version);


        // Registers the same twelve row ids that onClick handles, so a row added here also needs
        // its own branch there or clicks on it do nothing.
        setOnClickListener(R.id.sb_setting_personal, R.id.sb_setting_agreement, R.id.sb_setting_about
                , R.id.sb_setting_cache, R.id.sb_scan_box, R.id.sb_setting_address, R.id.sb_setting_exit,R.id.sb_medicine_report,R.id.sb_helper
                , R.id.sb_setting_update, R.id.sb_setting_feedback, R.id.sb_setting_user_agreement);
    }

    @Override
    protected void initData() {
        // 获取应用缓存大小
        mCleanCacheView.setRightText(CacheDataManager.getTotalCacheSize(getAttachActivity()));
    }

    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume, not only on first display, lets profile or membership changes
        // made in screens opened from here show on return.
        GetUserInfo();
        // Written from AppConfig each time; it is the same source the update check compares
        // against.
        tv_cur_version.setText(AppConfig.getVersionName());
    }

    private void GetUserInfo() {
        EasyHttp.get(this)
                .api(new GetUserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserInfoBean> data) {
                        // A response with no data leaves every header view as it was, and failures
                        // only go through the base callback.
                        if (data.getData()!=null ){
                            UserInfoBean infoBean = data.getData();
                            SPManager.instance(getAttachActivity()).putModel("userinfo", infoBean);
                            // Views are filled from the model read back under the same "userinfo"
                            // key, so the header shows what SPManager stored rather than the raw
                            // response object.
                            UserInfoBean userInfoBean = SPManager.instance(getAttachActivity()).getModel("userinfo", UserInfoBean.class);
                            String headPic = userInfoBean.getHeadPic();
                            // Both branches end in the same placeholder image with a centre crop
                            // then circle crop; an empty URL loads the placeholder drawable
                            // directly instead of a network request.
                            if (StringUtils.isNotEmpty(headPic)){
                                GlideApp.with(getActivity())
                                        .load(headPic)
                                        .placeholder(R.drawable.avatar_placeholder_ic)
                                        .error(R.drawable.avatar_placeholder_ic)
                                        .transform(new MultiTransformation(new CenterCrop(), new CircleCrop()))
                                        .into(ic_icon);
                            }else {
                                GlideApp.with(getActivity())
                                        .load(R.drawable.avatar_placeholder_ic)
                                        .placeholder(R.drawable.avatar_placeholder_ic)
                                        .error(R.drawable.avatar_placeholder_ic)
                                        .transform(new MultiTransformation(new CenterCrop(), new CircleCrop()))
                                        .into(ic_icon);
                            }

                            tv_title.setText(userInfoBean.getUserName());

                            // 会员类型不为 0 时显示会员信息
                            if (userInfoBean.getVipType() != 0 ){
                                ll_vip_content.setVisibility(View.VISIBLE);
                                // Type 3 gets the open badge and any other nonzero type gets the
                                // closed one.
                                if (userInfoBean.getVipType() == 3){
                                    iv_vip_top_type.setBackgroundResource(R.mipmap.ic_vip_single_open);
                                }else {
                                    iv_vip_top_type.setBackgroundResource(R.mipmap.ic_vip_single_closed);
                                }

                                // Only types 1 and 2 set the time badge; for type 3 or any other
                                // value iv_vip_time keeps whatever background it already had.
                                if (userInfoBean.getVipType() == 1){
                                    iv_vip_time.setBackgroundResource(R.mipmap.ic_vip_by);
                                }else if (userInfoBean.getVipType() == 2){
                                    iv_vip_time.setBackgroundResource(R.mipmap.ic_vip_bn);
                                }

                                // An empty expiry leaves the previous text in tv_yxq; a value such
                                // as "A——B" is shown as "有效期：A-B".
                                if (StringUtils.isNotEmpty(userInfoBean.getYxq())){
                                    tv_yxq.setText("有效期："+userInfoBean.getYxq().replace("——","-"));
                                }

                            } else {
                                // GONE rather than INVISIBLE, so the membership block takes no
                                // space for non-members.
                                ll_vip_content.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }
    /**
     * {@link OnClickListener}
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        // Branches compare view ids one by one; a click on an unregistered id falls through every
        // branch and does nothing.
        int id = view.getId();
        if (id == R.id.sb_scan_box){
            // The scan screen reports through this listener; only a failure produces visible
            // feedback here.
            ScanBoxActivity.start(getAttachActivity(), new ScanBoxActivity.OnScanResultListener() {
                @Override
                public void onResult(String result) {

                }

                @Override
                public void onFail() {
                    toast("条形码识别错误");
                }
            });
        }else if (id == R.id.sb_setting_personal) {
            startActivity(NewPersonalDataActivity.class);
        } else if (id == R.id.sb_setting_address) {
            AddressManagerActivity.start(getAttachActivity());
        } else if (id == R.id.sb_medicine_report) {
            UseMedicineListReportActivity.start(getAttachActivity());
        }else if (id == R.id.sb_helper) {
            HelperTodayMedicineActivity.start(getAttachActivity());
        } else if (id == R.id.sb_setting_user_agreement) {
            //用户协议
            BrowserActivity.start(getAttachActivity(), AppConfig.getHostUrl() + "h5/#/pages/wypage/yhxy");
        } else if (id == R.id.sb_setting_agreement) {
            //隐私协议
            BrowserActivity.start(getAttachActivity(), AppConfig.getHostUrl() + "h5/#/pages/wypage/yszc");
        } else if (id == R.id.sb_setting_about) {
            //关于我们
            BrowserActivity.start(getAttachActivity(), AppConfig.getHostUrl() + "h5/#/pages/wypage/about");
        } else if (id == R.id.sb_setting_feedback) {
            //意见反馈
            FeedBackActivity.start(getAttachActivity());
        } else if (id == R.id.sb_setting_update) {

            // The request is sent on each tap, with no cached result, so the answer always comes
            // from the server.
            EasyHttp.get(this)
                    .api(new GetVersionCodeApi().setMobileType("0"))
                    .request(new HttpCallback<HttpData<UpdateVersionBean>>(this) {
                        @Override
                        public void onSucceed(HttpData<UpdateVersionBean> data) {
                            if (data != null && data.getData() != null) {
                                UpdateVersionBean versionBean = data.getData();
                                //更新版本 (an empty or unreadable code counts as no newer version)
                                int versionCode = NumberUtils.toInt(versionBean.getVersionCode());
                                // Only a value of exactly 1 forces the update; any other value
                                // lets the dialog be dismissed.
                                boolean forceUpdate = versionBean.getForceUpdate() == 1;
                                // Example: server code "12" against an installed code of 11 opens
                                // the dialog; "11" or an unparsable code (read as 0) shows the
                                // no-update toast instead.
                                if (versionCode > AppConfig.getVersionCode()) {
                                    new UpdateDialog.Builder(getAttachActivity())
                                            // 版本名
                                            .setVersionName(versionBean.getVersion())
                                            // 是否强制更新
                                            .setForceUpdate(forceUpdate)
                                            // 更新日志
                                            .setUpdateLog(versionBean.getContent())
                                            .setDownloadUrl(versionBean.getUrl())
                                            .show();
                                } else {
                                    toast(R.string.update_no_update);
                                }
                            }
                        }
                    });
        } else if (id == R.id.sb_setting_cache) {
            // 清除内存缓存（必须在主线程）
            GlideApp.get(getActivity()).clearMemory();
            // Disk work is handed to the pool thread so the click handler returns at once.
            ThreadPoolManager.getInstance().execute(() -> clearCacheInBackground());
        } else if (id == R.id.sb_setting_exit) {
            // Order matters: the stored user is cleared and stopconnect is called before
            // navigation, so the login screen does not start with the previous session still held.
            SPManager.instance(getAttachActivity()).clearUserInfo();
            SDKManager.getInstance().stopconnect();
            startActivity(LoginActivityy.class);
            // Called after the login screen is started and with LoginActivityy.class as the
            // argument, which leaves the screen just opened in place while the rest of the stack
            // is finished.
            ActivityManager.getInstance().finishAllActivities(LoginActivityy.class);
        }
    }

    /**
     * Runs on a pool thread; the size is recomputed only after both the local and Glide disk
     * caches are cleared, and the view update is passed to post rather than set from this thread.
     */
    private void clearCacheInBackground() {
        // 清除本地缓存
        CacheDataManager.clearAllCache(getAttachActivity());
        // 清除 Glide 缓存（必须在子线程）
        GlideApp.get(getActivity()).clearDiskCache();
        // 重新计算缓存并显示
        post(() -> mCleanCacheView.setRightText(CacheDataManager.getTotalCacheSize(getActivity())));
    }
}
