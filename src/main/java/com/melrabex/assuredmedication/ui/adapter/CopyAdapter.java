/*
 * Always reports ten rows of the copy_item layout, whatever data the base adapter holds. Binding
 * changes nothing.
 */
package com.melrabex.assuredmedication.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppAdapter;

public final class CopyAdapter extends AppAdapter<String> {

    public CopyAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private ViewHolder() {
            super(R.layout.copy_item);
        }

        /**
         * Nothing is bound, since the layout has no views looked up here.
         */
        @Override
        public void onBindView(int position) {
        }
    }

    @Override
    public int getItemCount() {
        // This count ignores getData(), so calling getItem here could index past an empty list.
        return 10;
    }
}
