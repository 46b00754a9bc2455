/*
 * Shows a bottom sheet with one CheckBox row per setList item, labelled with String.valueOf. On
 * confirm, the listener gets a map from row index to the original item for each checked row. mData
 * and mRows stay index-aligned, so a row's position in mRows finds its item in mData. Multi-select
 * is the default; setSingleSelect makes onClick and setSelect uncheck every other row. Call
 * setSingleSelect before setSelect, because setSelect reads the mode at the moment it runs.
 */
package com.melrabex.assuredmedication.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.SingleClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 *    desc   : 选择对话框（默认多选，可设为单选），确定时交回选中项：位置 -> 内容
 */
public final class SelectDialog {

    public static final class Builder extends BaseDialog.Builder<Builder>
            implements View.OnClickListener {

        private final TextView mTitleView;
        private final LinearLayout mListView;
        private final TextView mConfirmView;
        private final TextView mCancelView;

        /**
         * Items in setList order; index i here is the item shown by mRows.get(i).
         */
        private final List<Object> mData = new ArrayList<>();
        private final List<CheckBox> mRows = new ArrayList<>();
        private boolean mSingle;
        @SuppressWarnings("rawtypes")
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.select_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            mTitleView = findViewById(R.id.tv_select_title);
            mListView = findViewById(R.id.ll_select_list);
            mConfirmView = findViewById(R.id.tv_select_confirm);
            mCancelView = findViewById(R.id.tv_select_cancel);
            setOnClickListener(mConfirmView, mCancelView);
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            return this;
        }

        /**
         * Replaces any earlier list completely and drops the old rows with their checked state, so
         * indices restart at 0.
         */
        public Builder setList(Object... data) {
            mData.clear();
            mData.addAll(Arrays.asList(data));
            mListView.removeAllViews();
            mRows.clear();
            for (Object item : mData) {
                CheckBox row = new CheckBox(getContext());
                row.setText(String.valueOf(item));
                row.setPadding(24, 24, 24, 24);
                // Rows report to this Builder's onClick, which tells them apart from the buttons
                // by looking them up in mRows.
                row.setOnClickListener(this);
                mRows.add(row);
                mListView.addView(row);
            }
            return this;
        }

        /** 单选：选中一项时取消其它项 */
        public Builder setSingleSelect() {
            mSingle = true;
            return this;
        }

        /** 默认选中的位置 */
        public Builder setSelect(int... positions) {
            for (int position : positions) {
                // Out-of-range positions are skipped silently. In single mode each accepted
                // position unchecks the rest, so setSelect(1, 3) leaves only row 3 checked.
                if (position >= 0 && position < mRows.size()) {
                    mRows.get(position).setChecked(true);
                    if (mSingle) {
                        check(position);
                    }
                }
            }
            return this;
        }

        @SuppressWarnings("rawtypes")
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        private void check(int position) {
            for (int i = 0; i < mRows.size(); i++) {
                mRows.get(i).setChecked(i == position);
            }
        }

        @SuppressWarnings("unchecked")
        @SingleClick
        @Override
        public void onClick(View view) {
            // A CheckBox has already flipped its own state when its click listener runs, so
            // multi-select needs nothing more here. In single mode check(row) re-checks the tapped
            // row, so tapping the selected row keeps it selected.
            int row = mRows.indexOf(view);
            if (row != -1) {
                if (mSingle) {
                    check(row);
                }
                return;
            }
            if (view == mConfirmView) {
                // Keys are row indices: with rows "A", "B", "C" and B and C checked, the map is
                // {1=B, 2=C}. If nothing is checked, an empty map is delivered.
                HashMap<Integer, Object> data = new HashMap<>();
                for (int i = 0; i < mRows.size(); i++) {
                    if (mRows.get(i).isChecked()) {
                        data.put(i, mData.get(i));
                    }
                }
                dismiss();
                if (mListener != null) {
                    mListener.onSelected(getDialog(), data);
                }
            } else if (view == mCancelView) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    /**
     * Nothing checks T against the items given to setList; the map holds those objects exactly as
     * they were passed.
     */
    public interface OnListener<T> {

        /**
         * 选择完成：选中项的位置和内容
         */
        void onSelected(BaseDialog dialog, HashMap<Integer, T> data);

        /**
         * 点击取消
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
