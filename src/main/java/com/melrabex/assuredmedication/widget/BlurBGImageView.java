package com.melrabex.assuredmedication.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a blurred picture of a snapshot, covering content the user has not unlocked. The blur
 * comes from shrinking the snapshot and letting the view stretch it back with filtering.
 */
public final class BlurBGImageView extends AppCompatImageView {

    /** How much the snapshot is shrunk; larger gives a stronger blur. */
    private static final int BLUR_SCALE = 8;

    public BlurBGImageView(Context context) {
        this(context, null);
    }

    public BlurBGImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurBGImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * Replaces the picture with a blurred copy of the bitmap; a null bitmap clears it.
     */
    public void refreshBG(Bitmap bitmap) {
        if (bitmap == null) {
            setImageDrawable(null);
            return;
        }
        int width = Math.max(1, bitmap.getWidth() / BLUR_SCALE);
        int height = Math.max(1, bitmap.getHeight() / BLUR_SCALE);
        setImageBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
    }
}
