package com.melrabex.assuredmedication.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.widget.view.SubmitButton;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.SingleClick;
import com.melrabex.assuredmedication.widget.FlowLayout;

import org.apache.commons.lang3.StringUtils;

/**
 * 功能描述:过敏史
 */
public final class AllergicMedicalHistory {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final LayoutInflater mInflater;

        private final FlowLayout mFlowLayout;
        private final FlowLayout mFlowLayout1;
        private final FlowLayout mFlowLayout2;

        private final SubmitButton tv_date_confirm;
        private final ImageView mCancelView;

        private boolean mAutoDismiss = true;

        // 接口回调
        private OnListener mListener;

        /**
         * Reassigned by setList. Used there to build the chips, in the order given.
         */
        private java.util.List<String> medicineData = new java.util.ArrayList<>();
        private java.util.List<String> foodData = new java.util.ArrayList<>();
        private java.util.List<String> touchData = new java.util.ArrayList<>();

        /**
         * Current food selection. It starts empty unless setSelList replaces it, and taps change
         * it.
         */
        private java.util.List<String> foodSelData = new java.util.ArrayList<>();
        private java.util.List<String> touchSelData = new java.util.ArrayList<>();
        private java.util.List<String> medicineSelData = new java.util.ArrayList<>();

        public interface OnListener<T> {
            /**
             * Receives the three comma-joined selection strings: medicine, food, then contact.
             */
            void onSelected(String date, String week, String time);
            default void onCancel(BaseDialog dialog) {}
        }

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.healthy_allergic_date_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);

            mCancelView = findViewById(R.id.iv_date_closer);
            mInflater = LayoutInflater.from(context);
            mFlowLayout =  findViewById(R.id.flowlayout);
            mFlowLayout1 =  findViewById(R.id.flowlayout1);
            mFlowLayout2 =  findViewById(R.id.flowlayout2);
            tv_date_confirm = findViewById(R.id.tv_date_confirm);

            // Both the close icon and the confirm button are routed to this builder's onClick.
            setOnClickListener(mCancelView,tv_date_confirm);
        }

        @Override
        public Builder setGravity(int gravity) {
            // Centered dialogs switch to the scale animation. Any other gravity keeps the bottom
            // animation set in the constructor.
            if (gravity == Gravity.CENTER) {
                setAnimStyle(BaseDialog.ANIM_SCALE);
            } else if (gravity == Gravity.CENTER_VERTICAL) {
                setAnimStyle(BaseDialog.ANIM_SCALE);
            }
            return super.setGravity(gravity);
        }

        /**
         * 设置默认选中的药品，食物，接触物
         * @param list1 默认选中的药品
         * @param list2 默认选中的食物
         * @param list3 默认选中的接触物
         * @return
         */
        public Builder setSelList(java.util.List<String> list1,java.util.List<String> list2,java.util.List<String> list3){
            // The caller's list objects are kept, not copied, and chip taps add to and remove from
            // them, so each must be non-null and allow changes. Call this before setList, which
            // reads these lists only while it builds the chips to pick their first colors.
            medicineSelData = list1;
            foodSelData = list2;
            touchSelData = list3;

            return this;
        }
        /**
         * 设置列表数据源
         */
        public Builder setList(java.util.List<String> list1,java.util.List<String> list2,java.util.List<String> list3) {
            // Each call appends chips without clearing the layouts, so calling it twice shows
            // every item twice. None of the three lists may be null.
            this.medicineData = list1;
            this.foodData = list2;
            this.touchData = list3;

            // Inflating with attachToRoot false lets the layout's parameters apply while the chip
            // is added explicitly below.
            for(int i = 0;i<list1.size();i++){
                TextView tv = (TextView) mInflater.inflate(R.layout.search_history_tv, mFlowLayout, false);
                tv.setText(list1.get(i));

                // The text is captured once, so the tap handler toggles this exact string.
                String str = tv.getText().toString();
                if(medicineSelData.contains(str)){
                    int currentColor = Color.parseColor("#56CA8D");
                    // DARKEN keeps the darker of the background and this color in each channel, so
                    // the green marks a selected chip.
                    tv.getBackground().setColorFilter(currentColor, PorterDuff.Mode.DARKEN);
                    tv.setTextColor(Color.WHITE);
                }else{
                    int currentColor = Color.parseColor("#ECECEC");
                    tv.getBackground().setColorFilter(currentColor, PorterDuff.Mode.DARKEN);
                    tv.setTextColor(Color.parseColor("#4B4B4B"));
                }
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Matching is by equal strings. Two chips with the same text share one
                        // selection entry, and remove drops only the first match.
                        if(medicineSelData.contains(str)){
                            int currentColor = Color.parseColor("#ECECEC");
                            tv.getBackground().setColorFilter(currentColor, PorterDuff.Mode.DARKEN);
                            tv.setTextColor(Color.parseColor("#4B4B4B"));
                            medicineSelData.remove(str);
                        }else{
                            int currentColor = Color.parseColor("#56CA8D");
                            tv.getBackground().setColorFilter(currentColor, PorterDuff.Mode.DARKEN);
                            tv.setTextColor(Color.WHITE);
                            medicineSelData.add(str);
                        }
                    }
                });
                mFlowLayout.addView(tv);
            }


            for(int i = 0;i<list2.size();i++){
                TextView tv = (TextView) mInflater.inflate(R.layout.search_history_tv, mFlowLayout1, false);
                tv.setText(list2.get(i));

                String str = tv.getText().toString();
                if(foodSelData.contains(str)){
                    int currentColor = Color.parseColor("#56CA8D");
                    tv.getBackground().setColorFilter(currentColor, PorterDuff.Mode.DARKEN);
                    tv.setTextColor(Color.WHITE);

                }else{
                    int currentColor = Color.parseColor("#ECECEC");
                    tv.getBackground().setColorFilter(currentColor, PorterDuff.Mode.DARKEN);
                    tv.setTextColor(Color.parseColor("#4B4B4B"));
                }
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(foodSelData.contains(str)){
                            int currentColor = Color.parseColor("#ECECEC");
                            tv.getBackground().setColorFilter(currentColor, PorterDuff.Mode.DARKEN);
                            tv.setTextColor(Color.parseColor("#4B4B4B"));
                            foodSelData.remove(str);
                        }else{
                            int currentColor = Color.parseColor("#56CA8D");
                            tv.getBackground().setColorFilter(currentColor, PorterDuff.Mode.DARKEN);
                            tv.setTextColor(Color.WHITE);
                            foodSelData.add(str);
                        }
                    }
                });
                mFlowLayout1.addView(tv);
            }

            for(int i = 0;i<list3.size();i++){
                TextView tv = (TextView) mInflater.inflate(R.layout.search_history_tv, mFlowLayout2, false);
                tv.setText(list3.get(i));

                String str = tv.getText().toString();
                if(touchSelData.contains(str)){
                    int currentColor = Color.parseColor("#56CA8D");
                    tv.getBackground().setColorFilter(currentColor, PorterDuff.Mode.DARKEN);
                    tv.setTextColor(Color.WHITE);
                }else{
                    int currentColor = Color.parseColor("#ECECEC");
                    tv.getBackground().setColorFilter(currentColor, PorterDuff.Mode.DARKEN);
                    tv.setTextColor(Color.parseColor("#4B4B4B"));
                }
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(touchSelData.contains(str)){
                            int currentColor = Color.parseColor("#ECECEC");
                            tv.getBackground().setColorFilter(currentColor, PorterDuff.Mode.DARKEN);
                            tv.setTextColor(Color.parseColor("#4B4B4B"));
                            touchSelData.remove(str);
                        }else{
                            int currentColor = Color.parseColor("#56CA8D");
                            tv.getBackground().setColorFilter(currentColor, PorterDuff.Mode.DARKEN);
                            tv.setTextColor(Color.WHITE);
                            touchSelData.add(str);
                        }
                    }
                });
                mFlowLayout2.addView(tv);
            }

            return this;
        }

        /**
         * 设置点击按钮后自动消失
         */
        public Builder setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return this;
        }

        /**
         * 设置点击事件
         */
        public Builder setListener(OnListener<String> listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Dismissing comes first, so the callback runs after the dialog is closed when
            // auto-dismiss is on.
            if (mAutoDismiss) {
                dismiss();
            }
            if (view == mCancelView) {
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            } else if (view == tv_date_confirm && mListener != null) {
                // 将选中的各项以逗号拼接后回调
                String medicine = StringUtils.join(medicineSelData.toArray(new String[medicineSelData.size()]), ",");
                Log.i("AllergicDialog", "最新的 StringUtils.join：" + medicine);
                String food = StringUtils.join(foodSelData.toArray(new String[foodSelData.size()]), ",");
                Log.i("AllergicDialog", "最新的 StringUtils.join：" + food);
                String touch = StringUtils.join(touchSelData.toArray(new String[touchSelData.size()]), ",");
                Log.i("AllergicDialog", "最新的 StringUtils.join：" + touch);
                // Despite the parameter names, this passes medicine, food and contact selections
                // in that order.
                mListener.onSelected(medicine, food, touch);
            }
        }
    }
}
