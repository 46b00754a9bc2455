/*
 * Shows one NumberPicker column labelled with the strings from setData and returns the chosen
 * string on confirm. The wheel's integer value is an index into mData, which setData keeps in the
 * range 0..size-1, so onClick maps it back with mData.get. Both buttons dismiss first, and without
 * a listener nothing else happens.
 */
package com.melrabex.assuredmedication.ui.dialog.pickerDialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.SingleClick;

import java.util.ArrayList;

/**
 *    desc   : 单列选择对话框（体重、身高、次数、时间等，取值来自 setData）
 */
public final class PickerHightDialog {

    public static final class Builder extends BaseDialog.Builder<Builder>
            implements View.OnClickListener {

        private final TextView mTitleView;
        private final TextView mConfirmView;
        private final TextView mCancelView;
        private final NumberPicker mPicker;

        /**
         * setData stores the caller's list itself, not a copy, so later changes to it alter what
         * confirm returns while the wheel keeps its old labels.
         */
        private ArrayList<String> mData = new ArrayList<>();
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.picker_hight_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            mTitleView = findViewById(R.id.tv_picker_title);
            mConfirmView = findViewById(R.id.tv_picker_confirm);
            mCancelView = findViewById(R.id.tv_picker_cancel);
            mPicker = findViewById(R.id.np_picker_value);
            mPicker.setWrapSelectorWheel(false);
            setOnClickListener(mConfirmView, mCancelView);
        }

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

        /**
         * The values shown, top to bottom; the first one starts selected.
         */
        public Builder setData(ArrayList<String> data) {
            mData = data == null ? new ArrayList<>() : data;
            // Old labels are cleared before the range changes. NumberPicker rejects a labels array
            // shorter than its range and reads labels by value, so a stale array could be too
            // short for the new range.
            mPicker.setDisplayedValues(null);
            mPicker.setMinValue(0);
            // Max is size-1, floored at 0: five items give 0..4. An empty list gives 0..0 with no
            // labels, so the wheel shows the bare number 0.
            mPicker.setMaxValue(Math.max(mData.size() - 1, 0));
            if (!mData.isEmpty()) {
                mPicker.setDisplayedValues(mData.toArray(new String[0]));
            }
            mPicker.setValue(0);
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
                // The item under the wheel, index 0 if it was never turned; "" with no data.
                mListener.onConfirm(mData.isEmpty() ? "" : mData.get(mPicker.getValue()));
            } else if (view == mCancelView) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        /**
         * 选择完成
         */
        void onConfirm(String value);

        /**
         * 点击取消
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
