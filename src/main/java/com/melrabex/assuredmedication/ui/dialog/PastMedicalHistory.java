/*
 * Builds a bottom-sliding dialog that shows past-medical-history options as tappable tags in a
 * flow layout and lets the user toggle several of them. The selected strings live in one list that
 * tag clicks add to and remove from. The confirm button joins that list with commas and hands the
 * result to the listener. setSelList must be called before setList, because each tag's colour is
 * fixed from the selection at the moment it is inflated.
 */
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

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class PastMedicalHistory {
    /**
     * 既往病史选择对话框
     */
    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements View.OnClickListener{

        /** 取消按钮 */
        private final ImageView mCancelView;
        /** 病史标签容器 */
        private FlowLayout mFlowLayout;
        private SubmitButton tv_date_confirm;
        private LayoutInflater mInflater;

        /** 监听器对象 */
        private OnListener mListener;
        /** 点击后是否自动关闭 */
        private boolean mAutoDismiss = true;
        /**
         * All option strings passed to setList, in display order.
         */
        private List<String> data = new ArrayList<>();
        /**
         * Texts of the currently selected tags, in the order they were selected. After setSelList
         * this is the caller's own list object, so toggling changes that list too.
         */
        private List<String> selData = new ArrayList<>();

        public Builder(Context context) {
            super(context);
            // Opens with the bottom slide animation by default; setGravity switches to scaling
            // when the dialog is centred.
            setContentView(R.layout.healthy_past_date_dialog);
            setAnimStyle(ANIM_BOTTOM);

            /*
               各控件的实例化
             */
            mCancelView = findViewById(R.id.iv_date_closer);
            mInflater = LayoutInflater.from(context);
            mFlowLayout = findViewById(R.id.flowlayout);
            tv_date_confirm = findViewById(R.id.tv_date_confirm);
            // Both the close icon and the confirm button are handled by this builder's onClick.
            setOnClickListener(mCancelView,tv_date_confirm);
        }

        @Override
        public Builder setGravity(int gravity) {
            if (gravity == Gravity.CENTER || gravity == Gravity.CENTER_VERTICAL) {
                // 居中显示时改用缩放动画
                setAnimStyle(ANIM_SCALE);
            }
            return super.setGravity(gravity);
        }

        /**
         * 设置已选列表
         *
         * @param list        列表
         */
        public Builder setSelList(List<String> list) {
            // Stores the reference only; tags already created by an earlier setList are not
            // recoloured.
            selData = list;
            return this;
        }

        /**
         * Appends one tag per string to any tags already in the layout, so each call adds more
         * views.
         */
        public Builder setList(List<String> list) {
            data = list;

            for (int i = 0; i < data.size(); i++) {
                // Passing the flow layout with attachToRoot false gives the tag its layout params;
                // it is added to the layout further down.
                TextView tv = (TextView) mInflater.inflate(R.layout.search_history_tv, mFlowLayout, false);
                tv.setText(data.get(i));
                // This text is the key checked against and stored in selData, so an option counts
                // as selected whenever an equal string is already in that list.
                final String text = tv.getText().toString();
                // 判断是否已选择
                if (selData.contains(text)) {
                    int color = Color.parseColor("#56CA8D");
                    tv.getBackground().setColorFilter(color, PorterDuff.Mode.DARKEN);
                    tv.setTextColor(Color.WHITE);
                } else {
                    int color = Color.parseColor("#ECECEC");
                    tv.getBackground().setColorFilter(color, PorterDuff.Mode.DARKEN);
                    tv.setTextColor(Color.parseColor("#4B4B4B"));
                }
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle follows list membership rather than the view's look. For
                        // example, if "Hypertension" is in selData, a tap removes it and paints
                        // the tag grey.
                        if(selData.contains(text)){
                            // 原来是选中状态，点击后不选中
                            int color = Color.parseColor("#ECECEC");
                            tv.getBackground().setColorFilter(color, PorterDuff.Mode.DARKEN);
                            tv.setTextColor(Color.parseColor("#4B4B4B"));
                            selData.remove(text);
                        } else {
                            // 原来是不选中状态，点击后选中
                            int color = Color.parseColor("#56CA8D");
                            tv.getBackground().setColorFilter(color, PorterDuff.Mode.DARKEN);
                            tv.setTextColor(Color.WHITE);
                            selData.add(text);
                        }
                    }
                });
                mFlowLayout.addView(tv);
            }
            return this;
        }

        /**
         * 设置点击后是否自动关闭
         */
        public Builder setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return this;
        }

        /**
         * 设置选择监听
         */
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        @SingleClick
        public void onClick(View view) {
            // The dialog closes before either callback runs.
            if (mAutoDismiss) {
                dismiss();
            }

            if (view == mCancelView) {
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            } else if (view == tv_date_confirm) {
                if (mListener != null) {
                    // For example, the selection ["Asthma", "Diabetes"] gives "Asthma,Diabetes",
                    // and an empty selection gives an empty string.
                    String result = StringUtils.join(selData.toArray(new String[selData.size()]), ",");
                    Log.i("diskkiller", "最新的 StringUtils.join：" + result);
                    mListener.onSelected(result);
                }
            }
        }

        /**
         * onCancel has an empty default, so a listener only has to implement onSelected.
         */
        public interface OnListener<T> {

            /**
             * 选择回调
             */
            void onSelected(String selection);

            /**
             * 取消回调
             */
            default void onCancel(BaseDialog dialog) {}
        }
    }

}
