/*
 * Medicine names are gathered here from typed text or server suggestions, and the user moves on
 * once at least one name is in. Each non-empty edit sets mKey, resets mPageNum and asks
 * GetMecdcineByKey for page 1, while load-more asks for the following page; the async callback
 * fills mSearchAdapter and decides whether more pages exist. Typed and tapped names both pass
 * through addMedicine, which keeps mAddData and the rows in ll_add_medicine_content in step. Next
 * reads mAddData only, so the suggestion list plays no part in what is handed to the host
 * activity.
 */
package com.melrabex.assuredmedication.ui.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.melrabex.assuredmedication.http.request.GetMecdcineNameByKeyApi;
import com.melrabex.assuredmedication.http.response.MedicineHelperBean;
import com.melrabex.assuredmedication.http.response.SeachMecdcineNameBean;
import com.melrabex.assuredmedication.ui.activity.HelperAddMedicineActivity;
import com.melrabex.assuredmedication.ui.adapter.AddMedicineSearchAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of adding medicines: the user types medicine names (with name suggestions) and adds
 * them to a list. "Next" fills the host's medicineHelperBeanList with one bean per name and moves
 * on to the time step.
 */
public final class HelperAddMedicineFragment extends TitleBarFragment<HelperAddMedicineActivity> implements
        OnRefreshLoadMoreListener,
        BaseAdapter.OnItemClickListener {

    /**
     * View states for changeStates: NO_TTHING hides the suggestions and shows ll_search_content,
     * SHOW_DATA does the opposite.
     */
    private static final int NO_TTHING = 0x00;
    private static final int SHOW_DATA = 0x01;

    private EditText et_add_medicine_content;
    private LinearLayout ll_search_content;
    private LinearLayout ll_add_medicine_content;
    private WrapRecyclerView recycler_view;
    private SmartRefreshLayout mRefreshLayout;
    private AddMedicineSearchAdapter mSearchAdapter;
    private TextView tv_add;
    private TextView tv_next;

    /** Names added so far, in the order added. */
    private List<String> mAddData = new ArrayList<>();
    /**
     * Page last requested for mKey: set to 1 by each new text, raised by one before each load-more
     * request.
     */
    private int mPageNum = 1;
    /**
     * Keyword of the current suggestions, sent with every page request and handed to the adapter
     * with each page of rows.
     */
    private String mKey;

    public static HelperAddMedicineFragment newInstance() {
        return new HelperAddMedicineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.helper_add_medicine_fragment;
    }

    @Override
    protected void initView() {
        et_add_medicine_content = findViewById(R.id.et_add_medicine_content);
        ll_search_content = findViewById(R.id.ll_search_content);
        ll_add_medicine_content = findViewById(R.id.ll_add_medicine_content);
        recycler_view = findViewById(R.id.recycler_view);
        mRefreshLayout = findViewById(R.id.rl_status_refresh);
        tv_add = findViewById(R.id.tv_add);
        tv_next = findViewById(R.id.tv_next);

        // Only load-more pages the suggestions; a new keyword restarts at page 1.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        mSearchAdapter = new AddMedicineSearchAdapter(getAttachActivity());
        mSearchAdapter.setOnItemClickListener(this);
        recycler_view.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(mSearchAdapter);

        et_add_medicine_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the input after an add also fires this with empty text, so the view
                // drops back to ll_search_content.
                if (!TextUtils.isEmpty(s)) {
                    mKey = s.toString();
                    mPageNum = 1;
                    GetMecdcineByKey(mPageNum, false);
                    changeStates(SHOW_DATA);
                } else {
                    changeStates(NO_TTHING);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Both buttons go through onClick, which tells them apart by reference.
        setOnClickListener(tv_add, tv_next);
    }

    @Override
    protected void initData() {
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == tv_add) {
            addMedicine(et_add_medicine_content.getText().toString());
        } else if (view == tv_next) {
            // With no names, the host list is left as it was and nothing advances.
            if (mAddData.isEmpty()) {
                toast("请先录入药品");
                return;
            }
            // One bean per name; the time step sets the rest of each bean.
            List<MedicineHelperBean> list = getAttachActivity().medicineHelperBeanList;
            // Cleared first so that pressing Next again rebuilds the list instead of appending:
            // names [A, B] give two beans however often Next is tapped, and the new beans replace
            // any earlier ones.
            list.clear();
            for (String name : mAddData) {
                MedicineHelperBean bean = new MedicineHelperBean();
                bean.setMedicineName(name);
                list.add(bean);
            }
            // Page 1 first: moving there creates page 2, which reLoadTimerData fills too.
            getAttachActivity().setCurrentPage(1);
            getAttachActivity().reLoadTimerData();
        }
    }

    /** Adds a name once, as a row with its own delete button, and clears the input. */
    private void addMedicine(String name) {
        // Trimmed, so " Aspirin " and "Aspirin" count as one name; text that is blank after
        // trimming is refused.
        String medicineName = name.trim();
        if (TextUtils.isEmpty(medicineName)) {
            toast("请输入药品名称");
            return;
        }
        // contains compares exact strings, so names that differ only in case are both kept.
        if (mAddData.contains(medicineName)) {
            toast("该药品已添加");
            return;
        }
        mAddData.add(medicineName);
        View row = View.inflate(getAttachActivity(), R.layout.helper_add_medicine_item, null);
        TextView tv_name = row.findViewById(R.id.tv_name);
        tv_name.setText(medicineName);
        // The listener keeps its own name and row, so it removes just that entry; duplicates are
        // refused, so remove finds at most one match.
        row.findViewById(R.id.tv_delet).setOnClickListener(v -> {
            mAddData.remove(medicineName);
            ll_add_medicine_content.removeView(row);
        });
        ll_add_medicine_content.addView(row);
        // Also fires the text watcher with empty text, which hides the suggestions.
        et_add_medicine_content.setText("");
    }

    /**
     * Requests one page of names for mKey, with the page number sent as text; isLoadMore appends
     * the rows and stops the load-more spinner, otherwise the adapter's rows are replaced.
     */
    private void GetMecdcineByKey(int pageNum, boolean isLoadMore) {
        EasyHttp.get(this)
                .api(new GetMecdcineNameByKeyApi()
                        .setName(mKey)
                        .setPageNum(pageNum + ""))
                .request(new HttpCallback<HttpData<SeachMecdcineNameBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SeachMecdcineNameBean> data) {
                        if (data.getData() == null) {
                            return;
                        }
                        if (isLoadMore) {
                            mSearchAdapter.addData(data.getData().getRows(), mKey);
                            mRefreshLayout.finishLoadMore();
                        } else {
                            mSearchAdapter.clearData();
                            mSearchAdapter.setData(data.getData().getRows(), mKey);
                        }
                        // Last page once the shown rows reach the server total: with a total of 25
                        // and pages of 10, counts go 10, 20, 25, and the third page sets
                        // no-more-data so load-more stops firing.
                        mSearchAdapter.setLastPage(mSearchAdapter.getItemCount() >= data.getData().getTotal());
                        mRefreshLayout.setNoMoreData(mSearchAdapter.isLastPage());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Stops the load-more spinner so the user can pull again.
                        mRefreshLayout.finishLoadMore();
                    }
                });
    }

    /**
     * A value matching neither case leaves both visibilities as they are.
     */
    private void changeStates(int states) {
        switch (states) {
            case NO_TTHING:
                recycler_view.setVisibility(View.GONE);
                ll_search_content.setVisibility(View.VISIBLE);
                break;
            case SHOW_DATA:
                recycler_view.setVisibility(View.VISIBLE);
                ll_search_content.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // A tapped suggestion goes through the same trim and duplicate checks as typed text.
        addMedicine(mSearchAdapter.getItem(position));
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Pre-increment: after page 1 this requests page 2.
        GetMecdcineByKey(++mPageNum, true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Restarts the current keyword at page 1 and replaces the rows, as a new keyword does.
        mPageNum = 1;
        GetMecdcineByKey(mPageNum, false);
    }
}
