/*
 * Binds medication report entries to rows showing the drug name, a risk summary derived from the
 * taboo count, and the creation time.
 */
package com.melrabex.assuredmedication.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppAdapter;
import com.melrabex.assuredmedication.http.response.MedicationReportBean;

/**
 * 功能描述: 用药报告列表item
 **/
public class UseMedicineListReportAdapter extends AppAdapter<MedicationReportBean> {
    public UseMedicineListReportAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * Positions past the last row are ignored.
     */
    public void removeData(int pos) {
        // With 3 rows, any pos of 3 or more returns without change. Otherwise the row is removed
        // from the list getData returns, and only that position is notified.
        if (pos > getData().size() - 1) {
            return;
        }
        getData().remove(pos);
        notifyItemRemoved(pos);
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView tv_drug_name;
        private final TextView tv_taboo_count;
        private final TextView tv_create_time;

        private ViewHolder() {
            super(R.layout.use_medicine_list_report_item);
            tv_drug_name = findViewById(R.id.tv_drug_name);
            tv_taboo_count = findViewById(R.id.tv_taboo_count);
            tv_create_time = findViewById(R.id.tv_create_time);
        }

        @Override
        public void onBindView(int position) {
            MedicationReportBean item = getItem(position);
            // A null item leaves the row's views as they were last bound.
            if (item != null) {
                tv_drug_name.setText(item.getDrugName());
                // A count above zero shows a risk message containing the number, so 2 reports two
                // potential risks. Zero or less shows the no-risk text.
                tv_taboo_count.setText(item.getTabooCount() > 0 ? "发现 " + item.getTabooCount() + " 种潜在风险" : "暂无风险");
                tv_create_time.setText(item.getCreateTime());
            }
        }
    }
}
