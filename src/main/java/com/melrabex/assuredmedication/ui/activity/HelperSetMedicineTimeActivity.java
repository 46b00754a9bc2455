/*
 * Shows one editable row for each medication entry passed in as JSON. The user can change start
 * and end dates, the daily count, the dose per time and the meal-time periods, then either post
 * the edited list or delete the record by id. A caller enters through start, which goes through a
 * logging aspect before startBody launches the screen; initData then parses the extras and setDate
 * builds the rows. Row listeners write straight into the shared beans and keep each bean's OK flag
 * in step with whether its daily count equals the number of chosen periods. The Next handler sits
 * behind a repeat-click guard and will not post while any bean is not OK; success of either
 * request returns RESULT_OK to the caller's listener.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.EasyUtils;
import com.hjq.http.listener.HttpCallback;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.action.StatusAction;
import com.melrabex.assuredmedication.aop.DebugLog;
import com.melrabex.assuredmedication.aop.DebugLogAspect;
import com.melrabex.assuredmedication.aop.SingleClick;
import com.melrabex.assuredmedication.aop.SingleClickAspect;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.DelHelperMedicineListApi;
import com.melrabex.assuredmedication.http.request.MedicineHelperUpdateApi;
import com.melrabex.assuredmedication.http.response.MedicineHelperBean;
import com.melrabex.assuredmedication.ui.dialog.pickerDialog.PickerDateDialog;
import com.melrabex.assuredmedication.ui.dialog.pickerDialog.PickerHightDialog;
import com.melrabex.assuredmedication.utils.GsonUtil;
import com.melrabex.assuredmedication.utils.MyTime;
import com.melrabex.assuredmedication.widget.StatusLayout;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.CodeSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * Each row keeps its state in two places: the bean, which is what gets posted, and a local period
 * list that only that row's listeners capture.
 */
public final class HelperSetMedicineTimeActivity extends AppActivity implements  StatusAction {

    private StatusLayout mStatusLayout;
    /**
     * Holds one inflated row per bean; setDate clears it before refilling, so calling setDate
     * again does not duplicate rows.
     */
    private LinearLayout ll_set_time_content;

    private TextView tv_next, tv_delet;

    /**
     * Record id read from the launching intent; only the delete request uses it.
     */
    private String id;
    private static int STATE = 0;
    /**
     * Parsed from the object_list extra in initData and edited in place by the row listeners, so
     * the list posted on Next carries every change made on screen.
     */
    private ArrayList<MedicineHelperBean> medicineHelperBeanList;
    private List<String> mAddMedicine=new ArrayList<String>();

    /**
     * Annotations read by reflection on first use and cached here, so later calls skip the lookup.
     */
    private static Annotation startAnnotation;
    private static Annotation onClickAnnotation;

    /**
     * Join point descriptions built once in the static initializer and reused on every call to
     * start and onClick.
     */
    private static JoinPoint.StaticPart startJoinPoint;
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        initJoinPoints();
    }

    /**
     * The signatures written out here as strings must match start and onClick, parameter types and
     * names included.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("HelperSetMedicineTimeActivity.java", HelperSetMedicineTimeActivity.class);
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.melrabex.assuredmedication.ui.activity.HelperSetMedicineTimeActivity", "com.hjq.base.BaseActivity:java.lang.String:java.util.ArrayList:com.melrabex.assuredmedication.ui.activity.HelperSetMedicineTimeActivity$OnChangeListener", "activity:id:medicineHelperBeanList:listener", "", "void"), 58);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melrabex.assuredmedication.ui.activity.HelperSetMedicineTimeActivity", "android.view.View", "view", "", "void"), 420);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.helper_add_medicine_time_activity;
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        try {
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The join point carries this activity as target and the clicked view as its only
            // argument; that argument ends up in the repeat-click tag below.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                // If onClick's signature changes, getDeclaredMethod throws NoSuchMethodException,
                // which the catch passes on unchanged through rethrow.
                annotation = HelperSetMedicineTimeActivity.class.getDeclaredMethod("onClick", View.class).getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }
            onClickAdvice(this, view, joinPoint, aspect, (ProceedingJoinPoint) joinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 防重复点击：同一方法同一参数在间隔时间内只执行一次
    private static final void onClickAdvice(HelperSetMedicineTimeActivity activity, View view, JoinPoint joinPoint,
                                            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint, SingleClick singleClick) {
        CodeSignature codeSignature = (CodeSignature) proceedingJoinPoint.getSignature();
        String className = codeSignature.getDeclaringType().getName();
        String methodName = codeSignature.getName();
        // The tag is the declaring class, the method name and each argument's string form, e.g.
        // ...HelperSetMedicineTimeActivity.onClick(<view toString>), so taps on different views
        // get different tags and never suppress each other.
        StringBuilder builder = new StringBuilder(className + "." + methodName);
        builder.append("(");
        Object[] parameterValues = proceedingJoinPoint.getArgs();
        for (int i = 0; i < parameterValues.length; i++) {
            Object arg = parameterValues[i];
            if (i == 0) {
                builder.append(arg);
            } else {
                builder.append(", ");
                builder.append(arg);
            }
        }
        String tag = builder.append(")").toString();
        long currentTimeMillis = System.currentTimeMillis();
        // Example with value() 1000: a tap at 5000 ms, then the same view at 5400 ms, gives 400 <
        // 1000 with equal tags, so the second tap is dropped and lastTime stays 5000. A third tap
        // at 5900 is also dropped (900), and one at 6100 passes (1100).
        if (currentTimeMillis
                - SingleClickAspect.getLastTime(aspect)
                < singleClick.value()
                && tag.equals(SingleClickAspect.getLastTag(aspect))) {
            Timber.tag("SingleClick");
            Timber.i("%s 毫秒内发生快速点击：%s", singleClick.value(), tag);
            return;
        }
        // Time and tag are recorded only for clicks that get through, and before onClickBody runs.
        SingleClickAspect.setLastTime(aspect,
                currentTimeMillis);
        SingleClickAspect.setLastTag(aspect,
                tag);
        onClickBody(activity, view, proceedingJoinPoint);
    }

    @DebugLog
    public static void start(BaseActivity activity, String id, ArrayList<MedicineHelperBean> objectList, HelperSetMedicineTimeActivity.OnChangeListener listener) {
        try {
            // A static method has no this or target; the argument array mirrors start's parameters
            // in order.
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, new Object[]{activity, id,objectList, listener});
            DebugLogAspect aspect = DebugLogAspect.aspectOf();
            // The state array order (activity, id, list, listener, join point) is the order
            // HelperSetMedicineTimeActivityStartClosure.run unpacks.
            ProceedingJoinPoint proceedingJoinPoint = new HelperSetMedicineTimeActivityStartClosure(new Object[]{activity, id,objectList, listener, joinPoint}).linkClosureAndJoinPoint(65536);
            Annotation annotation = startAnnotation;
            if (annotation == null) {
                // The class list must follow start's parameters exactly, or the lookup throws and
                // start fails before anything is launched.
                annotation = HelperSetMedicineTimeActivity.class.getDeclaredMethod("start", BaseActivity.class, String.class, ArrayList.class, HelperSetMedicineTimeActivity.OnChangeListener.class).getAnnotation(DebugLog.class);
                startAnnotation = annotation;
            }
            // startBody runs only when the logging aspect proceeds through the closure; whatever
            // the aspect does before and after wraps the launch.
            aspect.aroundJoinPoint(proceedingJoinPoint, (DebugLog) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void startBody(BaseActivity activity, String id, ArrayList objectList,
                                HelperSetMedicineTimeActivity.OnChangeListener listener, JoinPoint joinPoint) {
        // The extras keys id and object_list are the ones initData reads back; the list travels as
        // one JSON array string.
        Intent intent = new Intent(activity, HelperSetMedicineTimeActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("object_list", EasyUtils.listToJsonArray(objectList).toString());

        // RESULT_OK, which a successful save or delete sets, maps to onSucceed; any other code,
        // such as leaving with back, maps to onCancel. A null listener ignores the result.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }

            if (resultCode == RESULT_OK) {//成功修改
                listener.onSucceed();
            } else {
                listener.onCancel();
            }
        });
    }

    /**
     * Rebuilds the row container from medicineHelperBeanList, or shows the empty state when the
     * list has no entries. Each row's listeners capture that row's views, bean and period list, so
     * an edit never reaches another row.
     */
    public void setDate() {
        if (medicineHelperBeanList.size() > 0) {
            showComplete();
            ll_set_time_content.removeAllViews();
            for (MedicineHelperBean medicineHelperBean : medicineHelperBeanList) {
                // Per-row list of the chosen periods; the period toggles and the daily-count
                // picker read it to recount and to rebuild takeMode.
                List<String> takeModleList = new ArrayList<String>();
                View view = View.inflate(this, R.layout.helper_add_medicine_time_item, null);
                TextView tv_name = view.findViewById(R.id.tv_name);//药名
                TextView tv_start_time = view.findViewById(R.id.tv_start_time);//开始时间
                TextView tv_select_end_time = view.findViewById(R.id.tv_select_end_time);//结束时间
                TextView tv_select_long_time = view.findViewById(R.id.tv_select_long_time);//长期
                TextView tv_day_time = view.findViewById(R.id.tv_day_time);//每日几次
                TextView tv_time_num = view.findViewById(R.id.tv_time_num);//每次几片
                TextView tv_befor = view.findViewById(R.id.tv_befor);//早餐
                TextView tv_middle = view.findViewById(R.id.tv_middle);//午餐
                TextView tv_after = view.findViewById(R.id.tv_after);//晚餐
                TextView tv_sleep = view.findViewById(R.id.tv_sleep);//睡前
                TextView tv_set_error = view.findViewById(R.id.tv_set_error);//设置错误


                tv_name.setText(medicineHelperBean.getMedicineName());
                tv_start_time.setText(medicineHelperBean.getStartTime());
                tv_start_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDateDialog((TextView) v, tv_select_long_time, medicineHelperBean, true);
                    }
                });

                // An empty end time leaves both end-time views as the layout draws them. With the
                // long-term marker, the end view shows today's date only as display text while the
                // bean keeps the marker.
                if (StringUtils.isNotEmpty(medicineHelperBean.getEndTime())) {
                    if (medicineHelperBean.getEndTime().contains("长期")) {//长期不选时间
                        tv_select_long_time.setTextColor(Color.parseColor("#3E9DE7"));

                        tv_select_end_time.setTextColor(Color.parseColor("#ff485062"));
                        tv_select_end_time.setText(MyTime.getTime_yyyy_MM_dd(System.currentTimeMillis()));
                    } else {//非长期，停止服药日期
                        tv_select_long_time.setTextColor(Color.parseColor("#ff485062"));
                        tv_select_end_time.setTextColor(Color.parseColor("#3E9DE7"));
                        tv_select_end_time.setText(medicineHelperBean.getEndTime());
                    }
                }
                tv_select_end_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDateDialog((TextView) view, tv_select_long_time, medicineHelperBean, false);
                    }
                });
                // Tapping long-term only recolours the two views and stores the marker; the end
                // view keeps its last date text.
                tv_select_long_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tv_select_long_time.setTextColor(Color.parseColor("#3E9DE7"));

                        tv_select_end_time.setTextColor(Color.parseColor("#ff485062"));

                        medicineHelperBean.setEndTime("长期");
                    }
                });

                tv_day_time.setText(medicineHelperBean.getTakeCount() + "");
                tv_day_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> list = new ArrayList<String>();
                        // The daily count offers 1 to 4, since the loop runs for i = 1, 2, 3, 4.
                        for (int i = 1; i < 5; i++) {
                            list.add(i + "");
                        }
                        showDataDialog((TextView) v, list, medicineHelperBean, true, tv_set_error, takeModleList);
                    }
                });
                tv_time_num.setText(medicineHelperBean.getTakeDose()+"");
                tv_time_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> list = new ArrayList<String>();
                        // The dose per time offers 0 to 19: 20 values starting at 0.
                        for (int i = 0; i < 20; i++) {
                            list.add(i + "");
                        }
                        showDataDialog((TextView) v, list, medicineHelperBean, false, tv_set_error,takeModleList);
                    }
                });


                //根据已有服用时段设置选中状态
                String[] takeModeArray=StringUtils.split(medicineHelperBean.getTakeMode(), ",");
                // Every row starts as valid here, even when its stored count and periods differ;
                // only a later edit of the periods or the daily count can mark it invalid and
                // block Next.
                medicineHelperBean.setOK(true);
                // dayCount starts as the number of stored periods, so "早餐,晚餐" gives 2, and an
                // empty takeMode gives 0.
                medicineHelperBean.setDayCount(takeModeArray.length);
                // A period name outside the four cases still enters takeModleList and counts
                // toward dayCount, but selects no label.
                for (String s:takeModeArray) {
                    takeModleList.add(s);
                    switch (s){
                        case "早餐":
                            tv_befor.setSelected(true);
                            tv_befor.setTextColor(Color.parseColor("#3E9DE7"));
                            break;
                        case "午餐":
                            tv_middle.setSelected(true);
                            tv_middle.setTextColor(Color.parseColor("#3E9DE7"));
                            break;
                        case "晚餐":
                            tv_after.setSelected(true);
                            tv_after.setTextColor(Color.parseColor("#3E9DE7"));
                            break;
                        case "睡前":
                            tv_sleep.setSelected(true);
                            tv_sleep.setTextColor(Color.parseColor("#3E9DE7"));
                            break;
                        default:

                    }
                }

                // All four period labels share this rule: flip selection and colour, add or remove
                // the label text, then compare takeCount with the new list size. Example:
                // takeCount 2 with 早餐,晚餐 stored; tapping 午餐 gives size 3, so the row is flagged
                // and takeMode stays 早餐,晚餐; tapping 晚餐 off then gives size 2 and takeMode becomes
                // 早餐,午餐.
                tv_befor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tv_befor.isSelected()) {
                            tv_befor.setTextColor(Color.parseColor("#ff485062"));
                            tv_befor.setSelected(false);
                            // Add and remove use the label's text, so the labels must read exactly
                            // like the stored period names for a removal to find its entry.
                            takeModleList.remove(tv_befor.getText().toString());
                        } else {
                            tv_befor.setTextColor(Color.parseColor("#3E9DE7"));
                            tv_befor.setSelected(true);
                            takeModleList.add(tv_befor.getText().toString());
                        }
                        //查看判断设置是否准确
                        medicineHelperBean.setDayCount(takeModleList.size());

                        if (medicineHelperBean.getTakeCount() != medicineHelperBean.getDayCount()) {
                            medicineHelperBean.setOK(false);
                            tv_set_error.setVisibility(View.VISIBLE);
                        } else {

                            medicineHelperBean.setOK(true);
                            tv_set_error.setVisibility(View.GONE);
                            // takeMode is rewritten only when the counts match, and it keeps the
                            // order in which periods were added; a mismatched selection lives only
                            // in takeModleList.
                            String takeMode = StringUtils.join(takeModleList.toArray(new String[takeModleList.size()]), ",");
                            medicineHelperBean.setTakeMode(takeMode);
                        }
                    }
                });

                // Same toggle rule as the breakfast label, applied to lunch.
                tv_middle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tv_middle.isSelected()) {
                            tv_middle.setTextColor(Color.parseColor("#ff485062"));
                            tv_middle.setSelected(false);
                            takeModleList.remove(tv_middle.getText().toString());
                        } else {
                            tv_middle.setTextColor(Color.parseColor("#3E9DE7"));
                            tv_middle.setSelected(true);
                            takeModleList.add(tv_middle.getText().toString());
                        }
                        //查看判断设置是否准确
                        medicineHelperBean.setDayCount(takeModleList.size());
                        if (medicineHelperBean.getTakeCount() != medicineHelperBean.getDayCount()) {
                            medicineHelperBean.setOK(false);
                            tv_set_error.setVisibility(View.VISIBLE);
                        } else {
                            medicineHelperBean.setOK(true);
                            tv_set_error.setVisibility(View.GONE);
                            String takeMode = StringUtils.join(takeModleList.toArray(new String[takeModleList.size()]), ",");
                            medicineHelperBean.setTakeMode(takeMode);
                        }
                    }
                });
                // Same toggle rule, applied to dinner.
                tv_after.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tv_after.isSelected()) {
                            tv_after.setTextColor(Color.parseColor("#ff485062"));
                            tv_after.setSelected(false);
                            takeModleList.remove(tv_after.getText().toString());
                        } else {
                            tv_after.setTextColor(Color.parseColor("#3E9DE7"));
                            tv_after.setSelected(true);
                            takeModleList.add(tv_after.getText().toString());
                        }
                        //查看判断设置是否准确。
                        medicineHelperBean.setDayCount(takeModleList.size());
                        if (medicineHelperBean.getTakeCount() != medicineHelperBean.getDayCount()) {
                            medicineHelperBean.setOK(false);
                            tv_set_error.setVisibility(View.VISIBLE);
                        } else {
                            medicineHelperBean.setOK(true);
                            tv_set_error.setVisibility(View.GONE);
                            String takeMode = StringUtils.join(takeModleList.toArray(new String[takeModleList.size()]), ",");
                            medicineHelperBean.setTakeMode(takeMode);
                        }
                    }
                });
                // Same toggle rule, applied to bedtime.
                tv_sleep.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tv_sleep.isSelected()) {
                            tv_sleep.setTextColor(Color.parseColor("#ff485062"));
                            tv_sleep.setSelected(false);
                            takeModleList.remove(tv_sleep.getText().toString());
                        } else {
                            tv_sleep.setTextColor(Color.parseColor("#3E9DE7"));
                            tv_sleep.setSelected(true);
                            takeModleList.add(tv_sleep.getText().toString());
                        }
                        //查看判断设置是否准确
                        medicineHelperBean.setDayCount(takeModleList.size());
                        if (medicineHelperBean.getTakeCount() != medicineHelperBean.getDayCount()) {
                            medicineHelperBean.setOK(false);
                            tv_set_error.setVisibility(View.VISIBLE);
                        } else {
                            medicineHelperBean.setOK(true);
                            tv_set_error.setVisibility(View.GONE);
                            String takeMode = StringUtils.join(takeModleList.toArray(new String[takeModleList.size()]), ",");
                            medicineHelperBean.setTakeMode(takeMode);
                        }
                    }
                });
                ll_set_time_content.addView(view);
            }
        } else {
            showEmpty();
        }
    }

    /**
     * Date picker for one row. isStart decides whether the confirmed date goes to the start or the
     * end time, and tv is the view that shows it.
     */
    private void showDateDialog(TextView tv, TextView tv_select_long_time, MedicineHelperBean medicineHelperBean, boolean isStart) {
        new PickerDateDialog.Builder(this)
                .setTitle("请选择时间")
                // 确定按钮文本
                .setConfirm(getString(R.string.common_confirm))
                // 取消按钮文本
                .setCancel(getString(R.string.common_cancel))
                // 从底部弹出
                .setGravity(Gravity.BOTTOM)
                // 监听事件
                .setListener(new PickerDateDialog.OnListener() {
                    @Override
                    public void onConfirm(String date) {

                        // Confirming with no date falls back to today's date from
                        // MyTime.getTime_yyyy_MM_dd.
                        if (StringUtils.isEmpty(date)) {
                            date = MyTime.getTime_yyyy_MM_dd(System.currentTimeMillis());
                        }
                        // Choosing an end date greys the long-term label; the bean's end time is
                        // "长期" only after tapping that label.
                        if (isStart) {
                            medicineHelperBean.setStartTime(date);
                        } else {
                            medicineHelperBean.setEndTime(date);
                            tv_select_long_time.setTextColor(Color.parseColor("#ff485062"));
                        }
                        tv.setText(date);

                        tv.setTextColor(Color.parseColor("#3E9DE7"));
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // Cancelling leaves the bean and the view unchanged and only shows a
                        // toast.
                        toast("取消了");
                    }
                })
                .show();
    }

    /**
     * Number picker shared by the daily-count and dose views. isDay picks which bean field
     * receives the value, and only the daily count is checked against the chosen periods.
     */
    private void showDataDialog(TextView tv, List<String> list, MedicineHelperBean medicineHelperBean, boolean isDay, TextView tv_set_error, List<String> takeModleList) {
        new PickerHightDialog.Builder(this)
                .setTitle("请选择")
                .setData((ArrayList) list)
                // 确定按钮文本
                .setConfirm(getString(R.string.common_confirm))
                // 取消按钮文本
                .setCancel(getString(R.string.common_cancel))
                // 从底部弹出
                .setGravity(Gravity.BOTTOM)
                // 监听事件
                .setListener(new PickerHightDialog.OnListener() {
                    @Override
                    public void onConfirm(String value) {

                        // An empty selection takes the first offered value: 1 for the daily count,
                        // 0 for the dose.
                        if (StringUtils.isEmpty(value)) {
                            value = list.get(0);
                        }
                        if (isDay) {
                            // Example: two periods chosen and the daily count changed from 2 to 3
                            // gives 3 != 2, so the row stays flagged until a third period is
                            // picked.
                            medicineHelperBean.setTakeCount(Integer.parseInt(value));
                            //查看判断设置是否准确
                            if (medicineHelperBean.getTakeCount() != medicineHelperBean.getDayCount()) {
                                medicineHelperBean.setOK(false);
                                tv_set_error.setVisibility(View.VISIBLE);
                            } else {
                                medicineHelperBean.setOK(true);
                                tv_set_error.setVisibility(View.GONE);
                                // Uses the row's current period list, so a selection made while
                                // mismatched is saved as soon as the count catches up.
                                String takeMode = StringUtils.join(takeModleList.toArray(new String[takeModleList.size()]), ",");
                                medicineHelperBean.setTakeMode(takeMode);
                            }
                        } else {
                            // The dose is not tied to the periods and never changes the OK flag.
                            medicineHelperBean.setTakeDose(Integer.parseInt(value));
                        }
                        tv.setText(value);

                        tv.setTextColor(Color.parseColor("#3E9DE7"));
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }

    @Override
    protected void initView() {
        mStatusLayout = findViewById(R.id.hl_status_hint);
        ll_set_time_content = findViewById(R.id.ll_set_time_content);
        tv_next = findViewById(R.id.tv_next);
        tv_delet = findViewById(R.id.tv_delet);
        // Only these two views go through onClick and its repeat-click guard; row views use their
        // own listeners.
        setOnClickListener(tv_next, tv_delet);
    }

    @Override
    protected void initData() {
        // These keys match the ones startBody writes.
        id = getString("id");

        medicineHelperBeanList=(ArrayList<MedicineHelperBean>) GsonUtil.jsonToList(getString("object_list"), MedicineHelperBean.class);
        // Rows are built only after the list is parsed, because setDate reads it.
        setDate();

    }

    /**
     * Next checks every bean and stops at the first invalid one with a toast, sending nothing;
     * with an empty list the check passes and an empty list is posted.
     */
    private static final void onClickBody(HelperSetMedicineTimeActivity activity, View view, JoinPoint joinPoint) {
        if (view == activity.tv_next) {
            for (MedicineHelperBean item : activity.medicineHelperBeanList) {
                if (!item.isOK()) {
                    activity.toast("药品服用次数与服用时间段不匹配，请重新设置");
                    return;
                }
            }
            activity.updateMedicineHelperList();
        } else if (view == activity.tv_delet) {
            activity.delItem();
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        // 与父类的设置相反
        return !super.isStatusBarEnabled();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    /**
     * Callback for the launching screen; it is told of success or of any other outcome, and
     * onCancel is optional to implement.
     */
    public interface OnChangeListener {
        void onSucceed();

        default void onCancel() {
        }
    }


    /**
     * Sends the delete for the record id. Success returns RESULT_OK and closes the screen; failure
     * leaves the screen open and hands the error to HttpCallback's own onFail.
     */
    public void delItem() {
        EasyHttp.get(this)
                .api(new DelHelperMedicineListApi().setTakeId(id))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Posts the whole list, including beans the user never touched. Success returns RESULT_OK and
     * closes, the same as delete.
     */
    private void updateMedicineHelperList() {
        EasyHttp.post(this)
                .api(new MedicineHelperUpdateApi().setList(medicineHelperBeanList))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    // 不经声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so whatever throwable arrives is thrown as-is. Each
        // call infers T as RuntimeException, so no throws clause is needed, and the return type
        // lets callers write throw rethrow(e).
        throw (T) thrown;
    }

}
