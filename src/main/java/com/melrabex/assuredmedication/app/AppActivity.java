/*
 * Base for the app's screens. After the base layout step, initLayout sends the title bar's clicks
 * to this activity and, unless a subclass turns it off, applies an immersive status bar with the
 * title bar offset below it. The title bar is found by searching the content view and is then
 * cached. The status bar config is built once by createStatusBarConfig, which subclasses can
 * override along with isStatusBarDarkFont. Failed requests end in onFail, which toasts the
 * exception's message, and a left title bar click acts as back.
 */
package com.melrabex.assuredmedication.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;

/**
 *    desc   : 业务 Activity 基类：标题栏、沉浸式状态栏、吐司、请求失败提示
 */
public abstract class AppActivity extends BaseActivity
        implements OnTitleBarListener, OnHttpListener<Object> {

    /** 标题栏对象 */
    private TitleBar mTitleBar;
    /** 状态栏沉浸 */
    private ImmersionBar mImmersionBar;

    @Override
    protected void initLayout() {
        // getTitleBar() below searches getContentView(), so the base layout step comes first.
        super.initLayout();

        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }

        // 初始化沉浸式状态栏
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();

            // 设置标题栏沉浸
            if (getTitleBar() != null) {
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
    }

    /** 是否使用沉浸式状态栏 */
    public boolean isStatusBarEnabled() {
        return true;
    }

    /** 状态栏字体深色模式 */
    public boolean isStatusBarDarkFont() {
        return true;
    }

    /** 获取状态栏沉浸的配置对象 */
    public ImmersionBar getStatusBarConfig() {
        // Built on first use and then reused, so an override of createStatusBarConfig or
        // isStatusBarDarkFont counts only for that first call.
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    /** 初始化沉浸式状态栏 */
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                // 默认状态栏字体颜色为黑色
                .statusBarDarkFont(isStatusBarDarkFont());
    }

    /**
     * The page that the system re-created for a ViewPager position after a restart (tagged with
     * the pager's id and the position), or the given new page when there is none.
     */
    @SuppressWarnings("unchecked")
    protected <F extends Fragment> F restoredPage(@IdRes int pagerId, int position, F page) {
        // FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position, so
        // position 2 gives a tag ending in ":2"; the cast assumes the restored page has the
        // caller's type.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position);
        return restored != null ? (F) restored : page;
    }

    /** The TitleBar in this screen's layout, or null */
    public TitleBar getTitleBar() {
        // Only a found TitleBar is cached; while none exists, the search runs again on each call.
        if (mTitleBar == null) {
            mTitleBar = obtainTitleBar(getContentView());
        }
        return mTitleBar;
    }

    private static TitleBar obtainTitleBar(ViewGroup group) {
        if (group == null) {
            return null;
        }
        // The search is depth-first in child order: the first TitleBar met wins, and the group
        // passed in is not itself tested.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TitleBar) {
                return (TitleBar) view;
            } else if (view instanceof ViewGroup) {
                TitleBar titleBar = obtainTitleBar((ViewGroup) view);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }

    @Override
    public void setTitle(@StringRes int id) {
        setTitle(getString(id));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    /** 标题栏左边的 View 被点击了 */
    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    public void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    public void toast(@StringRes int id) {
        ToastUtils.show(id);
    }

    public void toast(Object object) {
        ToastUtils.show(object);
    }

    /** 请求成功：默认不处理 */
    @Override
    public void onSucceed(Object result) {
    }

    /** 请求出错：提示错误信息 */
    @Override
    public void onFail(Exception e) {
        // The message is the one RequestHandler.requestFail settled on, such as its
        // network-failure text.
        toast(e.getMessage());
    }
}
