/*
 * Shows a helper's medication plan for today. Each resume or new intent fetches the day's dose
 * slots and turns them into rows, each with a status code. It then fetches the full medicine list
 * to fill the count label and the names handed to the report screen. Row clicks either mark a slot
 * as taken or not taken, or open a picker of half-hour times for that slot; a successful request
 * re-runs the same fetch chain, so the rows redraw from server data after each change. The cached
 * user record read in initData supplies the avatar, the title and the user id used in the tips
 * page URL.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.WrapRecyclerView;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.action.StatusAction;
import com.melrabex.assuredmedication.aop.DebugLog;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.glide.GlideApp;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetHelperInfoApi;
import com.melrabex.assuredmedication.http.request.MedicineHelperListApi;
import com.melrabex.assuredmedication.http.request.MedicineHelperTimeApi;
import com.melrabex.assuredmedication.http.request.SetHelperInfoStatusApi;
import com.melrabex.assuredmedication.http.response.HelperTodayMedicineInfoBean;
import com.melrabex.assuredmedication.http.response.HelperTodayTakeMedicineBean;
import com.melrabex.assuredmedication.http.response.MedicineHelperBean;
import com.melrabex.assuredmedication.http.response.MedicineListBean;
import com.melrabex.assuredmedication.http.response.MedicineTimeBean;
import com.melrabex.assuredmedication.http.response.TakeMidecine;
import com.melrabex.assuredmedication.http.response.UserInfoBean;
import com.melrabex.assuredmedication.other.AppConfig;
import com.melrabex.assuredmedication.ui.adapter.HelperTakeMedicineListAdapter;
import com.melrabex.assuredmedication.ui.dialog.HelperSetTimeDialog;
import com.melrabex.assuredmedication.ui.dialog.MessageDialog;
import com.melrabex.assuredmedication.ui.dialog.pickerDialog.PickerHightDialog;
import com.melrabex.assuredmedication.utils.MyTime;
import com.melrabex.assuredmedication.utils.SPManager;
import com.melrabex.assuredmedication.widget.StatusLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class HelperTodayMedicineActivity extends AppActivity implements StatusAction, BaseAdapter.OnChildClickListener {
    // Loaded in initData from the shared-preference cache; onClick later reads its user id for the
    // tips link, so it must be set before any click is handled.
    private UserInfoBean userInfoBean;

    private StatusLayout mStatusLayout;
    private ImageView ic_icon;
    private TextView tv_title;
    private TextView tv_medicine_list;
    private LinearLayout ll_today_root_content;
    private TextView tv_take_tips;
    private TextView tv_add_medicine;
    private TextView tv_medicine_history;
    private TextView tv_report;
    private TextView tv_yichong;
    // Holds the rows built by setDate; onChildClick reads them back by adapter position.
    private HelperTakeMedicineListAdapter medicineListAdapter;
    private WrapRecyclerView recycler_view;
    private TextView tv_num;


    @DebugLog
    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, HelperTodayMedicineActivity.class));
    }

    // Medicine names from the last successful list fetch, cleared and refilled each time and
    // passed to the report screen, so it stays empty until GetMecdcineList has succeeded once.
    private ArrayList<String> dataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.helper_today_medicine_activity;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads today's slots through the same chain that onResume uses.
        GetHelperInfo();
    }

    @Override
    protected void initView() {
        mStatusLayout = findViewById(R.id.hl_status_hint);
        ic_icon = findViewById(R.id.ic_icon);
        tv_title = findViewById(R.id.tv_title);
        tv_medicine_list = findViewById(R.id.tv_medicine_list);
        ll_today_root_content = findViewById(R.id.ll_today_root_content);
        tv_take_tips = findViewById(R.id.tv_take_tips);
        tv_add_medicine = findViewById(R.id.tv_add_medicine);
        tv_medicine_history = findViewById(R.id.tv_medicine_history);
        tv_report = findViewById(R.id.tv_report);
        tv_yichong = findViewById(R.id.tv_yichong);
        tv_num = findViewById(R.id.tv_num);
        recycler_view = findViewById(R.id.recycler_view);
        medicineListAdapter = new HelperTakeMedicineListAdapter(this);
        // The three row child views all route to onChildClick, which tells them apart by view id.
        medicineListAdapter.setOnChildClickListener(R.id.ll_take_time, this);
        medicineListAdapter.setOnChildClickListener(R.id.iv_taked, this);
        medicineListAdapter.setOnChildClickListener(R.id.iv_no_take, this);

        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(medicineListAdapter);
        // Clicks on these header views go to onClick, which compares the view reference itself.
        setOnClickListener(tv_medicine_list,
                tv_take_tips, tv_add_medicine, tv_medicine_history, tv_report, tv_yichong);

    }

    @Override
    protected void initData() {
        // getModel returns the object cached under "userinfo", and the lines below dereference it
        // directly, so a user record must already be stored before this screen opens.
        userInfoBean = SPManager.instance(HelperTodayMedicineActivity.this).getModel("userinfo", UserInfoBean.class);
        String headUrl = userInfoBean.getHeadPic();
        // Both branches apply center crop followed by circle crop, so the avatar is round whether
        // it comes from the URL or from the placeholder drawable; a failed URL load also falls
        // back to that drawable.
        if (StringUtils.isNotEmpty(headUrl)) {
            GlideApp.with(getActivity())
                    .load(headUrl)
                    .placeholder(R.drawable.avatar_placeholder_ic)
                    .error(R.drawable.avatar_placeholder_ic)
                    .transform(new MultiTransformation(new CenterCrop(), new CircleCrop()))
                    .into(ic_icon);
        } else {
            GlideApp.with(getActivity())
                    .load(R.drawable.avatar_placeholder_ic)
                    .placeholder(R.drawable.avatar_placeholder_ic)
                    .error(R.drawable.avatar_placeholder_ic)
                    .transform(new MultiTransformation(new CenterCrop(), new CircleCrop()))
                    .into(ic_icon);
        }
        tv_title.setText(userInfoBean.getUserName());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume means the rows reload when the user comes back from the add,
        // history or report screens.
        GetHelperInfo();
    }

    @Override
    public void onClick(View view) {
        if (view == tv_medicine_list) {
            // the medicine list entry has no action here
        } else if (view == tv_take_tips) {
            // The tips page opens in the in-app browser, at the configured host plus a fixed path,
            // with the cached user id as the query value.
            BrowserActivity.start(this, AppConfig.getHostUrl() + "h5/#/pages/wypage/fyts?id=" + userInfoBean.getUserId());
        } else if (view == tv_add_medicine) {
            HelperAddMedicineActivity.start((BaseActivity) getContext());
        } else if (view == tv_medicine_history) {
            HelperMedicineListActivity.start((BaseActivity) getContext());
        } else if (view == tv_report) {
            HelperTodayReportActivity.start((BaseActivity) getContext(), dataList);
        }
    }

    private void GetMecdcineList() {
        MedicineListBean medicineListBean = new MedicineListBean("", "", 0);
        EasyHttp.post(this)
                .api(new MedicineHelperListApi()
                        .setMedicineListBean(medicineListBean))
                .request(new HttpCallback<HttpData<List<MedicineHelperBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<MedicineHelperBean>> data) {
                        showComplete();
                        // Null and empty results both count as no medicines: the status layout
                        // shows its empty state and the add-medicine dialog appears. Otherwise the
                        // label shows the count, e.g. "共3款" for three items.
                        if (data.getData() == null || data.getData().size() == 0) {
                            showEmpty();
                            showEmptyMsgDialog();
                        } else {
                            tv_num.setText("共" + data.getData().size() + "款");
                            // Clearing first keeps repeated refreshes from appending the same
                            // names again.
                            dataList.clear();
                            for (MedicineHelperBean bean : data.getData()) {
                                dataList.add(bean.getMedicineName());
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // The retry repeats only this list request, not the slot fetch that
                        // preceded it.
                        showError(new StatusAction.OnRetryListener() {
                            @Override
                            public void onRetry(StatusLayout layout) {
                                GetMecdcineList();
                            }
                        });
                    }
                });
    }

    private void GetHelperInfo() {
        EasyHttp.get(this)
                .api(new GetHelperInfoApi())
                .request(new HttpCallback<HttpData<List<HelperTodayMedicineInfoBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<HelperTodayMedicineInfoBean>> data) {
                        showComplete();
                        // setDate runs before the medicine list request, so rows appear without
                        // waiting for it. The list request is issued only when at least one slot
                        // came back; an empty slot list goes straight to the dialog.
                        if (data.getData() != null && data.getData().size() > 0) {
                            setDate(data.getData());
                            GetMecdcineList();
                        } else {
                            showEmptyMsgDialog();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // The retry restarts the whole chain, because a successful slot fetch
                        // triggers the list fetch again.
                        showError(new StatusAction.OnRetryListener() {
                            @Override
                            public void onRetry(StatusLayout layout) {
                                GetHelperInfo();
                            }
                        });
                    }
                });
    }

    // typeNum is the slot code built in onChildClick (1 to 4, or 0 if no keyword matched), and
    // isEat is 1 for taken and 0 for not taken.
    private void SetHelperInfoStatus(int typeNum, int isEat) {
        // Success re-runs GetHelperInfo so the row's new status comes from the server; failure
        // gets only the callback's default handling, with no retry view.
        EasyHttp.get(this)
                .api(new SetHelperInfoStatusApi().setTypeNum(typeNum).setIs(isEat))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        GetHelperInfo();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    // Picker choices for each slot, seven half-hour steps each, e.g. 6:00 through 9:00 for
    // breakfast. Each list is an anonymous ArrayList subclass, which is what lets
    // showTimeDataDialog cast it to ArrayList.
    List<String> breakfastTime = new ArrayList<String>() {
        {
            add("6:00");
            add("6:30");
            add("7:00");
            add("7:30");
            add("8:00");
            add("8:30");
            add("9:00");
        }
    };
    List<String> lunchTime = new ArrayList<String>() {
        {
            add("11:00");
            add("11:30");
            add("12:00");
            add("12:30");
            add("13:00");
            add("13:30");
            add("14:00");
        }
    };
    // Dinner choices end at 20:00, the same value that starts the bedtime choices.
    List<String> dinnerTime = new ArrayList<String>() {
        {
            add("17:00");
            add("17:30");
            add("18:00");
            add("18:30");
            add("19:00");
            add("19:30");
            add("20:00");
        }
    };
    List<String> bedTime = new ArrayList<String>() {
        {
            add("20:00");
            add("20:30");
            add("21:00");
            add("21:30");
            add("22:00");
            add("22:30");
            add("23:00");
        }
    };

    // Sends the map as a JSON body. showTimeDataDialog puts one slot key into it, so each call
    // changes one slot time, and a success reloads the rows.
    private void changeTime(HashMap map) {
        EasyHttp.post(this)
                .api(new MedicineHelperTimeApi())
                .json(map)
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        GetHelperInfo();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    private void showEmptyMsgDialog() {
        // Back and outside taps do not dismiss this dialog, so the user must choose: confirm opens
        // the add-medicine screen and cancel closes this one. Coming back from the add screen
        // triggers onResume, which runs the check again.
        new MessageDialog.Builder(getActivity())
                .setTitle("服药提醒")
                .setMessage("您还没有录入服用药品，\n请录入要服用的药品后查看详情！")
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setCancelable(false)
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        HelperAddMedicineActivity.start((BaseActivity) getContext());
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        finish();
                    }
                }).show();
    }


    public void showSetTimeDialog() {
        new HelperSetTimeDialog.Builder(this)
                .setListener(new HelperSetTimeDialog.OnListener() {
                    @Override
                    public void onConfirm(String breakfast, String lunch, String dinner, String sleep) {
                        MedicineTimeBean medicineTimeBean = new MedicineTimeBean();
                        medicineTimeBean.setBedTime(sleep);
                        medicineTimeBean.setBreakfastTime(breakfast);
                        medicineTimeBean.setLunchTime(lunch);
                        medicineTimeBean.setDinnerTime(dinner);
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .show();
    }

    public void setDate(List<HelperTodayMedicineInfoBean> list) {
        // Builds one row per slot, keeping the server's slot description and its hour:minute time.
        // Rows are handed to the adapter only after the whole list has been converted.
        List<HelperTodayTakeMedicineBean> medicineBeans = new ArrayList<>();
        if (list.size() > 0) {
            for (HelperTodayMedicineInfoBean bean : list) {
                HelperTodayTakeMedicineBean todayTakeMedicineBean = new HelperTodayTakeMedicineBean();
                todayTakeMedicineBean.setTakeTimedDesc(bean.getType());
                todayTakeMedicineBean.setTakeTimes(bean.getTimes());//服药时间
                List<HelperTodayMedicineInfoBean.HelperVOS> helperVOS = bean.getHelperVOS();
                // A slot whose helperVOS is null produces no row at all. An empty helperVOS still
                // yields a row, with an empty medicine list and the default take type.
                if (helperVOS != null) {

                    List<TakeMidecine> takeList = new ArrayList<>();
                    if (helperVOS.size() != 0) {
                        // If any of the three times fails to parse, the take type keeps its
                        // default and the copy loop is skipped, so the row is still added with an
                        // empty medicine list.
                        try {
                            // Slot times arrive as hours and minutes, so ":00" is appended to
                            // match the seconds pattern, e.g. "7:30" becomes "7:30:00". The
                            // current time is parsed with the same pattern, so all three values
                            // are compared as times of day.
                            Date startDate = MyTime.stringToDate(bean.getTimes() + ":00", "HH:mm:ss");
                            Date nowDate = MyTime.stringToDate(MyTime.getTime_HHmmss(), "HH:mm:ss");
                            Date endDate = MyTime.stringToDate(bean.getEndTime() + ":00", "HH:mm:ss");

                            // Take type codes for the adapter: when isEat is 0, the result is 1 if
                            // the two-argument belongCalendar check of start against now passes,
                            // else 3 if now passes the three-argument check against start and end,
                            // else 0. Any other isEat gives 2. The two-argument check is tried
                            // first, so it wins when both would pass.
                            if (bean.getIsEat() == 0) {//未吃
                                if (MyTime.belongCalendar(startDate, nowDate)) {
                                    todayTakeMedicineBean.setTakeType(1);
                                } else if (MyTime.belongCalendar(nowDate, startDate, endDate)) {
                                    todayTakeMedicineBean.setTakeType(3);

                                } else {
                                    todayTakeMedicineBean.setTakeType(0);
                                }
                            } else {//已吃
                                todayTakeMedicineBean.setTakeType(2);

                            }

                            // Only the name and the dose of each medicine in the slot are copied
                            // into the row.
                            for (HelperTodayMedicineInfoBean.HelperVOS helperVO : helperVOS) {
                                TakeMidecine takeMidecine = new TakeMidecine();
                                takeMidecine.setMedicineName(helperVO.getMedicineName());
                                takeMidecine.setTakeNum(helperVO.getTakeDose());
                                takeList.add(takeMidecine);
                            }
                        } catch (ParseException e) {

                        }
                    }
                    todayTakeMedicineBean.setTakeList(takeList);
                    medicineBeans.add(todayTakeMedicineBean);
                }
            }
            // The rows are replaced only when the input list has entries; an empty input leaves
            // the current rows showing.
            medicineListAdapter.clearData();//刷新之前先清空
            medicineListAdapter.setData(medicineBeans);
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View view, int position) {
        HelperTodayTakeMedicineBean bean = medicineListAdapter.getItem(position);
        // These four checks are not chained, so a later keyword overrides an earlier one: a
        // description containing both "早餐" and "睡前" gives 4. One containing none of the four gives
        // 0, which the taken and not-taken buttons still send.
        int takeType = 0;
        if (bean.getTakeTimedDesc().contains("早餐")) {
            takeType = 1;
        }
        if (bean.getTakeTimedDesc().contains("午餐")) {
            takeType = 2;
        }
        if (bean.getTakeTimedDesc().contains("晚餐")) {
            takeType = 3;
        }
        if (bean.getTakeTimedDesc().contains("睡前")) {
            takeType = 4;
        }
        // The picker branch uses an else-if chain instead, so there the first keyword wins, and a
        // description with no keyword opens no picker.
        if (view.getId() == R.id.ll_take_time) {
            if (bean.getTakeTimedDesc().contains("早餐")) {
                showTimeDataDialog(breakfastTime, "早餐");
            } else if (bean.getTakeTimedDesc().contains("午餐")) {
                showTimeDataDialog(lunchTime, "午餐");
            } else if (bean.getTakeTimedDesc().contains("晚餐")) {
                showTimeDataDialog(dinnerTime, "晚餐");
            } else if (bean.getTakeTimedDesc().contains("睡前")) {
                showTimeDataDialog(bedTime, "睡前");
            }
        } else if (view.getId() == R.id.iv_taked) {
            SetHelperInfoStatus(takeType, 1);
        } else if (view.getId() == R.id.iv_no_take) {
            SetHelperInfoStatus(takeType, 0);
        }
    }

    private void showTimeDataDialog(List<String> list, String type) {
        // The picker is anchored to the bottom of the screen. The list cast holds for the four
        // time fields because each is an ArrayList subclass.
        new PickerHightDialog.Builder(this)
                .setTitle("请选择")
                .setData((ArrayList<String>) list)
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))

                .setGravity(Gravity.BOTTOM)
                .setListener(new PickerHightDialog.OnListener() {
                    @Override
                    public void onConfirm(String data) {
                        // An empty selection falls back to the first choice, e.g. "11:00" for
                        // lunch, so a time is always sent.
                        if (StringUtils.isEmpty(data)) {
                            data = list.get(0);
                        }

                        // Sets one key named after the slot, e.g. {"lunchTime": "12:30"}. The type
                        // passed in is always one of the four keywords from onChildClick, so the
                        // map is never sent empty from there.
                        HashMap map = new HashMap();
                        if (type.contains("早餐")) {
                            map.put("breakfastTime", data);
                        } else if (type.contains("午餐")) {
                            map.put("lunchTime", data);
                        } else if (type.contains("晚餐")) {
                            map.put("dinnerTime", data);
                        } else if (type.contains("睡前")) {
                            map.put("bedTime", data);
                        }
                        changeTime(map);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }

}
