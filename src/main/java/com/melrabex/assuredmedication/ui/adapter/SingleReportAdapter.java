/*
 * Shows a drug's instruction sheet as rows of SingleReportBean entries. Each row shows the drug
 * name, its type and two more fields, hxcf and fxz, in their own TextViews.
 */
package com.melrabex.assuredmedication.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppAdapter;
import com.melrabex.assuredmedication.http.response.SingleReportBean;

/**
 * 功能描述: 药品说明书
 **/
public class SingleReportAdapter extends AppAdapter<SingleReportBean> {
    public SingleReportAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final TextView tv_name;
        private final TextView tv_type;
        private final TextView tv_hxcf;
        private final TextView tv_fxz;

        private ViewHolder() {
            // The layout medicine_single_repot_item must contain all four ids looked up below.
            super(R.layout.medicine_single_repot_item);
            tv_name = findViewById(R.id.tv_name);
            tv_type = findViewById(R.id.tv_type);
            tv_hxcf = findViewById(R.id.tv_hxcf);
            tv_fxz = findViewById(R.id.tv_fxz);

        }

        @Override
        public void onBindView(int position) {
            SingleReportBean item = getItem(position);
            // A null item leaves the reused row showing the previous entry's text.
            if (item != null) {
                // Each getter goes straight to setText with no empty-value handling, unlike the
                // address and medicine list adapters.
                tv_name.setText(item.getDrugName());
                tv_type.setText(item.getType());
                tv_hxcf.setText(item.getHxcf());
                tv_fxz.setText(item.getFxz());
            }
        }
    }
}
