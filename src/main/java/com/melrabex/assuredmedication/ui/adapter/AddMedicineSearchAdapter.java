/*
 * Lists search results for adding a medicine as plain strings, marking the typed keyword inside
 * each row. One keyword field serves the whole adapter. setData and addData store the keyword
 * before handing the list to the base adapter, and each row reads it when it is bound.
 */
package com.melrabex.assuredmedication.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppAdapter;
import com.melrabex.assuredmedication.bean.SearchBean;
import com.melrabex.assuredmedication.utils.StringFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 添加药品搜索结果列表，高亮显示搜索关键字
 **/
public class AddMedicineSearchAdapter extends AppAdapter<String> {

    /**
     * The keyword for every row. The most recent setData or addData call decides it, and older
     * rows use it too when they are rebound.
     */
    private String mLightStr;

    private List<SearchBean.DataBean> mDataBeen = new ArrayList<>();

    public AddMedicineSearchAdapter(Context context) {
        super(context);
    }

    /**
     * Stores the keyword before the base adapter receives the list, so rows bound from the new
     * list already see it.
     */
    public void setData(List<String> data, String lightStr){
        this.mLightStr = lightStr;
        super.setData(data);
    }

    public void addData(List<String> data, String lightStr){
        this.mLightStr = lightStr;
        super.addData(data);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView tv_title;

        private ViewHolder() {
            super(R.layout.add_medicine_search_item);
            tv_title = findViewById(R.id.tv_title);
        }

        @Override
        public void onBindView(int position) {
            // Hands the row text, the keyword and the accent colour id to StringFormatUtil, and
            // shows whatever text it returns.
            tv_title.setText(StringFormatUtil.findSpecWordAndHighLight(getContext(), getItem(position), mLightStr, R.color.colorAccent));
        }
    }
}
