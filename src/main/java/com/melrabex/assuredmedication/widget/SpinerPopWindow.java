/*
 * Shows medicine-name search results as a paged list inside a popup, with pull-to-refresh turned
 * off and load-more left on. Load-more, refresh and item-click events are each forwarded to the
 * one registered PopWindowListener. The caller fetches a page and hands it back through
 * refreshData: with loadMore true after onLoadMore, or false to replace the list.
 */
package com.melrabex.assuredmedication.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hjq.widget.layout.WrapRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.http.model.HttpData;
import com.melrabex.assuredmedication.http.response.SeachMecdcineNameBean;
import com.melrabex.assuredmedication.ui.adapter.AddMedicineSearchAdapter;

public class SpinerPopWindow extends PopupWindow implements OnRefreshLoadMoreListener, BaseAdapter.OnItemClickListener {
    private Context mContext;
    private AddMedicineSearchAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private WrapRecyclerView mListView;
    private BaseAdapter.OnItemClickListener mItemSelectListener;
    private PopWindowListener popWindowListener;

    public SpinerPopWindow(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * The view is inflated without a parent, so the popup's own width and height settings size the
     * window.
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mRefreshLayout = view.findViewById(R.id.rl_status_refresh);
        // Refresh is turned off here, so in practice the layout only calls onLoadMore, while
        // onRefresh still forwards if it is ever triggered.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        mAdapter = new AddMedicineSearchAdapter(mContext);
        mAdapter.setOnItemClickListener(this);
        mListView = view.findViewById(R.id.recycler_view);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setAdapter(mAdapter);
    }


    /**
     * Appending sets the last-page flag by comparing the adapter's item count with the server
     * total. For example, with a total of 25 and 20 items held, appending 5 rows gives 25 >= 25,
     * so no more data is loaded. Replacing clears old rows first and does not reset the
     * no-more-data state.
     */
    public void refreshData(HttpData<SeachMecdcineNameBean> data, String key, boolean loadMore) {
        if (loadMore) {
            mAdapter.addData(data.getData().getRows(), key);
            mRefreshLayout.finishLoadMore();
            mAdapter.setLastPage(mAdapter.getItemCount() >= data.getData().getTotal());
            mRefreshLayout.setNoMoreData(mAdapter.isLastPage());
        } else {
            mAdapter.clearData();
            mAdapter.setData(data.getData().getRows(), key);
            mRefreshLayout.finishRefresh();
        }
    }


    /**
     * onItemClick also passes the adapter's item at the clicked position, so a receiver need not
     * query the adapter itself.
     */
    public interface PopWindowListener {
        public void onItemClick(RecyclerView recyclerView, View itemView, int position, String item);

        public void onLoadMore(RefreshLayout refreshLayout);

        public void onRefresh(RefreshLayout refreshLayout);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // With no listener set, clicks and load events are silently dropped.
        if (popWindowListener != null) {
            popWindowListener.onItemClick(recyclerView, itemView, position, mAdapter.getItem(position));
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (popWindowListener != null) {
            popWindowListener.onLoadMore(refreshLayout);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (popWindowListener != null) {
            popWindowListener.onRefresh(refreshLayout);
        }
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    public void setPopWindowListener(PopWindowListener listener) {
        popWindowListener = listener;
    }
}
