/*
 * Lets a screen that owns a StatusLayout switch between empty, error-with-retry and normal content
 * through default methods that all go through getStatusLayout(); a null layout turns each of them
 * into a no-op.
 */
package com.melrabex.assuredmedication.action;

import com.melrabex.assuredmedication.widget.StatusLayout;

/**
 *    desc   : 状态界面意图：空数据、错误（可重试）与正常内容之间切换
 */
public interface StatusAction {

    /** 获取状态布局 */
    StatusLayout getStatusLayout();

    /** 显示正常内容 */
    default void showComplete() {
        StatusLayout layout = getStatusLayout();
        // hide() runs only while the layout is showing, so a repeated showComplete skips it.
        if (layout == null || !layout.isShow()) {
            return;
        }
        layout.hide();
    }

    /** 显示空提示 */
    default void showEmpty() {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.showEmpty();
        }
    }

    /** 显示错误提示，点击后重试 */
    default void showError(OnRetryListener listener) {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.showError(listener);
        }
    }

    /** 重试监听 */
    interface OnRetryListener {

        /** 点击了重试 */
        void onRetry(StatusLayout layout);
    }
}
