/*
 * Builds a bottom-sheet dialog for choosing allergies in three groups: medicines, foods and
 * contacts. The constructor inflates the layout and routes clicks from the close icon and the
 * confirm button to onClick. setSelList supplies the preselected entries. setList then adds one
 * tappable chip per entry to each group's flow layout, coloured by whether its text is in that
 * group's selected list. Tapping a chip toggles its colour and adds its text to, or removes it
 * from, that list. On confirm, each selected list is joined with commas and handed to the
 * listener. setSelList must run before setList, because chips read the selected lists only when
 * they are built.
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

/**
 * 功能描述:过敏史
 */
public final class AllergicMedicalHistory {

    /**
     * Chained setters return this, so calls can be strung together before the dialog is created
     * and shown.
     */
    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final LayoutInflater mInflater;

        private final FlowLayout mFlowLayout;
        private final FlowLayout mFlowLayout1;
        private final FlowLayout mFlowLayout2;

        private final SubmitButton tv_date_confirm;
        private final ImageView mCancelView;

        /**
         * When true, onClick dismisses the dialog before notifying the listener, so both the close
         * icon and the confirm button close it.
         */
        private boolean mAutoDismiss = true;

        // 接口回调
        private OnListener mListener;

        private List<String> medicineData = new ArrayList<>();
        private List<String> foodData = new ArrayList<>();
        private List<String> touchData = new ArrayList<>();

        /**
         * These start empty, so calling setList without setSelList shows every chip unselected and
         * confirm yields empty strings.
         */
        private List<String> foodSelData = new ArrayList<>();
        private List<String> touchSelData = new ArrayList<>();
        private List<String> medicineSelData = new ArrayList<>();

        /**
         * onSelected gets each group as one comma-joined string. onCancel defaults to doing
         * nothing, so callers only have to implement onSelected.
         */
        public interface OnListener<T> {
            void onSelected(String medicine, String food, String contact);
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

            // Both views are registered with the base builder, which sends their clicks to onClick
            // below.
            setOnClickListener(mCancelView,tv_date_confirm);
        }

        @Override
        public Builder setGravity(int gravity) {
            // CENTER and CENTER_VERTICAL switch to a scale animation. Any other gravity keeps the
            // bottom slide set in the constructor.
            if (gravity == Gravity.CENTER) {
                setAnimStyle(BaseDialog.ANIM_SCALE);
            } else if (gravity == Gravity.CENTER_VERTICAL) {
                setAnimStyle(BaseDialog.ANIM_SCALE);
            }
            return super.setGravity(gravity);
        }

        /**
         * 设置默认选中的药品，食物，接触物
         * @param selectedMedicines 默认选中的药品
         * @param selectedFoods 默认选中的食物
         * @param selectedContacts 默认选中的接触物
         * @return
         */
        public Builder setSelList(List<String> selectedMedicines,List<String> selectedFoods,List<String> selectedContacts){
            // The lists are kept by reference, so later chip taps add to and remove from the
            // caller's own lists.
            medicineSelData = selectedMedicines;
            foodSelData = selectedFoods;
            touchSelData = selectedContacts;

            return this;
        }
        /**
         * 设置列表数据源
         */
        public Builder setList(List<String> medicines,List<String> foods,List<String> contacts) {
            // The three source lists must be non-null, because each loop below calls size() on
            // them.
            this.medicineData = medicines;
            this.foodData = foods;
            this.touchData = contacts;

            for(int i = 0;i<medicines.size();i++){
                // The chip is inflated with attachToRoot false and is added to the flow layout
                // explicitly at the end of the iteration.
                TextView tv = (TextView) mInflater.inflate(R.layout.search_history_tv, mFlowLayout, false);
                tv.setText(medicines.get(i));

                // The chip's text is captured for the click listener, and selection is decided by
                // String equality through contains().
                String text = tv.getText().toString();
                if(medicineSelData.contains(text)){
                    // The DARKEN filter tints the chip's background. Selected chips are green with
                    // white text; unselected chips are light grey with dark grey text.
                    tv.getBackground().setColorFilter(Color.parseColor("#56CA8D"), PorterDuff.Mode.DARKEN);
                    tv.setTextColor(Color.WHITE);
                }else{
                    tv.getBackground().setColorFilter(Color.parseColor("#ECECEC"), PorterDuff.Mode.DARKEN);
                    tv.setTextColor(Color.parseColor("#4B4B4B"));
                }
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap flips the state: a chip whose text is selected turns grey and
                        // its text is removed, otherwise it turns green and its text is appended.
                        // Selection order is therefore tap order.
                        if(medicineSelData.contains(text)){
                            tv.getBackground().setColorFilter(Color.parseColor("#ECECEC"), PorterDuff.Mode.DARKEN);
                            tv.setTextColor(Color.parseColor("#4B4B4B"));
                            medicineSelData.remove(text);
                        }else{
                            tv.getBackground().setColorFilter(Color.parseColor("#56CA8D"), PorterDuff.Mode.DARKEN);
                            tv.setTextColor(Color.WHITE);
                            medicineSelData.add(text);
                        }
                    }
                });
                mFlowLayout.addView(tv);
            }


            // Foods follow the same build-and-toggle pattern, using foodSelData and the second
            // flow layout.
            for(int i = 0;i<foods.size();i++){
                TextView tv = (TextView) mInflater.inflate(R.layout.search_history_tv, mFlowLayout1, false);
                tv.setText(foods.get(i));

                String text = tv.getText().toString();
                if(foodSelData.contains(text)){
                    tv.getBackground().setColorFilter(Color.parseColor("#56CA8D"), PorterDuff.Mode.DARKEN);
                    tv.setTextColor(Color.WHITE);

                }else{
                    tv.getBackground().setColorFilter(Color.parseColor("#ECECEC"), PorterDuff.Mode.DARKEN);
                    tv.setTextColor(Color.parseColor("#4B4B4B"));
                }
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(foodSelData.contains(text)){
                            tv.getBackground().setColorFilter(Color.parseColor("#ECECEC"), PorterDuff.Mode.DARKEN);
                            tv.setTextColor(Color.parseColor("#4B4B4B"));
                            foodSelData.remove(text);
                        }else{
                            tv.getBackground().setColorFilter(Color.parseColor("#56CA8D"), PorterDuff.Mode.DARKEN);
                            tv.setTextColor(Color.WHITE);
                            foodSelData.add(text);
                        }
                    }
                });
                mFlowLayout1.addView(tv);
            }

            // Contacts follow the same pattern, using touchSelData and the third flow layout.
            for(int i = 0;i<contacts.size();i++){
                TextView tv = (TextView) mInflater.inflate(R.layout.search_history_tv, mFlowLayout2, false);
                tv.setText(contacts.get(i));

                String text = tv.getText().toString();
                if(touchSelData.contains(text)){
                    tv.getBackground().setColorFilter(Color.parseColor("#56CA8D"), PorterDuff.Mode.DARKEN);
                    tv.setTextColor(Color.WHITE);
                }else{
                    tv.getBackground().setColorFilter(Color.parseColor("#ECECEC"), PorterDuff.Mode.DARKEN);
                    tv.setTextColor(Color.parseColor("#4B4B4B"));
                }
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(touchSelData.contains(text)){
                            tv.getBackground().setColorFilter(Color.parseColor("#ECECEC"), PorterDuff.Mode.DARKEN);
                            tv.setTextColor(Color.parseColor("#4B4B4B"));
                            touchSelData.remove(text);
                        }else{
                            tv.getBackground().setColorFilter(Color.parseColor("#56CA8D"), PorterDuff.Mode.DARKEN);
                            tv.setTextColor(Color.WHITE);
                            touchSelData.add(text);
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
            // Pass false to keep the dialog open after a button tap, for example to validate the
            // choice before closing it.
            mAutoDismiss = dismiss;
            return this;
        }

        /**
         * 设置点击事件
         */
        public Builder setListener(OnListener<String> listener) {
            // Only the most recently set listener is kept.
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Dismissal happens before either callback runs, so listeners see an already dismissed
            // dialog when auto-dismiss is on.
            if (mAutoDismiss) {
                dismiss();
            }
            // The close icon reports through onCancel with the dialog instance. Confirm is ignored
            // entirely when no listener is set.
            if (view == mCancelView) {
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            } else if (view == tv_date_confirm && mListener != null) {
                // 将选中的各项以逗号拼接后回调
                String medicine = StringUtils.join(medicineSelData.toArray(new String[medicineSelData.size()]), ",");
                Log.i("AllergicDialog", "最新的 StringUtils.join：" + medicine);
                // For example, selecting "A" and then "B" gives "A,B", and an empty selection
                // joins to an empty string.
                String food = StringUtils.join(foodSelData.toArray(new String[foodSelData.size()]), ",");
                Log.i("AllergicDialog", "最新的 StringUtils.join：" + food);
                String touch = StringUtils.join(touchSelData.toArray(new String[touchSelData.size()]), ",");
                Log.i("AllergicDialog", "最新的 StringUtils.join：" + touch);
                // The arguments follow the group order medicine, food and contact, each one a
                // comma-joined string.
                mListener.onSelected(medicine, food, touch);
            }
        }
    }
}
