/*
 * Searches medicine names by keyword in pages, and shows hot search words while the box is empty.
 * Each text change trims the input into mKey, swaps between the hot-word panel and the result
 * list, and reloads page 1 when the key is not empty. Pulling up to load more asks for the next
 * page and appends it. GetMecdcineByKey reads mKey at call time, and mPageNum is the page counter
 * shared by the text watcher and onLoadMore. Tapping a hot word fills the box, which fires the
 * watcher and so runs the search; tapping a result opens its drug details.
 */
package com.melrabex.assuredmedication.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetMecdcineNameByKeyApi;
import com.melrabex.assuredmedication.http.request.GetMoreApi;
import com.melrabex.assuredmedication.http.response.SeachMecdcineNameBean;
import com.melrabex.assuredmedication.ui.adapter.AddMedicineSearchAdapter;
import com.melrabex.assuredmedication.widget.FlowLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 *    desc   : 首页搜索：热门搜索词，按药品名分页搜索，点击结果查看药品说明书
 */
public final class SearchActivity extends AppActivity implements OnRefreshLoadMoreListener, BaseAdapter.OnItemClickListener {

    private EditText et_search;
    private LinearLayout ll_hot;
    private FlowLayout mFlowLayout;
    private SmartRefreshLayout mRefreshLayout;
    private AddMedicineSearchAdapter mSearchAdapter;
    /**
     * Holds the trimmed search text. It is null until the first text change, and empty means the
     * hot-word panel is shown.
     */
    private String mKey;
    /**
     * Holds the 1-based page last requested. It is reset to 1 for each new key and incremented
     * before each load-more request.
     */
    private int mPageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.search_activity;
    }

    @Override
    protected void initView() {
        et_search = findViewById(R.id.et_search);
        ll_hot = findViewById(R.id.ll_hot);
        mFlowLayout = findViewById(R.id.flowlayout);
        mRefreshLayout = findViewById(R.id.rl_status_refresh);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Pull-to-refresh is turned off and only pull-up load more is used, so onRefresh does
        // nothing.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        mSearchAdapter = new AddMedicineSearchAdapter(this);
        mSearchAdapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mSearchAdapter);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 有关键字时显示搜索结果，否则显示热门搜索
                mKey = s.toString().trim();
                // Whitespace-only input counts as empty. For example, "  " shows the hot words and
                // sends no request.
                boolean searching = !mKey.isEmpty();
                ll_hot.setVisibility(searching ? View.GONE : View.VISIBLE);
                mRefreshLayout.setVisibility(searching ? View.VISIBLE : View.GONE);
                if (searching) {
                    mPageNum = 1;
                    GetMecdcineByKey(mPageNum, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The result list starts hidden until the first non-empty key arrives.
        mRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        GetHotWords();
    }

    /**
     * 获取热门搜索词，点击即按该词搜索
     */
    private void GetHotWords() {
        EasyHttp.get(this)
                .api(new GetMoreApi())
                .request(new HttpCallback<HttpData<List<String>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<String>> data) {
                        // A null word list leaves the existing hot words in place.
                        if (data.getData() == null) {
                            return;
                        }
                        mFlowLayout.removeAllViews();
                        for (String word : data.getData()) {
                            TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.search_history_tv, mFlowLayout, false);
                            textView.setText(word);
                            textView.setOnClickListener(v -> {
                                // Setting the text fires onTextChanged, which runs the search; the
                                // cursor then moves to the end of the word.
                                et_search.setText(word);
                                et_search.setSelection(word.length());
                            });
                            mFlowLayout.addView(textView);
                        }
                    }
                });
    }

    /**
     * 按关键字搜索药品名
     */
    private void GetMecdcineByKey(int page, boolean loadMore) {
        // The page number is sent as a string, so page 3 becomes "3".
        EasyHttp.get(this)
                .api(new GetMecdcineNameByKeyApi().setName(mKey).setPageNum("" + page))
                .request(new HttpCallback<HttpData<SeachMecdcineNameBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<SeachMecdcineNameBean> data) {
                        // Only load-more requests start the footer loading, so only they finish
                        // it, and they do so on success and on failure.
                        if (loadMore) {
                            mRefreshLayout.finishLoadMore();
                        }
                        // A missing body or row list leaves both the list and the footer state
                        // unchanged.
                        if (data.getData() == null || data.getData().getRows() == null) {
                            return;
                        }
                        if (loadMore) {
                            mSearchAdapter.addData(data.getData().getRows(), mKey);
                        } else {
                            mSearchAdapter.setData(data.getData().getRows(), mKey);
                        }
                        // The list counts as the last page once the adapter holds at least total
                        // rows. For example, with a total of 25, the load that brings the count to
                        // 25 marks the last page and disables load more.
                        mSearchAdapter.setLastPage(mSearchAdapter.getItemCount() >= data.getData().getTotal());
                        mRefreshLayout.setNoMoreData(mSearchAdapter.isLastPage());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if (loadMore) {
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        SearchDrugInfoActivity.start(this, mSearchAdapter.getItem(position));
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The counter is advanced before the call, so load more requests pages 2, 3 and so on
        // after the first.
        GetMecdcineByKey(++mPageNum, true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }
}
