/*
 * Shows the server's medication reports in a list, filtered by a drug name, sort and type that are
 * stored in the fragment's arguments. initView reads the filters back and wires the refresh layout
 * and recycler view, then initData requests the list. Each successful response replaces what the
 * adapter holds. The host can change the filters through setData, which fetches again. Tapping a
 * row opens a report screen for that row's drugs, and tapping its delete control asks the server
 * to delete the report, removing the row once the server succeeds.
 */
package com.melrabex.assuredmedication.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.WrapRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.SingleClick;
import com.melrabex.assuredmedication.app.TitleBarFragment;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.DelMedicineReportListApi;
import com.melrabex.assuredmedication.http.request.MedicineReportListApi;
import com.melrabex.assuredmedication.http.response.MedicationReportBean;
import com.melrabex.assuredmedication.ui.activity.MedicineReportActivityNew;
import com.melrabex.assuredmedication.ui.activity.UseMedicineListReportActivity;
import com.melrabex.assuredmedication.ui.adapter.UseMedicineListReportAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class UseMedicineListReportFragment extends TitleBarFragment<UseMedicineListReportActivity>
        implements OnRefreshLoadMoreListener, BaseAdapter.OnItemClickListener, BaseAdapter.OnChildClickListener {

    private UseMedicineListReportAdapter medicineListAdapter;
    private static final int NO_TTHING = 0;
    private static final int SHOW_DATA = 1;
    private static int STATE = NO_TTHING;
    private WrapRecyclerView recycler_view;
    private List<String> mAddData = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout;
    private int mPageNum = 1;
    private String mKey;
    private String drugName;
    private String sort;
    private String type;

    /** For the system, which re-creates the fragment and hands it back its arguments. */
    public UseMedicineListReportFragment() {
    }

    /**
     * Puts the filters in the argument bundle rather than only in fields, so initView can read
     * them back with the same keys, including after the no-arg constructor has rebuilt the
     * fragment.
     */
    public UseMedicineListReportFragment(String drugName, String sort, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("drugName", drugName);
        bundle.putString("sort", sort);
        bundle.putString("type", type);
        setArguments(bundle);
    }

    public static UseMedicineListReportFragment newInstance(String drugName, String sort, String type) {
        return new UseMedicineListReportFragment(drugName, sort, type);
    }

    /**
     * Writes the new filters to both the fields and the arguments, so a rebuilt fragment keeps
     * them, then fetches at once. It needs a non-null argument bundle, as the three-arg
     * constructor sets, and the adapter created in initView.
     */
    public void setData(String drugName, String sort, String type) {
        this.drugName = drugName;
        this.sort = sort;
        this.type = type;
        getArguments().putString("drugName", drugName);
        getArguments().putString("sort", sort);
        getArguments().putString("type", type);
        GetMecdcineReportList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.helper_medicine_list_fragment;
    }

    @Override
    protected void initView() {
        // Fields are filled from the same keys the constructor and setData write, so the request
        // in initData uses the latest stored filters.
        drugName = getString("drugName");
        sort = getString("sort");
        type = getString("type");
        recycler_view = findViewById(R.id.recycler_view);
        mRefreshLayout = findViewById(R.id.rl_status_refresh);
        // With pull-to-refresh and load-more both off, gestures never reach onRefresh or
        // onLoadMore, though the listener is still registered.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);


        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        medicineListAdapter = new UseMedicineListReportAdapter(getAttachActivity());
        medicineListAdapter.setOnItemClickListener(this);
        // Only the delete view forwards child clicks, and onChildClick checks its id again before
        // acting.
        medicineListAdapter.setOnChildClickListener(R.id.tv_delet, this);
        recycler_view.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(medicineListAdapter);
    }


    /**
     * Builds the query from whatever drugName, sort and type hold at call time, so it must run
     * after initView or setData has set them.
     */
    private void GetMecdcineReportList() {
        EasyHttp.get(this)
                .api(new MedicineReportListApi()
                        .setDrugName(drugName)
                        .setSort(sort)
                        .setType(type))
                .request(new HttpCallback<HttpData<List<MedicationReportBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<MedicationReportBean>> data) {
                        // A null payload leaves the current rows as they are. Otherwise the list
                        // is cleared first so the response replaces the rows instead of adding to
                        // them.
                        if (data.getData() != null) {
                            Log.d("diskkiller", "data  : " + data.getData().toString());
                            medicineListAdapter.clearData();
                            medicineListAdapter.setData(data.getData());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failure handling is left to the base callback.
                        super.onFail(e);
                    }
                });
    }

    @Override
    protected void initData() {
        GetMecdcineReportList();
    }

    /**
     * Maps a state to list visibility: 0 hides the list but keeps its space, 1 shows it, and any
     * other value changes nothing.
     */
    private void changeStates(int state) {
        switch (state) {
            case NO_TTHING:
                recycler_view.setVisibility(View.INVISIBLE);
                break;
            case SHOW_DATA:
                recycler_view.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the opposite of the base class's setting.
     */
    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }


    @SingleClick
    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        MedicationReportBean report = medicineListAdapter.getItem(position);
        // Splits the combined name on slashes, so "A/B" becomes the list ["A", "B"]. A name
        // without a slash gives a one-element list.
        ArrayList<String> drugNames = new ArrayList<>(Arrays.asList(report.getDrugName().split("/")));
        // Passes the report's redis key along with the name list and the two fixed flags.
        MedicineReportActivityNew.start(getAttachActivity(), drugNames, false, true, report.getRedisKey());
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View childView, int position) {
        if (childView.getId() == R.id.tv_delet) {
            // The key comes from the row at the tapped position, read at tap time.
            delItem(position, medicineListAdapter.getItem(position).getRedisKey());
        }
    }

    public void delItem(int position, String redisKey) {
        // Captures the row before the asynchronous request, since its position may no longer be
        // valid when the response arrives.
        MedicationReportBean item = medicineListAdapter.getItem(position);
        // Sends the delete as a GET request carrying only the report's redis key.
        EasyHttp.get(this)
                .api(new DelMedicineReportListApi()
                        .setRedisKey(redisKey))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        // Removes the row tapped, wherever it is now; a reloaded list no longer
                        // holds it.
                        int index = medicineListAdapter.getData().indexOf(item);
                        if (index >= 0) {
                            // Removing by the looked-up index keeps the adapter in step even if
                            // rows moved while the request was pending.
                            medicineListAdapter.removeData(index);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }
}
