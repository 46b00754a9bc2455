/*
 * Shows the medicines tied to one MedicineListBean as a RecyclerView list, fetched by posting that
 * bean to the server. The bean is kept in the fragment arguments; initView reads it back and
 * builds the adapter, then initData makes the first fetch, and setData swaps in a new bean and
 * fetches again. A result with rows replaces the list and shows it, a null or empty result shows
 * the empty state, and a failure shows an error whose click retries. Row buttons either delete the
 * entry on the server or open the time editor, which refetches the list when it succeeds.
 */
package com.melrabex.assuredmedication.ui.fragment;

import android.os.Bundle;
import android.view.View;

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
import com.melrabex.assuredmedication.action.StatusAction;
import com.melrabex.assuredmedication.aop.SingleClick;
import com.melrabex.assuredmedication.app.TitleBarFragment;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.DelHelperMedicineListApi;
import com.melrabex.assuredmedication.http.request.MedicineHelperListApi;
import com.melrabex.assuredmedication.http.response.MedicineHelperBean;
import com.melrabex.assuredmedication.http.response.MedicineListBean;
import com.melrabex.assuredmedication.ui.activity.HelperMedicineListActivity;
import com.melrabex.assuredmedication.ui.activity.HelperSetMedicineTimeActivity;
import com.melrabex.assuredmedication.ui.adapter.HelperMedicineListAdapter;
import com.melrabex.assuredmedication.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

public final class HelperMedicineListFragment extends TitleBarFragment<HelperMedicineListActivity> implements
        OnRefreshLoadMoreListener,
        BaseAdapter.OnItemClickListener,
        BaseAdapter.OnChildClickListener,
        StatusAction {

    private static final int NO_TTHING = 0;
    private static final int SHOW_DATA = 1;
    private static int STATE = NO_TTHING;
    private MedicineListBean medicineListBean;
    private HelperMedicineListAdapter medicineListAdapter;
    private WrapRecyclerView recycler_view;
    private SmartRefreshLayout mRefreshLayout;
    private StatusLayout mStatusLayout;
    private List<String> mAddData = new ArrayList<>();
    private int mPageNum = 1;
    private String mKey;

    /** For the system, which re-creates the fragment and hands it back its arguments. */
    public HelperMedicineListFragment() {
    }

    /**
     * Only stores the bean, in the arguments. The list is fetched in initData, after initView has
     * created the adapter.
     */
    public HelperMedicineListFragment(MedicineListBean titleMedicineBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("medicineListBean", titleMedicineBean);
        setArguments(bundle);
    }

    public static HelperMedicineListFragment newInstance(MedicineListBean titleMedicineBean) {
        return new HelperMedicineListFragment(titleMedicineBean);
    }

    /**
     * Expects arguments to exist, as the bean constructor sets them, and must run after initView,
     * since the fetch callback fills the adapter made there.
     */
    public void setData(MedicineListBean titleMedicineBean) {
        medicineListBean = titleMedicineBean;
        // Written back into the arguments so a re-created fragment reads the new bean in initView
        // rather than the one it was first built with.
        getArguments().putSerializable("medicineListBean", titleMedicineBean);
        GetMecdcineList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.helper_medicine_list_fragment;
    }

    @Override
    protected void initView() {
        medicineListBean = getSerializable("medicineListBean");
        mStatusLayout = findViewById(R.id.hl_status_hint);
        recycler_view = findViewById(R.id.recycler_view);
        mRefreshLayout = findViewById(R.id.rl_status_refresh);
        // Pull-to-refresh and load-more are both switched off, so the listener set below never
        // gets a gesture and its empty callbacks stay unused.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        medicineListAdapter = new HelperMedicineListAdapter(getAttachActivity());
        medicineListAdapter.setOnItemClickListener(this);
        // Child clicks are registered per view id; onChildClick tells the delete button from the
        // edit button by the clicked view's id.
        medicineListAdapter.setOnChildClickListener(R.id.tv_delet, this);
        medicineListAdapter.setOnChildClickListener(R.id.tv_medicine_edite, this);
        recycler_view.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(medicineListAdapter);
    }

    private void GetMecdcineList() {
        EasyHttp
                .post(this)
                .api(new MedicineHelperListApi().setMedicineListBean(medicineListBean))
                .request(new HttpCallback<HttpData<List<MedicineHelperBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<MedicineHelperBean>> result) {
                        // Rows are shown only when the data is non-null and has at least one
                        // entry; a null list and a zero-size list both end in the empty state.
                        if (result.getData() != null && result.getData().size() > 0) {
                            showComplete();
                            // Clearing before setting means a refetch, for example after an edit,
                            // leaves only the new result rather than piling it onto the old rows.
                            medicineListAdapter.clearData();
                            medicineListAdapter.setData(result.getData());
                        } else {
                            showEmpty();
                        }
                    }


                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // The retry handler calls the same method again, so it posts whatever
                        // medicineListBean holds at the time of the click.
                        showError(view -> GetMecdcineList());
                    }
                });
    }

    @Override
    protected void initData() {
        GetMecdcineList();
    }


    @SingleClick
    @Override
    public void onClick(View v) {
    }


    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View childView, int position) {
        if (childView.getId() == R.id.tv_delet) {
            // The takeId from the clicked row identifies the entry to delete on the server.
            delItem(position, medicineListAdapter.getItem(position).getTakeId());
        }else if (childView.getId() == R.id.tv_medicine_edite) {
            // The time editor takes a list, so the single clicked row is wrapped in a one-element
            // list and passed with its takeId.
            ArrayList<MedicineHelperBean> medicineHelperBeans = new ArrayList<>();
            medicineHelperBeans.add(medicineListAdapter.getItem(position));
            HelperSetMedicineTimeActivity.start(getAttachActivity(), medicineListAdapter.getItem(position).getTakeId(), medicineHelperBeans, new HelperSetMedicineTimeActivity.OnChangeListener() {
                @Override
                public void onSucceed() {
                    // A successful edit reloads the whole list from the server, not just the
                    // edited row.
                    GetMecdcineList();
                }
            });
        }
    }

    /**
     * The row leaves the adapter only after the server confirms the delete, found again then as
     * the list may have changed meanwhile. On failure it stays and only the base callback's
     * handling runs.
     */
    public void delItem(int position, String takeId) {
        // The bean itself is captured now, so the success callback can find it again by value
        // rather than trust the click position.
        MedicineHelperBean item = medicineListAdapter.getItem(position);
        EasyHttp.get(this)
                .api(new DelHelperMedicineListApi()
                        .setTakeId(takeId))
                .request(new HttpCallback<HttpData>(this) {

                    @Override
                    public void onSucceed(HttpData result) {
                        // If the rows were replaced by a refetch while the delete was in flight,
                        // indexOf can return -1 and nothing is removed; for example, deleting row
                        // 2 after row 0 was removed finds the item at index 1.
                        int index = medicineListAdapter.getData().indexOf(item);
                        if (index >= 0) {
                            medicineListAdapter.removeData(index);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }

    @Override
    public StatusLayout getStatusLayout() {
        // Returns the hint layout found in initView for the StatusAction calls made in this class.
        return mStatusLayout;
    }
}
