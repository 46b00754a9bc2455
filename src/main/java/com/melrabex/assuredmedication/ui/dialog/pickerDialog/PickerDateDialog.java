/*
 * Wraps a DatePicker in a bottom-sliding dialog. Confirm formats the picked day as text for
 * OnListener.onConfirm, and cancel passes the dialog to onCancel. Both buttons dismiss first, and
 * with no listener a click only dismisses. Unlike the other dialogs, the confirm callback gets
 * only the date string, not the dialog.
 */
package com.melrabex.assuredmedication.ui.dialog.pickerDialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.SingleClick;

import java.util.Locale;

/**
 *    desc   : 日期选择对话框，结果为 yyyy-MM-dd，初始为今天
 */
public final class PickerDateDialog {

    public static final class Builder extends BaseDialog.Builder<Builder>
            implements View.OnClickListener {

        private final TextView mTitleView;
        private final TextView mConfirmView;
        private final TextView mCancelView;
        private final DatePicker mDatePicker;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.picker_date_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            mTitleView = findViewById(R.id.tv_picker_title);
            mConfirmView = findViewById(R.id.tv_picker_confirm);
            mCancelView = findViewById(R.id.tv_picker_cancel);
            mDatePicker = findViewById(R.id.dp_picker_date);
            // Only confirm and cancel are registered, so turning the picker never reaches onClick.
            setOnClickListener(mConfirmView, mCancelView);
        }

        /**
         * Switches to the scale animation only for exactly CENTER or CENTER_VERTICAL. Any other
         * gravity keeps the bottom animation set in the constructor, and the gravity itself is
         * always passed on.
         */
        @Override
        public Builder setGravity(int gravity) {
            // 动画要与重心位置配套
            if (gravity == Gravity.CENTER || gravity == Gravity.CENTER_VERTICAL) {
                setAnimStyle(BaseDialog.ANIM_SCALE);
            }
            return super.setGravity(gravity);
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            return this;
        }

        public Builder setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return this;
        }

        public Builder setCancel(CharSequence text) {
            mCancelView.setText(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            dismiss();
            if (mListener == null) {
                return;
            }
            if (view == mConfirmView) {
                // DatePicker months are 0-based, hence the +1, and %02d pads it: month index 0
                // becomes "01". Locale.US keeps the digits ASCII whatever the device locale.
                mListener.onConfirm(String.format(Locale.US, "%04d-%02d-%02d",
                        mDatePicker.getYear(), mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth()));
            } else if (view == mCancelView) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        /**
         * 选择完成，日期为 yyyy-MM-dd
         */
        void onConfirm(String date);

        /**
         * 点击取消
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
