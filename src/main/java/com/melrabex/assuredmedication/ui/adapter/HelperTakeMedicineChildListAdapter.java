/*
 * Shows the medicines due in one time slot of the supervision reminder list, as rows of name and
 * tablets per dose. HelperTakeMedicineListAdapter builds one of these for each of its rows.
 * removeData works like the other helper lists: an index past the end is ignored, and otherwise
 * the row is removed and animated out.
 */
package com.melrabex.assuredmedication.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppAdapter;
import com.melrabex.assuredmedication.http.response.TakeMidecine;

/**
 * 功能描述: 辅助监督-用药提醒中某一时间段需服用的药品列表item
 **/
public class HelperTakeMedicineChildListAdapter extends AppAdapter<TakeMidecine> {
    public HelperTakeMedicineChildListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    public void removeData(int pos) {
        // With size 2, pos 2 returns without change. Negative values are not caught by this check.
        if (pos > getData().size() - 1) {
            return;
        }
        getData().remove(pos);
        notifyItemRemoved(pos);
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final TextView tv_medicine_name;
        private final TextView tv_take_num;

        private ViewHolder() {
            super(R.layout.helper_medicine_list_item_chaild);
            tv_medicine_name = findViewById(R.id.tv_medicineName);
            tv_take_num = findViewById(R.id.tv_take_num);

        }
        @Override
        public void onBindView(int position) {
            TakeMidecine item = getItem(position);
            if (item != null) {
                // The name is set directly, with no empty-string fallback as in the other
                // adapters.
                tv_medicine_name.setText(item.getMedicineName());
                // For example, takeNum 2 shows 2片/次, meaning two tablets per dose.
                tv_take_num.setText(item.getTakeNum()+"片/次");
            }
        }
    }
}
