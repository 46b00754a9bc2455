/*
 * Base RecyclerView adapter that keeps the caller's list itself as its data and reports that
 * list's size as the item count, which is 0 while no list is set. It also stores a last-page flag
 * for paging code to read and set.
 */
package com.melrabex.assuredmedication.app;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hjq.base.BaseAdapter;

import java.util.List;

/**
 *    desc   : RecyclerView 适配器业务基类：持有数据列表与分页状态
 */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    /** 列表数据 */
    private List<T> mDataSet;
    /** 是否是最后一页 */
    private boolean mLastPage;

    public AppAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return getDataSize();
    }

    /** 获取数据总数 */
    public int getDataSize() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    /** 设置新的数据 */
    public void setData(List<T> data) {
        mDataSet = data;
        notifyDataSetChanged();
    }

    /** 获取当前数据 */
    public List<T> getData() {
        return mDataSet;
    }

    /** 追加一些数据 */
    public void addData(List<T> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        // When nothing is held yet, the new list itself becomes the data; otherwise its items are
        // appended to the current list, e.g. 5 held plus 3 added notifies an insert of 3 items at
        // position 5.
        if (mDataSet == null || mDataSet.size() == 0) {
            setData(data);
        } else {
            mDataSet.addAll(data);
            notifyItemRangeInserted(mDataSet.size() - data.size(), data.size());
        }
    }

    /** 清空当前数据 */
    public void clearData() {
        if (mDataSet == null || mDataSet.size() == 0) {
            return;
        }
        // Clears the held list in place, which is the list last passed to setData.
        mDataSet.clear();
        notifyDataSetChanged();
    }

    /** 获取某个位置上的数据 */
    public T getItem(int position) {
        return mDataSet.get(position);
    }

    /** 是否是最后一页 */
    public boolean isLastPage() {
        return mLastPage;
    }

    /** 设置是否为最后一页 */
    public void setLastPage(boolean lastPage) {
        mLastPage = lastPage;
    }
}
