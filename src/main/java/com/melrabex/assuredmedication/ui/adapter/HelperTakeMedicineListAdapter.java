/*
 * Draws today's reminder slots as a vertical timeline. Each row shows a time and its description,
 * a status banner and a nested list of the medicines due. The banner comes first from whether the
 * slot has medicines and then from its take type. A fresh HelperTakeMedicineChildListAdapter fills
 * the nested list on every bind. The connector line below a row is hidden on the last row, which
 * is why removeData also refreshes the row that becomes last.
 */
package com.melrabex.assuredmedication.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hjq.widget.layout.WrapRecyclerView;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppAdapter;
import com.melrabex.assuredmedication.http.response.HelperTodayTakeMedicineBean;

/**
 * 功能描述: 辅助监督-用药提醒列表item
 **/
public class HelperTakeMedicineListAdapter extends AppAdapter<HelperTodayTakeMedicineBean> {
    public HelperTakeMedicineListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    public void removeData(int pos) {
        // An index past the end is ignored. For example, with size 4, pos 4 returns.
        if (pos > getData().size() - 1) {
            return;
        }
        getData().remove(pos);
        notifyItemRemoved(pos);
        // The row before a removed last row is the last now, and hides its timeline.
        if (pos > 0 && pos == getData().size()) {
            // Worked case: with size 4, removing pos 3 leaves size 3, so pos equals size and row 2
            // is rebound to hide its connector. Removing pos 1 leaves the last row unchanged, so
            // nothing is refreshed.
            notifyItemChanged(pos - 1);
        }
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        /**
         * The connector to the next slot. It is set INVISIBLE rather than GONE on the last row, so
         * the row keeps its layout.
         */
        private final View v_time_line;
        private final View v_take_line;
        private final TextView tv_take_time;
        private final LinearLayout ll_medicine_cintent;
        private final WrapRecyclerView rv_take_list;
        private final TextView tv_take_type;
        private final RelativeLayout rl_take_bg;
        private final LinearLayout ll_is_take;

        private final TextView tv_take_time_desc;


        private ViewHolder() {
            super(R.layout.helper_medicine_list_item);
            tv_take_time_desc = findViewById(R.id.tv_take_time_desc);
            v_time_line = findViewById(R.id.v_time_line);
            v_take_line = findViewById(R.id.v_take_line);
            tv_take_time = findViewById(R.id.tv_take_time);
            ll_medicine_cintent = findViewById(R.id.ll_medicine_cintent);
            ll_is_take = findViewById(R.id.ll_is_take);
            rv_take_list = findViewById(R.id.rv_take_list);
            tv_take_type = findViewById(R.id.tv_take_type);
            rl_take_bg = findViewById(R.id.rl_take_bg);
        }

        /**
         * Uses getDrawable(int) without a theme, and the lint warning about that is suppressed
         * here.
         */
        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public void onBindView(int position) {
            HelperTodayTakeMedicineBean item = getItem(position);
            if (item != null) {
                // Reset on every bind, because only take type 3 shows this view and a recycled row
                // would otherwise keep it.
                ll_is_take.setVisibility(View.GONE);
                // An empty list wins over the take type: the row shows the nothing-to-take banner
                // with the yes icon whatever its type. A null list throws NullPointerException.
                if (item.getTakeList().size()<=0) {
                    v_take_line.setVisibility(View.GONE);
                    rl_take_bg.setBackgroundResource(R.mipmap.helper_bg2);
                    tv_take_type.setText("该时间段您没有需要服用的药品");
                    Drawable drawable = getContext().getResources().getDrawable(R.mipmap.helper_yes);
                    // Bounds must be set, because setCompoundDrawables draws only within the
                    // bounds a drawable already has.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_take_type.setCompoundDrawables(drawable, null, null, null);
                    // The 8 is in pixels between icon and text.
                    tv_take_type.setCompoundDrawablePadding(8);
                } else {
                    v_take_line.setVisibility(View.VISIBLE);
                    // The default line colour. Only type 0 replaces it below.
                    v_take_line.setBackgroundColor(Color.parseColor("#8021D99B"));
                    // Types map as follows: 0 not taken, 1 pending, 2 taken, and 3 asks whether
                    // taken and shows ll_is_take. Any other value leaves the banner text,
                    // background and icon as the holder last had them.
                    if (item.getTakeType() == 0) {
                        rl_take_bg.setBackgroundResource(R.mipmap.helper_bg1);
                        tv_take_type.setText("未服用药品");

                        v_take_line.setBackgroundColor(Color.parseColor("#803E9DE7"));
                        Drawable drawable = getContext().getResources().getDrawable(R.mipmap.helper_no);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_take_type.setCompoundDrawables(drawable, null, null, null);
                        tv_take_type.setCompoundDrawablePadding(8);

                    } else if (item.getTakeType() == 1) {
                        rl_take_bg.setBackgroundResource(R.mipmap.helper_bg2);
                        tv_take_type.setText("待服用药品");
                        Drawable drawable = getContext().getResources().getDrawable(R.mipmap.helper_wait);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_take_type.setCompoundDrawables(drawable, null, null, null);
                        tv_take_type.setCompoundDrawablePadding(8);

                    } else if (item.getTakeType() == 2) {
                        rl_take_bg.setBackgroundResource(R.mipmap.helper_bg2);
                        tv_take_type.setText("已服用药品");
                        Drawable drawable = getContext().getResources().getDrawable(R.mipmap.helper_yes);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_take_type.setCompoundDrawables(drawable, null, null, null);
                        tv_take_type.setCompoundDrawablePadding(8);

                    } else if (item.getTakeType() == 3) {
                        rl_take_bg.setBackgroundResource(R.mipmap.helper_bg2);
                        tv_take_type.setText("是否已服用药品");
                        Drawable drawable = getContext().getResources().getDrawable(R.mipmap.helper_wait);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_take_type.setCompoundDrawables(drawable, null, null, null);
                        tv_take_type.setCompoundDrawablePadding(8);

                        ll_is_take.setVisibility(View.VISIBLE);
                    }
                }
                // The slot's description and times are set after the banner, whatever the branch.
                tv_take_time_desc.setText(item.getTakeTimedDesc());
                tv_take_time.setText(item.getTakeTimes());

                // A new child adapter and layout manager are made on every bind, so scrolling
                // rebuilds the nested list each time a row reappears.
                HelperTakeMedicineChildListAdapter medicineListAdapter = new HelperTakeMedicineChildListAdapter(getContext());
                rv_take_list.setLayoutManager(new LinearLayoutManager(getContext()));
                rv_take_list.setItemAnimator(new DefaultItemAnimator());
                rv_take_list.setAdapter(medicineListAdapter);
                // Clears before setData so the new adapter holds only this slot's medicines.
                medicineListAdapter.clearData();
                medicineListAdapter.setData(item.getTakeList());
                // Compares against the current data size, which is why removeData must rebind the
                // new last row for this check to run again.
                if (position == getData().size()-1) {
                    v_time_line.setVisibility(View.INVISIBLE);
                } else {
                    v_time_line.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
