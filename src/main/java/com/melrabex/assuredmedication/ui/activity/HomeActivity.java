/*
 * Hosts the app's four main pages in a ViewPager driven by a bottom navigation bar and keeps the
 * two in step. A tab tap moves the pager through onNavigationItemSelected, while onNewIntent and
 * setCurrentPage move the pager and then select the matching tab. Callers choose the opening page
 * by passing a fragment class to start, and onNewIntent maps that class to a pager position. On
 * startup the activity also checks the server for a newer version and starts push for a stored
 * user. On back it needs a double press before it sends the task to the background and finishes
 * every activity.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.Permissions;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.app.AppFragment;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetVersionCodeApi;
import com.melrabex.assuredmedication.http.response.UpdateVersionBean;
import com.melrabex.assuredmedication.http.response.UserInfoBean;
import com.melrabex.assuredmedication.manager.ActivityManager;
import com.melrabex.assuredmedication.other.AppConfig;
import com.melrabex.assuredmedication.other.DoubleClickHelper;
import com.melrabex.assuredmedication.push.manager.SDKManager;
import com.melrabex.assuredmedication.push.util.L;
import com.melrabex.assuredmedication.ui.dialog.UpdateDialog;
import com.melrabex.assuredmedication.ui.fragment.DruggistFragment;
import com.melrabex.assuredmedication.ui.fragment.HomeFragment;
import com.melrabex.assuredmedication.ui.fragment.MeFragmentNew;
import com.melrabex.assuredmedication.utils.SPManager;

/**
 *    desc   : 首页业务
 */
public final class HomeActivity extends AppActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Opens on the home page.
     */
    public static void start(Context context) {
        start(context, HomeFragment.class);
    }

    /**
     * The fragment class travels as a Serializable extra under "index", which onNewIntent reads
     * back to pick the page.
     */
    public static void start(Context context, Class<? extends AppFragment<?>> fragmentClass) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("index", fragmentClass);
        // 如果当前没有 Activity 的上下文，就加入新的任务栈
        if (!(context instanceof Activity)) {
            // Android requires this flag when an activity is started from a context that is not an
            // Activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private BottomNavigationView mBottomNavigationView;
    public ViewPager mViewPager;

    /** ViewPager 适配器 */
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;
    /**
     * Filled by initPush from stored preferences; stays null when nothing is stored.
     */
    private UserInfoBean userInfoBean;
    @Override
    protected int getLayoutId() {
        return R.layout.home_activity;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.vp_home_pager);
        mBottomNavigationView = findViewById(R.id.bv_home_navigation);
        // A null tint list keeps each icon's own colours instead of tinting them by selection
        // state.
        mBottomNavigationView.setItemIconTintList(null);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        Menu menu = mBottomNavigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Each tab's long-click handler returns true, which consumes the long press so the
            // default long-press behaviour never runs.
            mBottomNavigationView.findViewById(menu.getItem(i).getItemId()).setOnLongClickListener(v -> true);
        }
        requestPermission();
        getUpdate();

    }

    private void getUpdate() {
        EasyHttp.get(this)
                .api(new GetVersionCodeApi().setMobileType("0"))
                .request(new HttpCallback<HttpData<UpdateVersionBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UpdateVersionBean> data) {
                        if (data == null){
                            return;
                        }
                        UpdateVersionBean updateVersionBean = data.getData();
                        // The server sends the version code as a string; it is parsed and compared
                        // with the installed code.
                        int versionCode = Integer.parseInt(updateVersionBean.getVersionCode());
                        // Only the value 1 forces the update; any other value leaves it optional.
                        boolean force = updateVersionBean.getForceUpdate() == 1;
                        // For example, a server code of "12" against an installed 11 shows the
                        // dialog; an equal or lower code shows nothing.
                        if (versionCode > AppConfig.getVersionCode()) {
                            new UpdateDialog.Builder(getContext())
                                    .setVersionName(updateVersionBean.getVersion())
                                    .setForceUpdate(force)
                                    .setUpdateLog(updateVersionBean.getContent())
                                    .setDownloadUrl(updateVersionBean.getUrl())
                                    .show();
                        }
                    }
                });
    }

    @Permissions({"android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"})
    private void requestPermission() {

    }



    @Override
    protected void initData() {
        // The order of addition fixes the positions 0 to 3. The switches in onNewIntent,
        // setCurrentPage and onNavigationItemSelected depend on this order, so reordering pages
        // means updating all of them.
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(HomeFragment.newInstance());
        mPagerAdapter.addFragment(DruggistFragment.newInstance(false));
        mPagerAdapter.addFragment(DruggistFragment.newInstance(true));
        mPagerAdapter.addFragment(MeFragmentNew.newInstance());
        mViewPager.setAdapter(mPagerAdapter);
        // Runs after setAdapter because the page lookup in onNewIntent needs the populated
        // adapter.
        onNewIntent(getIntent());


        initPush();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }
    /**
     * 初始化推送
     */
    private void initPush() {
        // The user is read from stored preferences under "userinfo"; with no stored user, push is
        // not initialised.
        userInfoBean=SPManager.instance(getApplicationContext()).getModel("userinfo",UserInfoBean.class);
        if(userInfoBean==null){
            return;
        }
        SDKManager.getInstance()
                .init(getApplicationContext(),userInfoBean.getUserId(),false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.info("huacaisdk","HomeActivity onResume");

    }

    @Override
    protected void onPause() {
        super.onPause();
        L.info("huacaisdk","HomeActivity onPause");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 跳转到指定的 Item
        int position = mPagerAdapter.getFragmentIndex((Class) getSerializable("index"));
        if (position == -1) {
            return;
        }
        // setSelectedItemId also fires onNavigationItemSelected, which sets the same pager item
        // again, so the second call changes nothing.
        mViewPager.setCurrentItem(position);
        switch (position){
            case 0:
                mBottomNavigationView.setSelectedItemId(R.id.menu_home);
                break;
            case 1:
                mBottomNavigationView.setSelectedItemId(R.id.home_ai);
                break;
            case 2:
                mBottomNavigationView.setSelectedItemId(R.id.home_single);
                break;
            case 3:
                mBottomNavigationView.setSelectedItemId(R.id.home_me);
                break;


        }

    }
    /**
     * 设置当前页面
     */
    public void setCurrentPage(int position) {
        // Uses the same position-to-tab mapping as onNewIntent; a position outside 0 to 3 moves
        // the pager but selects no tab.
        mViewPager.setCurrentItem(position);
        switch (position){
            case 0:
                mBottomNavigationView.setSelectedItemId(R.id.menu_home);
                break;
            case 1:
                mBottomNavigationView.setSelectedItemId(R.id.home_ai);
                break;
            case 2:
                mBottomNavigationView.setSelectedItemId(R.id.home_single);
                break;
            case 3:
                mBottomNavigationView.setSelectedItemId(R.id.home_me);
                break;


        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_home:
                mViewPager.setCurrentItem(0);
                return true;
            case R.id.home_ai:
                mViewPager.setCurrentItem(1);
                return true;
            case R.id.home_single:
                mViewPager.setCurrentItem(2);
                return true;
            case R.id.home_me:
                mViewPager.setCurrentItem(3);
                return true;
            default:
                break;
        }
        // Returning false for an unknown id leaves that item unselected in the bar.
        return false;
    }

    @Override
    public void onBackPressed() {
        // The first press only shows the exit hint; only a second press that DoubleClickHelper
        // counts as a double click continues.
        if (!DoubleClickHelper.isOnDoubleClick()) {
            toast(R.string.home_exit_hint);
            return;
        }

        // 将当前任务栈移到后台
        moveTaskToBack(false);

        // Finishing waits 300 ms after the task has been moved to the background.
        postDelayed(() -> {
            // 销毁掉所有的界面
            ActivityManager.getInstance().finishAllActivities();
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the adapter and the listener drops the pager's and the bar's references to the
        // fragments and to this activity.
        mViewPager.setAdapter(null);
        mBottomNavigationView.setOnNavigationItemSelectedListener(null);
    }
}
