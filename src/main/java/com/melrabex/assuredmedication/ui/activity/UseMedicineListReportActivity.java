/*
 * Shows two pages of medication reports in a ViewPager with tabs, each a
 * UseMedicineListReportFragment, under a search box that looks up medicine names by keyword.
 * Typing non-empty text fetches page 1 of matches into a RecyclerView that takes the place of the
 * tab content. Load-more pulls further pages through the same GetMecdcineByKey request. Picking a
 * match hides the list and keyboard and passes the match to the fragment on the visible page,
 * while clearing the text or getting an empty first page resets that fragment to an empty key.
 * mPageNum, mKey and the static STATE are shared by the text watcher, the request callbacks and
 * the refresh listener.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bryant.editlibrary.BSearchEdit;
import com.google.android.material.tabs.TabLayout;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseAdapter;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.WrapRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.DebugLog;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.app.AppFragment;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetMecdcineNameByKeyApi;
import com.melrabex.assuredmedication.http.response.MedicineHelperBean;
import com.melrabex.assuredmedication.http.response.SeachMecdcineNameBean;
import com.melrabex.assuredmedication.ui.adapter.AddMedicineSearchAdapter;
import com.melrabex.assuredmedication.ui.fragment.UseMedicineListReportFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 用药报告
 */
public final class UseMedicineListReportActivity extends AppActivity
        implements OnRefreshLoadMoreListener, BaseAdapter.OnItemClickListener {

    private TabLayout mTabLayout;
    public ViewPager mViewPager;

    /**
     * Held so that tab changes, cleared searches and item clicks can call setData directly on the
     * page at position 0.
     */
    private UseMedicineListReportFragment historyReportFragment;
    private UseMedicineListReportFragment riskReportFragment;
    public List<MedicineHelperBean> medicineHelperBeanList = new ArrayList<>();
    private LinearLayout ii_search_layout,ll_content;
    private BSearchEdit bSearchEdit;
    private SmartRefreshLayout mRefreshLayout;
    private WrapRecyclerView recycler_view;
    private EditText et_add_medicine_content;
    private AddMedicineSearchAdapter mSearchAdapter;

    /**
     * The search page counts from 1. onLoadMore raises it before asking, and an empty or failed
     * load-more lowers it again so the next pull asks for the same page.
     */
    private int mPageNum = 1;
    /**
     * The last non-empty search text. Load-more requests and the adapter's setData and addData
     * reuse it, so it keeps the keyword of the list on screen.
     */
    private String mKey;
    private static final  int NO_TTHING = 0;
    private static final  int SHOW_DATA = 1;
    /**
     * Because it is static, every instance of this activity shares the value and it outlives any
     * one of them; changeStates reads it after each text change.
     */
    private static int STATE = NO_TTHING;
    private List<String> data;
    /**
     * Launches this screen from any BaseActivity with no extras.
     */
    @DebugLog
    public static void start(BaseActivity activity) {

        Intent intent = new Intent(activity, UseMedicineListReportActivity.class);
        activity.startActivity(intent);
    }

    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.use_medicine_list_report_activity;
    }

    @Override
    protected void initView() {
        // The views found here and in handleListView are used by listeners registered later in
        // this method, so these lookups must run first.
        ii_search_layout = findViewById(R.id.ii_search_layout);
        et_add_medicine_content = findViewById(R.id.et_add_medicine_content);
        ll_content = findViewById(R.id.ll_content);

        //搜索结果列表
        handleListView();
        mTabLayout = findViewById(R.id.tl_home_tab);
        mViewPager = findViewById(R.id.vp_home_pager);
        data = getStringArrayList("string_list");
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        // Both pages start with an empty key and differ only in order (asc or desc) and in the
        // third argument, 0 or 1.
        historyReportFragment = UseMedicineListReportFragment.newInstance("","asc","0");
        riskReportFragment = UseMedicineListReportFragment.newInstance("","desc","1");
        // After a restart the pager shows the pages that the system re-created from their
        // arguments (tagged with the pager's id and position), so the tabs address those.
        historyReportFragment = restoredPage(R.id.vp_home_pager, 0, historyReportFragment);
        riskReportFragment = restoredPage(R.id.vp_home_pager, 1, riskReportFragment);
        // The order of adding fixes the positions 0 and 1 that every getCurrentItem and
        // getPosition check in this class relies on.
        mPagerAdapter.addFragment(historyReportFragment, "历史用药报告");
        mPagerAdapter.addFragment(riskReportFragment, "只看潜在风险");
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Each selection reloads the chosen page with an empty key and asc order, which drops any
        // match picked on it earlier.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0){
                    historyReportFragment.setData("","asc","0");
                }else {
                    riskReportFragment.setData("","asc","1");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        et_add_medicine_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text starts a fresh search from page 1, with one request for each
                // change. Empty text restores the visible page with no key.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    STATE = SHOW_DATA;
                    mKey = s.toString();
                    mPageNum = 1;
                    GetMecdcineByKey(mPageNum,false);
                }else {
                    if (mViewPager.getCurrentItem() == 0){
                        historyReportFragment.setData("","asc","0");
                    }else {
                        riskReportFragment.setData("","asc","1");
                    }
                    STATE = NO_TTHING;

                }
                // Runs for both branches, so the result list shows as soon as text is typed,
                // before the response arrives.
                changeStates(STATE);
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    /**
     * Shows exactly one of the result list and the tab content. Values other than SHOW_DATA and
     * NO_TTHING leave both views as they are.
     */
    private  void changeStates(int state) {
        switch (state) {
            case SHOW_DATA:
                recycler_view.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.GONE);
                break;
            case NO_TTHING:
                recycler_view.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void handleListView() {
        recycler_view = findViewById(R.id.recycler_view);
        mRefreshLayout = findViewById(R.id.rl_status_refresh);
        // Pull-to-refresh is turned off, so only the load-more footer reaches this activity's
        // listener; onRefresh can still be called directly.
        mRefreshLayout.setEnableRefresh(false);
        mSearchAdapter = new AddMedicineSearchAdapter(this);
        mSearchAdapter.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(mSearchAdapter);
    }


    /**
     * When loadMore is true, the page is appended as a load-more, and null or empty rows end it
     * as failed. When false, the adapter is cleared and shows only this page, and null or empty
     * rows hide the result list and reset the visible tab to an empty key instead.
     */
    private void GetMecdcineByKey(int page, boolean loadMore) {
        EasyHttp.get(this)
                .api(new GetMecdcineNameByKeyApi()
                        .setName(mKey)
                        .setPageNum(page + ""))
                .request(new HttpCallback<HttpData<SeachMecdcineNameBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SeachMecdcineNameBean> data) {
                        // A null body and zero rows both count as no result, and loadMore then
                        // picks one of the two branches below.
                        if(data.getData() != null && data.getData().getRows().size()>0) {
                            Log.d("search_debug","data  : "+data.getData().getRows().toString());
                            if (loadMore) {
                                mSearchAdapter.addData(data.getData().getRows(),mKey);
                                mRefreshLayout.finishLoadMore();
                                // The last page is reached when the adapter holds at least the
                                // server's total. With a total of 25, a count of 20 keeps
                                // load-more on, and a further page of 5 gives 25 >= 25, which
                                // turns it off.
                                mSearchAdapter.setLastPage(mSearchAdapter.getItemCount() >= data.getData().getTotal());
                                mRefreshLayout.setNoMoreData(mSearchAdapter.isLastPage());
                            } else {
                                // Clearing first makes a new keyword replace the old matches
                                // instead of adding to them.
                                mSearchAdapter.clearData();
                                mSearchAdapter.setData(data.getData().getRows(),mKey);
                                mRefreshLayout.finishRefresh();
                            }
                        }else if (loadMore) {
                            mPageNum--;
                            mRefreshLayout.finishLoadMore(false);
                        }else{
                            // Same views as changeStates(NO_TTHING), but STATE itself is left at
                            // SHOW_DATA.
                            recycler_view.setVisibility(View.GONE);
                            ll_content.setVisibility(View.VISIBLE);
                            if (mViewPager.getCurrentItem() == 0){
                                historyReportFragment.setData("","asc","0");
                            }else {
                                riskReportFragment.setData("","asc","1");
                            }
                        }
                    }
                    @Override
                    public void onFail(Exception e) {
                        // A failed first page changes nothing else here, so the earlier matches
                        // stay on screen.
                        super.onFail(e);
                        if (loadMore) {
                            // The footer stops, and the next pull asks for the same page again.
                            mPageNum--;
                            mRefreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }
    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Going back to the tab content first means the chosen report shows at once, whatever
        // STATE holds.
        recycler_view.setVisibility(View.GONE);
        ll_content.setVisibility(View.VISIBLE);
        // The keyboard is hidden through the search box's window token, because that field holds
        // the input focus while typing.
        InputMethodManager inputMethodManager = getSystemService(InputMethodManager.class);
        inputMethodManager.hideSoftInputFromWindow(et_add_medicine_content.getWindowToken(), 0);
        if (mViewPager.getCurrentItem() == 0){
            // The clicked match becomes the key for the visible page, always with asc order.
            historyReportFragment.setData(mSearchAdapter.getItem(position),"asc","0");
        }else {
            riskReportFragment.setData(mSearchAdapter.getItem(position),"asc","1");
        }

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Asks for the page after the last one loaded; GetMecdcineByKey undoes the step if no rows
        // come back.
        mPageNum = mPageNum + 1;
        GetMecdcineByKey(mPageNum, true);

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Starts again from page 1 with the current mKey, replacing the list rather than
        // appending.
        mPageNum = 1;
        GetMecdcineByKey(mPageNum, false);
    }

    @Override
    protected void initData() {

    }

}
