/*
 * Builds one editable row per medicine in the host activity's medicineHelperBeanList and writes
 * every choice (start and end date, doses per day, tablets per dose, time slots) straight into
 * that medicine's bean. setDate clears the container filled in initView and rebuilds it, so it
 * must run after initView. A row is valid when the number of selected time slots equals the daily
 * dose count; the slot toggles and the count picker both recompute this and show or hide the row's
 * error text. The next button moves the host's pager to page 2 only when every bean is valid.
 */
package com.melrabex.assuredmedication.ui.fragment;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.action.StatusAction;
import com.melrabex.assuredmedication.aop.SingleClick;
import com.melrabex.assuredmedication.app.TitleBarFragment;
import com.melrabex.assuredmedication.http.response.MedicineHelperBean;
import com.melrabex.assuredmedication.ui.activity.HelperAddMedicineActivity;
import com.melrabex.assuredmedication.ui.dialog.pickerDialog.PickerDateDialog;
import com.melrabex.assuredmedication.ui.dialog.pickerDialog.PickerHightDialog;
import com.melrabex.assuredmedication.utils.LogUtil;
import com.melrabex.assuredmedication.utils.MyTime;
import com.melrabex.assuredmedication.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Hosted by HelperAddMedicineActivity, whose medicineHelperBeanList and mViewPager fields it reads
 * and drives directly, so it only works attached to that activity.
 */
public final class HelperSetMedicineTimeFragment extends TitleBarFragment<HelperAddMedicineActivity> implements StatusAction {

    /**
     * Target of showComplete and showEmpty, handed to StatusAction through getStatusLayout.
     */
    private StatusLayout mStatusLayout;
    private List<String> mAddMedicine = new ArrayList<>();

    /**
     * Holds the inflated medicine rows; setDate empties it before adding new ones, so rows never
     * pile up across calls.
     */
    private LinearLayout ll_set_time_content;
    private TextView tv_next;


    /**
     * Plain factory; the fragment takes no arguments and gets all its data from the attached
     * activity.
     */
    public static HelperSetMedicineTimeFragment newInstance() {
        return new HelperSetMedicineTimeFragment();
    }

    /**
     * Only tv_next is registered with this handler in initView, so other views never reach the
     * branch.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == tv_next){
            // Stops at the first bean whose isOK is false and shows a toast without paging. For
            // example, a bean with takeCount 2 but one selected slot blocks the move. An empty
            // list passes straight through.
            for (MedicineHelperBean medicineHelperBean : getAttachActivity().medicineHelperBeanList){
                if (!medicineHelperBean.isOK()){
                    toast("药品服用次数与服用时间段不匹配，请重新设置");
                    return;
                }
            }
            getAttachActivity().mViewPager.setCurrentItem(2,true);
        }
    }

    private static int STATE = 0;
    /**
     * Rebuilds every row and resets each bean to defaults: today's date for start and end, 1 dose
     * per day, 1 tablet per dose, and the first slot selected. Calling it again therefore discards
     * choices the user already made.
     */
    public void setDate(){
        //根据 药品 创建 布局
        if (getAttachActivity().medicineHelperBeanList.size() > 0){
            showComplete();
            ll_set_time_content.removeAllViews();

            // Each iteration creates its own takeModleList, which all listeners of that row share.
            // It holds slot labels in click order, so the joined takeMode follows tap order rather
            // than screen order.
            for (MedicineHelperBean medicineHelperBean : getAttachActivity().medicineHelperBeanList){
                //存放 选中的服用时间段
                List<String> takeModleList = new ArrayList<>();

                View medicineView = View.inflate(getAttachActivity(),R.layout.helper_add_medicine_time_item,null);

                TextView tv_name = medicineView.findViewById(R.id.tv_name);
                TextView tv_start_time = medicineView.findViewById(R.id.tv_start_time);
                TextView tv_select_end_time = medicineView.findViewById(R.id.tv_select_end_time);
                TextView tv_select_long_time = medicineView.findViewById(R.id.tv_select_long_time);

                TextView tv_day_time = medicineView.findViewById(R.id.tv_day_time);
                TextView tv_time_num = medicineView.findViewById(R.id.tv_time_num);

                TextView tv_befor = medicineView.findViewById(R.id.tv_befor);
                TextView tv_middle = medicineView.findViewById(R.id.tv_middle);
                TextView tv_after = medicineView.findViewById(R.id.tv_after);
                TextView tv_sleep = medicineView.findViewById(R.id.tv_sleep);

                TextView tv_set_error = medicineView.findViewById(R.id.tv_set_error);

                tv_name.setText(medicineHelperBean.getMedicineName());

                //设置开始时间
                tv_start_time.setText(MyTime.getTime_yyyy_MM_dd(System.currentTimeMillis()));
                // The bean gets today's date as well as the label, so it carries a start date even
                // if the picker is never opened.
                medicineHelperBean.setStartTime(MyTime.getTime_yyyy_MM_dd(System.currentTimeMillis()));
                tv_start_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDateDialog((TextView) v,tv_select_long_time,medicineHelperBean,true);
                    }
                });

                //设置结束时间
                tv_select_end_time.setText(MyTime.getTime_yyyy_MM_dd(System.currentTimeMillis()));
                // End date also defaults to today, giving a one-day range until the user picks
                // otherwise.
                medicineHelperBean.setEndTime(MyTime.getTime_yyyy_MM_dd(System.currentTimeMillis()));
                tv_select_end_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDateDialog((TextView) v,tv_select_long_time,medicineHelperBean,false);
                    }
                });
                //长期
                tv_select_long_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the row as long-term by highlighting this button and writing a
                        // fixed marker string into endTime. The end-date label keeps its old text.
                        // Picking an end date later overwrites the marker and greys this button
                        // again (see showDateDialog).
                        tv_select_long_time.setTextColor(Color.parseColor("#3E9DE7"));
                        tv_select_end_time.setTextColor(Color.parseColor("#ff485062"));
                        medicineHelperBean.setEndTime("长期");
                    }
                });

                //设置 每天服用次数
                tv_day_time.setText("1");
                // Starting at 1 matches the single preselected slot below, so every fresh row
                // begins valid.
                medicineHelperBean.setTakeCount(1);
                tv_day_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> list = new ArrayList<>();
                        // Offers 1 to 4 doses per day, one per slot button in the row.
                        for (int i = 1; i < 5; i++){
                            list.add(i+"");
                        }
                        showDataDialog((TextView)v,list,medicineHelperBean,true,tv_set_error,takeModleList);
                    }
                });

                //设置 每次几片
                tv_time_num.setText("1");
                medicineHelperBean.setTakeDose(1);
                tv_time_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> list = new ArrayList<>();
                        // Offers 1 to 19 tablets per dose.
                        for (int i = 1; i < 20; i++){
                            list.add(i+"");
                        }
                        showDataDialog((TextView)v,list,medicineHelperBean,false,tv_set_error,takeModleList);
                    }
                });

                //设置 时间点
                medicineHelperBean.setTakeMode(tv_befor.getText().toString());
                takeModleList.add(tv_befor.getText().toString());
                tv_befor.setSelected(true);
                // Valid from the start because takeCount 1 equals the one selected slot.
                medicineHelperBean.setOK(true);
                medicineHelperBean.setDayCount(takeModleList.size());
                LogUtil.d("takeModleList","==== "+takeModleList.toString());
                tv_befor.setTextColor(Color.parseColor("#3E9DE7"));
                tv_after.setTextColor(Color.parseColor("#ff485062"));
                tv_middle.setTextColor(Color.parseColor("#ff485062"));
                tv_sleep.setTextColor(Color.parseColor("#ff485062"));

                tv_befor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips this slot, adds or removes its label, recomputes dayCount and
                        // compares it with takeCount. Example: takeCount 2, first slot selected,
                        // tap this one: list has 2 entries, row valid, takeMode becomes both
                        // labels joined by a comma. takeMode is rewritten only on a match, so a
                        // row flagged invalid keeps its last matching takeMode.
                        if(tv_befor.isSelected()) {//已经选中
                            tv_befor.setTextColor(Color.parseColor("#ff485062"));
                            tv_befor.setSelected(false);
                            // Removal is by text, so it drops the first list entry equal to this
                            // label.
                            takeModleList.remove(tv_befor.getText().toString());
                        }else{
                            tv_befor.setTextColor(Color.parseColor("#3E9DE7"));
                            tv_befor.setSelected(true);
                            takeModleList.add(tv_befor.getText().toString());
                        }
                        medicineHelperBean.setDayCount(takeModleList.size());
                        if (medicineHelperBean.getTakeCount() != medicineHelperBean.getDayCount()){
                            medicineHelperBean.setOK(false);
                            tv_set_error.setVisibility(View.VISIBLE);
                        }else{
                            medicineHelperBean.setOK(true);
                            tv_set_error.setVisibility(View.GONE);
                            String takeMode = StringUtils.join(takeModleList.toArray(new String[takeModleList.size()]), ",");
                            medicineHelperBean.setTakeMode(takeMode);
                        }
                        LogUtil.d("takeModleList","takeModleList ==== "+takeModleList.toString());
                        LogUtil.d("takeModleList","reverse_str ==== "+takeModleList.toString());
                    }
                });

                // Same toggle and validation as the first slot, applied to the second slot button.
                tv_middle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(tv_middle.isSelected()) {//已经选中
                            tv_middle.setTextColor(Color.parseColor("#ff485062"));
                            tv_middle.setSelected(false);
                            takeModleList.remove(tv_middle.getText().toString());
                        }else{
                            tv_middle.setTextColor(Color.parseColor("#3E9DE7"));
                            tv_middle.setSelected(true);
                            takeModleList.add(tv_middle.getText().toString());
                        }
                        medicineHelperBean.setDayCount(takeModleList.size());
                        if (medicineHelperBean.getTakeCount() != medicineHelperBean.getDayCount()){
                            medicineHelperBean.setOK(false);
                            tv_set_error.setVisibility(View.VISIBLE);
                        }else{
                            medicineHelperBean.setOK(true);
                            tv_set_error.setVisibility(View.GONE);
                            String takeMode = StringUtils.join(takeModleList.toArray(new String[takeModleList.size()]), ",");
                            medicineHelperBean.setTakeMode(takeMode);
                        }
                        LogUtil.d("takeModleList","takeModleList ==== "+takeModleList.toString());
                        LogUtil.d("takeModleList","reverse_str ==== "+takeModleList.toString());
                    }
                });

                // Same toggle and validation as the first slot, applied to the third slot button.
                tv_after.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(tv_after.isSelected()) {//已经选中
                            tv_after.setTextColor(Color.parseColor("#ff485062"));
                            tv_after.setSelected(false);
                            takeModleList.remove(tv_after.getText().toString());
                        }else{
                            tv_after.setTextColor(Color.parseColor("#3E9DE7"));
                            tv_after.setSelected(true);
                            takeModleList.add(tv_after.getText().toString());
                        }
                        medicineHelperBean.setDayCount(takeModleList.size());
                        if (medicineHelperBean.getTakeCount() != medicineHelperBean.getDayCount()){
                            medicineHelperBean.setOK(false);
                            tv_set_error.setVisibility(View.VISIBLE);
                        }else{
                            medicineHelperBean.setOK(true);
                            tv_set_error.setVisibility(View.GONE);
                            String takeMode = StringUtils.join(takeModleList.toArray(new String[takeModleList.size()]), ",");
                            medicineHelperBean.setTakeMode(takeMode);
                        }
                        LogUtil.d("takeModleList","takeModleList ==== "+takeModleList.toString());
                        LogUtil.d("takeModleList","reverse_str ==== "+takeModleList.toString());
                    }
                });

                // Same toggle and validation as the first slot, applied to the fourth slot button.
                tv_sleep.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(tv_sleep.isSelected()) {//已经选中
                            tv_sleep.setTextColor(Color.parseColor("#ff485062"));
                            tv_sleep.setSelected(false);
                            takeModleList.remove(tv_sleep.getText().toString());
                        }else{
                            tv_sleep.setTextColor(Color.parseColor("#3E9DE7"));
                            tv_sleep.setSelected(true);
                            takeModleList.add(tv_sleep.getText().toString());
                        }
                        medicineHelperBean.setDayCount(takeModleList.size());
                        if (medicineHelperBean.getTakeCount() != medicineHelperBean.getDayCount()){
                            medicineHelperBean.setOK(false);
                            tv_set_error.setVisibility(View.VISIBLE);
                        }else{
                            medicineHelperBean.setOK(true);
                            tv_set_error.setVisibility(View.GONE);
                            String takeMode = StringUtils.join(takeModleList.toArray(new String[takeModleList.size()]), ",");
                            medicineHelperBean.setTakeMode(takeMode);
                        }
                        LogUtil.d("takeModleList","takeModleList ==== "+takeModleList.toString());
                        LogUtil.d("takeModleList","reverse_str ==== "+takeModleList.toString());
                    }
                });

                // The row is attached only after all its listeners are bound.
                ll_set_time_content.addView(medicineView);

            }
        }else{
            // With no medicines, the status layout's empty state replaces the row list.
            showEmpty();
        }
    }

    /**
     * Serves both date fields; isStartTime picks whether the result goes to startTime or endTime.
     * The text view passed in is relabelled and highlighted on confirm.
     */
    private void showDateDialog(TextView textView,TextView tv_select_long_time,MedicineHelperBean medicineHelperBean,boolean isStartTime){
        new PickerDateDialog.Builder(getAttachActivity())
                // 标题可以不用填写
                .setTitle("请选择时间")
                // 确定按钮文本
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                // 设置屏幕重力
                .setGravity(Gravity.BOTTOM)
                // 设置监听器
                .setListener(new PickerDateDialog.OnListener() {
                    @Override
                    public void onConfirm(String date) {
                        // An empty pick falls back to today's date, so the bean never stores an
                        // empty date.
                        if (StringUtils.isEmpty(date)){
                            date = MyTime.getTime_yyyy_MM_dd(System.currentTimeMillis());
                        }
                        if (isStartTime){
                            medicineHelperBean.setStartTime(date);
                        }else {
                            // Writing endTime replaces any long-term marker, which is why the
                            // long-term button is greyed here.
                            medicineHelperBean.setEndTime(date);
                            tv_select_long_time.setTextColor(Color.parseColor("#ff485062"));
                        }
                        textView.setText(date);
                        textView.setTextColor(Color.parseColor("#3E9DE7"));
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {}
                })
                .show();
    }

    /**
     * When isTakeCount is true, the value is the daily dose count and the row is re-validated.
     * Otherwise it is the tablets per dose. The list must be an ArrayList because it is cast for
     * setData, and every entry must parse as an int.
     */
    private void showDataDialog(TextView textView,final List<String> list,MedicineHelperBean medicineHelperBean,boolean isTakeCount,TextView tv_set_error,List<String> takeModleList){
        new PickerHightDialog.Builder(getAttachActivity())
                // 标题可以不用填写
                .setTitle("请选择")
                // 确定按钮文本
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                // 设置选择数据
                .setData((ArrayList<String>) list)
                // 设置屏幕重力
                .setGravity(Gravity.BOTTOM)
                // 设置监听器
                .setListener(new PickerHightDialog.OnListener() {
                    @Override
                    public void onConfirm(String value) {
                        // An empty pick falls back to the first option, which is "1" for both
                        // lists built in setDate.
                        if (StringUtils.isEmpty(value)){
                            value = list.get(0);
                        }
                        // Only the daily count takes part in validation; the tablets-per-dose
                        // value never changes isOK. Example: two slots selected and a new count of
                        // 2 makes the row valid and rejoins takeMode from the row's slot list.
                        if (isTakeCount){
                            // Throws NumberFormatException if the picker returns text that is not
                            // an int.
                            medicineHelperBean.setTakeCount(Integer.parseInt(value));
                            if (medicineHelperBean.getTakeCount() != medicineHelperBean.getDayCount()){
                                medicineHelperBean.setOK(false);
                                tv_set_error.setVisibility(View.VISIBLE);
                            }else{
                                medicineHelperBean.setOK(true);
                                tv_set_error.setVisibility(View.GONE);
                                String takeMode = StringUtils.join(takeModleList.toArray(new String[takeModleList.size()]), ",");
                                medicineHelperBean.setTakeMode(takeMode);
                            }
                        }else{
                            medicineHelperBean.setTakeDose(Integer.parseInt(value));
                        }
                        textView.setText(value);
                        textView.setTextColor(Color.parseColor("#3E9DE7"));
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {}
                })
                .show();
    }

    @Override
    protected void initView() {
        // Binds the views that setDate and getStatusLayout depend on; it must run before either of
        // them.
        mStatusLayout = findViewById(R.id.hl_status_hint);
        ll_set_time_content = findViewById(R.id.ll_set_time_content);

        tv_next = findViewById(R.id.tv_next);
        // Routes tv_next clicks to this fragment's onClick.
        setOnClickListener(tv_next);
    }

    @Override
    protected void initData() {

        // Handles only a null list here; rows are built only when setDate is called.
        if (getAttachActivity().medicineHelperBeanList == null){
            showEmpty();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.helper_add_medicine_time_fragment;
    }

    /**
     * Returns the opposite of the base class's default.
     */
    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }

    @Override
    public StatusLayout getStatusLayout() {
        // StatusAction's showComplete and showEmpty act on the layout returned here, which stays
        // null until initView runs.
        return mStatusLayout;
    }
}
