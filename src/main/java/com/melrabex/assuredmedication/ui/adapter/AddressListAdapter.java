/*
 * Shows the user's saved addresses, one row each with recipient, phone, address text and a
 * checkbox for the default address. Rows are bound from UserAddress items held by the base
 * adapter. removeData deletes an entry from that same list and tells the RecyclerView which row
 * went, so the list and the screen stay in step.
 */
package com.melrabex.assuredmedication.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppAdapter;
import com.melrabex.assuredmedication.http.response.UserAddress;

import org.apache.commons.lang3.StringUtils;

public class AddressListAdapter extends AppAdapter<UserAddress> {

    public AddressListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * pos must be a valid index into getData(). No bounds check is done here, unlike the helper
     * list adapters.
     */
    public void removeData(int pos){
        getData().remove(pos);
        notifyItemRemoved(pos);
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView tv_user_name;
        private final TextView tv_phone;
        private final TextView tv_detail_address;
        private final CheckBox checkbox_check;
        private final ImageView iv_change;

        private ViewHolder() {
            super(R.layout.activity_address_list_item);
            tv_user_name = findViewById(R.id.tv_user_name);
            tv_phone = findViewById(R.id.tv_phone);
            tv_detail_address = findViewById(R.id.tv_detail_address);
            checkbox_check = findViewById(R.id.checkbox_check);
            iv_change = findViewById(R.id.iv_change);
        }

        @Override
        public void onBindView(int position) {
            UserAddress item = getItem(position);
            // A null item leaves every view showing what the reused holder was last bound with.
            if (item != null) {
                // Any non-null value other than "0" counts as default. For example, "1" checks the
                // box, while null or "0" clears it.
                if (item.getDefaultAddress() != null && !item.getDefaultAddress().equals("0")) {
                    // Both branches set the checkbox explicitly because holders are reused, and a
                    // skipped branch would keep the previous row's tick.
                    checkbox_check.setChecked(true);
                } else {
                    checkbox_check.setChecked(false);
                }
                // Null or empty text is written as "" instead of being skipped, so a recycled row
                // never shows another address's phone, name or address.
                if (StringUtils.isNotEmpty(item.getPhone())) {
                    tv_phone.setText(item.getPhone());
                } else {
                    tv_phone.setText("");
                }
                if (StringUtils.isNotEmpty(item.getAddressee())) {
                    tv_user_name.setText(item.getAddressee());
                } else {
                    tv_user_name.setText("");
                }
                if (StringUtils.isNotEmpty(item.getAddress())) {
                    tv_detail_address.setText(item.getAddress());
                } else {
                    tv_detail_address.setText("");
                }
            }
        }
    }
}
