/*
 * Stand-in for the PhotoView library (com.github.chrisbanes.photoview): the image view that the
 * preview pages load pictures into. This project only inflates it from XML and loads images into
 * it, so it is a plain ImageView that shows the whole picture.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
