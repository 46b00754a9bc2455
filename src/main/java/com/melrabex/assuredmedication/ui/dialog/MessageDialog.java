/*
 * Builds a confirm/cancel message dialog from the message_dialog layout. The constructor finds the
 * four text views and registers both buttons for clicks, and the setters fill in text. onClick
 * dismisses the dialog before handing the click to an optional OnListener. The title and the
 * cancel button hide themselves when given null or empty text, so passing no cancel text gives a
 * one-button notice.
 */
package com.melrabex.assuredmedication.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.SingleClick;

/**
 *    desc   : 消息对话框：标题、内容、取消与确定
 */
public final class MessageDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mTitleView;
        private final TextView mMessageView;
        private final TextView mCancelView;
        private final TextView mConfirmView;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.message_dialog);
            mTitleView = findViewById(R.id.tv_message_title);
            mMessageView = findViewById(R.id.tv_message_message);
            mCancelView = findViewById(R.id.tv_message_cancel);
            mConfirmView = findViewById(R.id.tv_message_confirm);
            // Only the two buttons are registered, so clicks on the title or message never reach
            // onClick.
            setOnClickListener(mCancelView, mConfirmView);
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            // Null or "" hides the title entirely rather than leaving an empty gap above the
            // message.
            mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        public Builder setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return this;
        }

        /** 取消按钮文本，为空时不显示取消按钮 */
        public Builder setCancel(CharSequence text) {
            mCancelView.setText(text);
            mCancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /** 点击后先关闭对话框，再通知监听器 */
        @SingleClick
        @Override
        public void onClick(View view) {
            // Dismissal comes first and does not depend on a listener, so each handled click
            // closes the dialog; the listener is then given the dialog object from getDialog().
            dismiss();
            if (mListener == null) {
                return;
            }
            if (view == mConfirmView) {
                mListener.onConfirm(getDialog());
            } else if (view == mCancelView) {
                mListener.onCancel(getDialog());
            }
        }
    }

    /**
     * Only onConfirm has to be implemented, because onCancel defaults to doing nothing.
     */
    public interface OnListener {

        /** 点击确定 */
        void onConfirm(BaseDialog dialog);

        /** 点击取消 */
        default void onCancel(BaseDialog dialog) {}
    }
}
