/*
 * Shows full-screen image previews. Each item is a string that Glide loads into a PhotoView
 * forming the whole row.
 */
package com.melrabex.assuredmedication.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.github.chrisbanes.photoview.PhotoView;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppAdapter;
import com.melrabex.assuredmedication.http.glide.GlideApp;

public final class ImagePreviewAdapter extends AppAdapter<String> {
    public ImagePreviewAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final PhotoView mPhotoView;

        private ViewHolder() {
            super(R.layout.image_preview_item);
            // The root of image_preview_item must be a PhotoView, or this cast throws
            // ClassCastException.
            mPhotoView = (PhotoView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            // Glide takes the string as a URL or a file path, and loading into the same PhotoView
            // replaces any earlier request for it.
            GlideApp.with(getContext())
                    .load(getItem(position))
                    .into(mPhotoView);
        }
    }
}
