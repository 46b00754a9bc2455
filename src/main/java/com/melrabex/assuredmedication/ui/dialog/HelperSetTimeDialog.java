/*
 * Builds a dialog where the user picks one time for each of four daily moments (breakfast, lunch,
 * dinner and sleep) from cells laid out in two rows per moment. The constructor collects each
 * moment's cells with getViews and gives every cell a listener that clears its siblings,
 * highlights the tapped cell and stores its text in that moment's time field. The confirm button
 * passes the four stored strings to the listener, and the cancel button calls the listener's
 * cancel hook. Both buttons act only when a listener has been set.
 */
package com.melrabex.assuredmedication.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.toast.ToastUtils;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;

//选择服药时间
public final class HelperSetTimeDialog {
    public static final class Builder extends BaseDialog.Builder<Builder>
            implements View.OnClickListener {

        /**
         * These defaults are reported on confirm for any moment whose cells were never tapped;
         * this code highlights no cell for them.
         */
        private String breakfastTime = "6:00";
        private String lunchTime = "11:00";
        private String dinnerTime = "17:00";
        private String sleepTime = "20:00";
        private TextView tv_confirm;
        private TextView tv_cancle;

        private LinearLayout ll_breakfast_content1;
        private LinearLayout ll_breakfast_content2;


        private LinearLayout ll_lunch_content1;
        private LinearLayout ll_lunch_content2;


        private LinearLayout ll_dinner_content1;
        private LinearLayout ll_dinner_content2;


        private LinearLayout ll_sleep_content1;
        private LinearLayout ll_sleep_content2;


        /**
         * Cells for each moment, first row then second. Each cell listener walks its own group to
         * reset colours; the constructor fills these lists before it returns.
         */
        private List<TextView> breakfast;
        private List<TextView> lunch;
        private List<TextView> dinner;
        private List<TextView> sleep;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.helper_set_time_dialog);

            tv_confirm = findViewById(R.id.tv_confirm);
            tv_cancle = findViewById(R.id.tv_cancle);

            ll_breakfast_content1 = findViewById(R.id.ll_breakfast_content1);
            ll_breakfast_content2 = findViewById(R.id.ll_breakfast_content2);

            ll_lunch_content1 = findViewById(R.id.ll_lunch_content1);
            ll_lunch_content2 = findViewById(R.id.ll_lunch_content2);

            ll_dinner_content1 = findViewById(R.id.ll_dinner_content1);
            ll_dinner_content2 = findViewById(R.id.ll_dinner_content2);

            ll_sleep_content1 = findViewById(R.id.ll_sleep_content1);
            ll_sleep_content2 = findViewById(R.id.ll_sleep_content2);

            breakfast = getViews(ll_breakfast_content1, ll_breakfast_content2);
            // The breakfast cells follow the same pattern as the three groups below: reset every
            // cell in the group, highlight the tapped one, then store its text.
            for (TextView textView : breakfast) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing the whole group first leaves only the tapped cell highlighted.
                        // Without this step, earlier picks would stay marked even though only the
                        // last tap is stored.
                        for (TextView cell : breakfast) {
                            cell.getBackground().setColorFilter(Color.parseColor("#6E7084"), PorterDuff.Mode.DARKEN);
                        }
                        view.getBackground().setColorFilter(Color.parseColor("#5EB590"), PorterDuff.Mode.DARKEN);
                        // The stored value is the cell's displayed text; for example, tapping a
                        // cell that reads "7:00" sets breakfastTime to "7:00".
                        breakfastTime = ((TextView) view).getText().toString();
                        ToastUtils.show(breakfastTime);
                    }
                });
            }

            // The lunch cells repeat the breakfast logic against the lunch list and lunchTime.
            lunch = getViews(ll_lunch_content1, ll_lunch_content2);
            for (TextView textView : lunch) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (TextView cell : lunch) {
                            cell.getBackground().setColorFilter(Color.parseColor("#6E7084"), PorterDuff.Mode.DARKEN);
                        }
                        view.getBackground().setColorFilter(Color.parseColor("#5EB590"), PorterDuff.Mode.DARKEN);
                        lunchTime = ((TextView) view).getText().toString();
                        ToastUtils.show(lunchTime);

                    }
                });
            }

            // The dinner cells repeat the same logic against the dinner list and dinnerTime.
            dinner = getViews(ll_dinner_content1, ll_dinner_content2);
            for (TextView textView : dinner) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (TextView cell : dinner) {
                            cell.getBackground().setColorFilter(Color.parseColor("#6E7084"), PorterDuff.Mode.DARKEN);
                        }
                        view.getBackground().setColorFilter(Color.parseColor("#5EB590"), PorterDuff.Mode.DARKEN);
                        dinnerTime = ((TextView) view).getText().toString();
                        ToastUtils.show(dinnerTime);

                    }
                });
            }

            // The sleep cells repeat the same logic against the sleep list and sleepTime.
            sleep = getViews(ll_sleep_content1, ll_sleep_content2);
            for (TextView textView : sleep) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (TextView cell : sleep) {
                            cell.getBackground().setColorFilter(Color.parseColor("#6E7084"), PorterDuff.Mode.DARKEN);
                        }
                        view.getBackground().setColorFilter(Color.parseColor("#5EB590"), PorterDuff.Mode.DARKEN);
                        sleepTime = ((TextView) view).getText().toString();
                        ToastUtils.show(sleepTime);

                    }
                });
            }

            // Only the confirm and cancel buttons go through this builder's onClick; the time
            // cells use their own listeners set above.
            setOnClickListener( tv_confirm, tv_cancle);
        }

        /**
         * Collects the children of both rows in order, first row then second. Every child is cast
         * to TextView, so the rows must hold only text cells or the cast throws
         * ClassCastException. An empty row adds no cells.
         */
        private List<TextView> getViews(LinearLayout firstRow, LinearLayout secondRow) {
            List<TextView> cells = new ArrayList<>();
            int childCount1 = firstRow.getChildCount();
            int childCount2 = secondRow.getChildCount();
            for (int i = 0; i < childCount1; i++) {
                cells.add((TextView) firstRow.getChildAt(i));
            }
            for (int i = 0; i < childCount2; i++) {
                cells.add((TextView) secondRow.getChildAt(i));
            }
            return cells;
        }

        /**
         * This stays null until setListener is called, and while it is null both buttons do
         * nothing.
         */
        private OnListener mListener;

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {

            // Without a listener, a confirm tap neither dismisses the dialog nor reports anything,
            // so the dialog stays open.
            if (view == tv_confirm) {
                if (mListener != null) {
                    // Dismissal is requested before the listener is called.
                    dismiss();
                    // The arguments are passed in the order breakfast, lunch, dinner, sleep; for
                    // example, "6:00", "11:00", "17:00", "20:00" if no cell was tapped.
                    mListener.onConfirm(breakfastTime, lunchTime, dinnerTime, sleepTime);
                }
            } else if (view == tv_cancle) {
               // Cancel follows the same rule: without a listener there is no dismiss and no
               // callback.
               if(mListener!=null){
                   dismiss();
                   mListener.onCancel();
               }
            }
        }
    }

    /**
     * 弹窗点击监听
     */
    public interface OnListener {

        /**
         * 选择完成
         */
        void onConfirm(String breakfast, String lunch, String dinner, String sleep);

        /**
         * 点击取消
         */
        default void onCancel() {}
    }
}
