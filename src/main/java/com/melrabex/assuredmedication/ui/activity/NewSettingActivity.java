/*
 * Settings screen that sends each row tap to a profile, address, agreement or about page, clears
 * caches, or logs out. initView binds the cache row and registers the click targets, initData
 * shows the current cache size in that row, and onClick dispatches on the tapped view's id. Cache
 * clearing runs on a pool thread and posts the new size back to the UI thread.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.view.View;

import com.hjq.widget.layout.SettingBar;
import com.hjq.widget.view.SwitchButton;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.activity.LoginActivityy;
import com.melrabex.assuredmedication.aop.SingleClick;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.glide.GlideApp;
import com.melrabex.assuredmedication.manager.ActivityManager;
import com.melrabex.assuredmedication.manager.CacheDataManager;
import com.melrabex.assuredmedication.manager.ThreadPoolManager;
import com.melrabex.assuredmedication.other.AppConfig;
import com.melrabex.assuredmedication.push.manager.SDKManager;
import com.melrabex.assuredmedication.utils.SPManager;

/**
 *  设置页
 */
public final class NewSettingActivity extends AppActivity implements SwitchButton.OnCheckedChangeListener {



    /**
     * Row whose right-hand text shows the cache size; assigned in initView, so it is null until
     * then, and it is rewritten after each clear.
     */
    private SettingBar mCleanCacheView;


    @SingleClick
    @Override
    public void onClick(View view) {

        // Only the ids registered in initView reach this dispatch.
        if (view.getId() == R.id.sb_setting_personal) {//个人资料

            startActivity(NewPersonalDataActivity.class);

        } else if (view.getId() == R.id.sb_setting_address) {//地址管理

            AddressManagerActivity.start(this);
        } else if (view.getId() == R.id.sb_setting_agreement) {// 服务协议

            // The page is the configured host followed by a fixed hash route, opened in
            // BrowserActivity; the about row below works the same way with another route.
            BrowserActivity.start(this, AppConfig.getHostUrl() + "h5/#/pages/wypage/yhxy");

        } else if (view.getId() == R.id.sb_setting_about) {// 关于APP


            BrowserActivity.start(this, AppConfig.getHostUrl() + "h5/#/pages/wypage/ypadd");

        } else if (view.getId() == R.id.sb_setting_cache) {//清除缓存
            // 释放内存缓存和磁盘缓存
            GlideApp.get(getActivity()).clearMemory();
            // Glide's memory cache is cleared on the calling thread above, while file deletion and
            // Glide's disk cache clearing run here on the pool, since Glide rejects clearDiskCache
            // on the main thread.
            ThreadPoolManager.getInstance().execute(() -> {
                CacheDataManager.clearAllCache(this);
                GlideApp.get(getActivity()).clearDiskCache();

                // The size is read after clearing and the row is updated through post, back on the
                // UI thread, so it shows what remains.
                post(() ->mCleanCacheView.setRightText(CacheDataManager.getTotalCacheSize(getActivity())));
            });
        } else if (view.getId() == R.id.sb_setting_exit) {
            // 退出登陆
            SPManager.instance(getApplicationContext()).clearUserInfo();
            // Logout order: stored user info is cleared first, then the push connection is
            // stopped, the login screen is opened, and every other activity is finished so back
            // cannot return to a logged-in screen.
            SDKManager.getInstance().stopconnect();
            startActivity(LoginActivityy.class);
            ActivityManager.getInstance().finishAllActivities(LoginActivityy.class);
        }
        
    }


    @Override
    protected int getLayoutId() {
        return R.layout.new_setting_activity;
    }

    @Override
    protected void initView() {

        // Must be assigned before initData reads it.
        mCleanCacheView = findViewById(R.id.sb_setting_cache);
        setOnClickListener(R.id.sb_setting_personal, R.id.sb_setting_agreement, R.id.sb_setting_about,
                R.id.sb_setting_cache, R.id.sb_setting_address, R.id.sb_setting_exit);
    }

    @Override
    protected void initData() {
        mCleanCacheView.setRightText(CacheDataManager.getTotalCacheSize(this));
    }


    @Override
    public void onCheckedChanged(SwitchButton button, boolean checked) {
        // Shows the new checked state as a toast.
        toast(checked);
    }
}
