/*
 * Non-cancelable dialog showing an icon and a message that closes itself after mDuration
 * milliseconds. show posts the Builder itself as a Runnable with that delay, and run dismisses the
 * dialog only if it is still showing.
 */
package com.melrabex.assuredmedication.ui.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.hjq.base.BaseDialog;
import com.melrabex.assuredmedication.R;

/**
 *    desc   : 提示对话框：图标加文字，显示 duration 毫秒后自行关闭
 */
public final class HintDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> implements Runnable {

        private final ImageView mIconView;
        private final TextView mMessageView;

        /**
         * Delay in milliseconds, 2000 unless setDuration is called before show. A change made
         * after show does not affect the close that is already pending.
         */
        private int mDuration = 2000;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.hint_dialog);
            setAnimStyle(BaseDialog.ANIM_SCALE);
            setCancelable(false);
            mIconView = findViewById(R.id.iv_hint_icon);
            mMessageView = findViewById(R.id.tv_hint_message);
        }

        public Builder setIcon(@DrawableRes int id) {
            mIconView.setImageResource(id);
            return this;
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        public Builder setDuration(int duration) {
            mDuration = duration;
            return this;
        }

        @Override
        public BaseDialog show() {
            BaseDialog dialog = super.show();
            // 到时自动关闭，关闭监听随之触发
            postDelayed(this, mDuration);
            return dialog;
        }

        @Override
        public void run() {
            // This check covers a dialog that was already closed before the delay ran out.
            if (isShowing()) {
                dismiss();
            }
        }
    }
}
