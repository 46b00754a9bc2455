/*
 * Shows guide pages. Each item is a drawable resource id drawn into a row whose root view is the
 * image itself.
 */
package com.melrabex.assuredmedication.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppAdapter;

public final class GuideAdapter extends AppAdapter<Integer> {

    public GuideAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView mImageView;

        private ViewHolder() {
            super(R.layout.guide_item);
            // The root of guide_item must be an ImageView, or this cast throws ClassCastException.
            mImageView = (ImageView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            // The Integer item is unboxed to a resource id, so a null entry throws
            // NullPointerException.
            mImageView.setImageResource(getItem(position));
        }
    }
}
