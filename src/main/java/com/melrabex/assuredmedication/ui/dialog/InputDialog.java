/*
 * Dialog with an optional title, one text field, and cancel and confirm buttons. The setters fill
 * the views and store the listener before the dialog is shown. A click on either button hides the
 * keyboard and dismisses the dialog, then either passes the typed text to onConfirm or calls
 * onCancel.
 */
package com.melrabex.assuredmedication.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.SingleClick;

/**
 *    desc   : 输入对话框：标题、一行输入、取消与确定
 */
public final class InputDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mTitleView;
        private final EditText mInputView;
        private final TextView mCancelView;
        private final TextView mConfirmView;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.input_dialog);
            mTitleView = findViewById(R.id.tv_input_title);
            mInputView = findViewById(R.id.et_input_message);
            mCancelView = findViewById(R.id.tv_input_cancel);
            mConfirmView = findViewById(R.id.tv_input_confirm);
            setOnClickListener(mCancelView, mConfirmView);
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            // A null or empty title hides the title view entirely.
            mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        /** 输入框的初始内容，光标放在末尾 */
        public Builder setContent(CharSequence text) {
            mInputView.setText(text);
            // The length is read back from the field, so for content "abc" the cursor lands at 3,
            // after the last character.
            mInputView.setSelection(mInputView.getText().length());
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            hideKeyboard(mInputView);
            dismiss();
            // Without a listener, a click only closes the dialog.
            if (mListener == null) {
                return;
            }
            if (view == mConfirmView) {
                // The text is read after dismiss and passed exactly as typed, with no trimming, so
                // it may be empty.
                mListener.onConfirm(getDialog(), mInputView.getText().toString());
            } else if (view == mCancelView) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        /** 点击确定，content 为输入的内容 */
        void onConfirm(BaseDialog dialog, String content);

        /** 点击取消 */
        default void onCancel(BaseDialog dialog) {}
    }
}
