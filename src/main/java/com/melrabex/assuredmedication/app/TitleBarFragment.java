/*
 * Fragment base that looks up a TitleBar in its own view. Only when a subclass returns true from
 * isStatusBarEnabled does it apply an immersive status bar: the title bar is offset when the view
 * is created, and the status bar config, built once, is applied again on every resume. Dark status
 * bar text follows the hosting AppActivity unless overridden.
 */
package com.melrabex.assuredmedication.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;

/**
 *    desc   : 带标题栏的 Fragment 基类：可选的沉浸式状态栏
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A> {

    /** 状态栏沉浸 */
    private ImmersionBar mImmersionBar;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // 设置标题栏沉浸
        TitleBar titleBar = getTitleBar();
        // Done before super.onViewCreated; getView() already returns the new view at this point.
        if (titleBar != null && isStatusBarEnabled()) {
            ImmersionBar.setTitleBar(this, titleBar);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on each resume, so the fragment resumed last sets the status bar, even if
        // other fragments in the same activity set it before.
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
        }
    }

    /** 是否在 Fragment 使用沉浸式 */
    public boolean isStatusBarEnabled() {
        return false;
    }

    /** 获取状态栏沉浸的配置对象 */
    protected ImmersionBar getStatusBarConfig() {
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    /** 初始化沉浸式 */
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                // 默认状态栏字体颜色为黑色
                .statusBarDarkFont(isStatusBarDarkFont());
    }

    /** 获取状态栏字体颜色 */
    protected boolean isStatusBarDarkFont() {
        // 返回真表示黑色字体
        return getAttachActivity().isStatusBarDarkFont();
    }

    /** The TitleBar in this fragment's layout, or null */
    public TitleBar getTitleBar() {
        // Not cached: the search runs on each call, and the result is null before the view exists
        // or after it is destroyed.
        View view = getView();
        return view instanceof ViewGroup ? findTitleBar((ViewGroup) view) : null;
    }

    private static TitleBar findTitleBar(ViewGroup group) {
        if (group instanceof TitleBar) {
            return (TitleBar) group;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                TitleBar titleBar = findTitleBar((ViewGroup) child);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }
}
