/*
 * Lists the medicine plans shown under assisted supervision. Each row shows a take-status label,
 * start time, name, take mode, times per day, tablets per dose and cycle. Every view is set in
 * both branches because holders are reused. removeData drops one entry from the base adapter's
 * list and animates only that row away.
 */
package com.melrabex.assuredmedication.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppAdapter;
import com.melrabex.assuredmedication.http.response.MedicineHelperBean;

import org.apache.commons.lang3.StringUtils;

/**
 * 功能描述: 辅助监督我的用药列表item
 **/
public class HelperMedicineListAdapter extends AppAdapter<MedicineHelperBean> {
    /**
     * Reuses the medicine_list_item layout, so the view ids looked up below must exist in it.
     */
    public HelperMedicineListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }
    public void removeData(int pos){
        // Only the upper bound is checked. With size 3, pos 3 returns quietly, while a negative
        // pos passes this check and reaches remove.
        if (pos > getData().size() - 1) {
           return;
        }
        getData().remove(pos);
        notifyItemRemoved(pos);
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView tv_take_status;
        private final TextView tv_start_time;
        private final TextView tv_medicine_name;
        private final TextView tv_take_count;
        private final TextView tv_take_dose;
        private final TextView tv_cycle;
        private final LinearLayout ll_take_mode_content;
        private final TextView tv_take_mode;


        private ViewHolder() {
            super(R.layout.medicine_list_item);
            tv_take_status = findViewById(R.id.tv_take_status);
            tv_start_time = findViewById(R.id.tv_start_time);
            tv_medicine_name = findViewById(R.id.tv_medicine_name);
            tv_take_count = findViewById(R.id.tv_take_count);
            tv_take_dose = findViewById(R.id.tv_take_dose);
            tv_cycle = findViewById(R.id.tv_cycle);
            ll_take_mode_content = findViewById(R.id.ll_take_mode_content);
            tv_take_mode = findViewById(R.id.tv_take_mode);
        }

        @Override
        public void onBindView(int position) {
            MedicineHelperBean item = getItem(position);
            // A null item leaves the reused row showing its previous contents.
            if (item != null) {
                // Status 0 shows the status label, and any other value hides it, so the label
                // marks only that one status.
                if (item.getTakeStatus() == 0) {
                   tv_take_status.setVisibility(View.VISIBLE);
                } else {
                    tv_take_status.setVisibility(View.GONE);
                }
                // Null or empty strings become "" so stale text from a recycled row is cleared.
                if (StringUtils.isNotEmpty(item.getStartTime())) {
                    tv_start_time.setText(item.getStartTime());
                } else {
                    tv_start_time.setText("");
                }
                if (StringUtils.isNotEmpty(item.getMedicineName())) {
                    tv_medicine_name.setText(item.getMedicineName());
                } else {
                    tv_medicine_name.setText("");
                }
                if (StringUtils.isNotEmpty(item.getTakeMode())) {
                    tv_take_mode.setText(item.getTakeMode());
                } else {
                    tv_take_mode.setText("");
                }
                // The values are joined in as they are. For example, takeCount 3 shows 一日/3次,
                // meaning three times a day, and takeDose 2 shows 一次/2片, meaning two tablets per
                // dose.
                tv_take_count.setText("一日/"+item.getTakeCount()+"次");
                tv_take_dose.setText("一次/"+item.getTakeDose()+"片");
                if (StringUtils.isNotEmpty(item.getCycle())) {
                    tv_cycle.setText(item.getCycle());
                } else {
                    tv_cycle.setText("");
                }
            }
        }
    }
}
