/*
 * Builds a dialog that shows a list of labels as toggleable chips in a flow layout and reports the
 * chosen ones as a single comma-joined string. The caller passes the preselected labels with
 * setSelList and then the full list with setList, which inflates one chip per label and colours it
 * by whether the label is in the selection list. Each chip tap adds its text to that same list or
 * removes it. The confirm button joins the list for the listener, and the close button reports a
 * cancel instead.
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

public  final class FamilyMedicalHistory  {
   public  static final class Builder extends BaseDialog.Builder<Builder> implements View.OnClickListener{

    private final ImageView mCancelView;
    private final LayoutInflater mInflater;
    private FlowLayout mFlowLayout;
    private SubmitButton  tv_date_confirm;

    public Builder(Context context) {
        super(context);
        setContentView(R.layout.healthy_family_date_dialog);
        // The dialog starts with the slide-from-bottom animation; setGravity may replace it with
        // the scale animation.
        setAnimStyle(ANIM_BOTTOM);
        mCancelView = findViewById(R.id.iv_date_closer);
        mInflater = LayoutInflater.from(context);
        mFlowLayout = findViewById(R.id.flowlayout);
        tv_date_confirm = findViewById(R.id.tv_date_confirm);
        setOnClickListener(mCancelView,  tv_date_confirm);
    }

    /**
     * Centred gravities switch to the scale animation. Any other gravity keeps the animation set
     * earlier, which is ANIM_BOTTOM from the constructor.
     */
    @Override
    public Builder setGravity(int gravity) {
        // 动画要与重心位置配套
        if (gravity == Gravity.CENTER || gravity == Gravity.CENTER_VERTICAL) {
            setAnimStyle(ANIM_SCALE);
        }
        return super.setGravity(gravity);
    }



    /**
     * data holds the labels last passed to setList; selData holds the selected labels, which chip
     * taps edit and the confirm button joins.
     */
    private List<String> data = new ArrayList<>();
    private List<String> selData = new ArrayList<>();

    /**
     * Stores the caller's list itself rather than a copy, so later chip taps add to and remove
     * from that list. Call this before setList, because setList reads it once per chip to pick
     * each chip's starting colours.
     */
    public Builder setSelList(List<String> selData) {
        this.selData = selData;
        return this;
    }
    public Builder setList(List<String> list) {
        data = list;
        // Each label gets a newly inflated chip appended to the flow layout, so calling setList
        // again adds more chips instead of replacing the old ones.
        for (int i = 0; i < data.size(); i++) {
            TextView tv  = (TextView) mInflater.inflate(R.layout.search_history_tv, mFlowLayout, false);
            tv.setText(data.get(i));
            // The click listener below captures text, so the selection is keyed by label text, not
            // by chip; two chips with the same label share one selection state.
            String  text = tv.getText().toString();

//判断是否被选中
            if(selData.contains(text)){
                int green = Color.parseColor("#56CA8D");
                tv.getBackground().setColorFilter(green, PorterDuff.Mode.DARKEN);
                tv.setTextColor(Color.WHITE);
            }else{
                int gray = Color.parseColor("#ECECEC");
                tv.getBackground().setColorFilter(gray, PorterDuff.Mode.DARKEN);
                tv.setTextColor(Color.parseColor("#4B4B4B"));
            }

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle is decided by membership in the selection list, not by the chip's
                    // current colour, and the colour is then set to match the new membership.
                    if(selData.contains(text)){
                        //选中的点击后取消
                        tv.getBackground().setColorFilter(Color.parseColor("#ECECEC"), PorterDuff.Mode.DARKEN);
                        tv.setTextColor(Color.parseColor("#4B4B4B"));

                        // remove(Object) drops only the first matching entry.
                        selData.remove(text);
                    }else{
                        //没选中的点击后选中
                        tv.getBackground().setColorFilter(Color.parseColor("#56CA8D"), PorterDuff.Mode.DARKEN);
                        tv.setTextColor(Color.WHITE);

                        selData.add(text);
                    }

                }
            });

                mFlowLayout.addView(tv);
        }
        return this;
    }
    private boolean mAutoDismiss = true;

        public Builder setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return this;
        }

        private OnListener mListener;

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Dismissal happens before either branch, so with auto-dismiss on, a tap on close or
        // confirm closes the dialog even when no listener is set.
        if (mAutoDismiss) {
            dismiss();
        }

        if (view == mCancelView) {
            if (mListener != null) {
                mListener.onCancel(getDialog());
            }
        } else if (view == tv_date_confirm) {
            if (mListener != null) {
                // Labels are joined in list order, meaning preset entries first and then taps in
                // the order they were made; for example, ["A", "B"] gives "A,B".
                String join = StringUtils.join(selData.toArray(new String[selData.size()]), ",");
                Log.i("sampleuser","最新的 StringUtils.join："+join);
                mListener.onSelected(join);
            }
        }
    }

    /**
     * 弹窗点击监听
     */
    public interface OnListener<T> {

        /**
         * 选择完成
         */
        void onSelected(String selection);

        /**
         * 点击取消
         */
        default void onCancel(BaseDialog dialog){}


    }
}
}
