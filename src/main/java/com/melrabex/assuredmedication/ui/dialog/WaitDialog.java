/*
 * Builds a centered loading dialog from wait_dialog whose only content is a message line.
 */
package com.melrabex.assuredmedication.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.melrabex.assuredmedication.R;

/**
 *    desc   : 等待加载对话框
 */
public final class WaitDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.wait_dialog);
            setGravity(Gravity.CENTER);
            // Uncancelable from construction, so whatever shows it has to dismiss it when the wait
            // ends.
            setCancelable(false);
            mMessageView = findViewById(R.id.tv_wait_message);
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }
    }
}
