/*
 * Shows a list of health news items for one news type and opens a tapped item as a web page. The
 * type travels in the fragment's arguments, is read back in initView, and initData then requests
 * that type's list over HTTP and hands any returned list to the adapter. Clicks come back through
 * onItemClick, which takes the adapter's item at that position, so the adapter must already hold
 * data.
 */
package com.melrabex.assuredmedication.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.WrapRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppActivity;
import com.melrabex.assuredmedication.app.TitleBarFragment;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.request.GetHealthyTitleListDetailApi;
import com.melrabex.assuredmedication.http.response.HealthyNewsBean;
import com.melrabex.assuredmedication.other.AppConfig;
import com.melrabex.assuredmedication.ui.activity.BrowserActivity;
import com.melrabex.assuredmedication.ui.adapter.HealthyNewsAdapter;

import java.util.List;

public final class HealthyNewsFragment extends TitleBarFragment<AppActivity> implements
        BaseAdapter.OnItemClickListener {

    private SmartRefreshLayout mRefreshLayout;

    private WrapRecyclerView mRecyclerView;

    private HealthyNewsAdapter mAdapter;
    /**
     * Read in initView and sent as the request's type, so initView has to run before initData.
     */
    private String newsType;

    /** For the system, which re-creates the fragment and hands it back its arguments. */
    public HealthyNewsFragment() {
    }

    /**
     * Stores the type under the "newsType" key, the same key initView reads, so it comes back when
     * the system re-creates the fragment through the no-argument constructor.
     */
    public HealthyNewsFragment(String newsType) {
        Bundle bundle = new Bundle();
        bundle.putString("newsType", newsType);
        setArguments(bundle);
    }

    public static HealthyNewsFragment newInstance(String newsType) {
        return new HealthyNewsFragment(newsType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.status_fragment;
    }

    @Override
    protected void initView() {
        newsType = getString("newsType");
        mRefreshLayout = findViewById(R.id.rl_status_refresh);
        mRecyclerView = findViewById(R.id.rv_status_list);

        mAdapter = new HealthyNewsAdapter(getAttachActivity());
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        GetHealthyTitleListDetail();
    }

    private void GetHealthyTitleListDetail() {
        EasyHttp.get(this)
                .api(new GetHealthyTitleListDetailApi().setNewsType(newsType))
                .request(new HttpCallback<HttpData<List<HealthyNewsBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<HealthyNewsBean>> result) {
                        // A null data list leaves the adapter's current items in place instead of
                        // clearing them.
                        if (result.getData()!=null)
                        mAdapter.setData(result.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only defers to the base callback's failure handling; the shown list is
                        // not changed.
                        super.onFail(e);
                    }
                });
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // The page URL is the host from AppConfig, then a fixed path, then the tapped item's guid
        // as the id query value.
        BrowserActivity.start(getAttachActivity(),AppConfig.getHostUrl() + "h5/#/pages/wypage/jkzxxq?id="+ mAdapter.getItem(position).getGuid());
    }
}
