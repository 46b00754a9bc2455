/*
 * Covers the layout's content with one full-size text view, built the first time it is needed,
 * that shows either a no-data message or an error message. hide() only sets it GONE, so the same
 * view is reused next time. show() moves the view to the top of the child order and stores the
 * retry listener. The view's click handler reads that listener only when clicked, so the most
 * recent show() decides what a click does.
 */
package com.melrabex.assuredmedication.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.action.StatusAction;

/**
 *    desc   : 状态布局：在内容之上盖一层提示（空数据 / 出错点击重试），hide() 去掉它
 */
public final class StatusLayout extends FrameLayout {

    /** 提示层（懒创建） */
    private TextView mHintView;
    /** 重试监听 */
    private StatusAction.OnRetryListener mListener;

    public StatusLayout(@NonNull Context context) {
        this(context, null);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** 提示层是否正在显示 */
    public boolean isShow() {
        // False before the first show, since the view does not exist yet.
        return mHintView != null && mHintView.getVisibility() == VISIBLE;
    }

    /** 隐藏提示层 */
    public void hide() {
        if (mHintView != null) {
            mHintView.setVisibility(GONE);
        }
    }

    /** 显示空数据提示 */
    public void showEmpty() {
        // The null listener replaces any earlier error listener, so a click on the empty message
        // does nothing.
        show(R.string.status_layout_no_data, null);
    }

    /** 显示出错提示，点击后回调重试 */
    public void showError(StatusAction.OnRetryListener listener) {
        show(R.string.status_layout_error, listener);
    }

    private void show(int textId, StatusAction.OnRetryListener listener) {
        if (mHintView == null) {
            mHintView = new TextView(getContext());
            mHintView.setId(R.id.tv_status_hint);
            mHintView.setGravity(Gravity.CENTER);
            mHintView.setBackgroundColor(Color.WHITE);
            mHintView.setTextColor(Color.parseColor("#999999"));
            mHintView.setClickable(true);
            mHintView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onRetry(this);
                }
            });
        }
        // Re-adds the view when it is detached or when children were added above it: with three
        // children and the view at index 0, it is removed and added again at index 2.
        if (mHintView.getParent() == null || indexOfChild(mHintView) != getChildCount() - 1) {
            removeView(mHintView);
            // 提示层盖在内容之上
            addView(mHintView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Set on every show, so an error's listener does not outlive a later showEmpty().
        mListener = listener;
        mHintView.setText(textId);
        mHintView.setVisibility(VISIBLE);
    }
}
