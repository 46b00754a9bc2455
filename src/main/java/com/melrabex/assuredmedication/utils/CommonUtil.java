/*
 * Converts screen measures for layout code: the display width in pixels and dp values in whole
 * pixels.
 */
package com.melrabex.assuredmedication.utils;

import android.content.Context;
import android.util.TypedValue;

/** Screen metrics. */
public final class CommonUtil {

    private CommonUtil() {
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Scales by display density and rounds to the nearest pixel: 10.3dp at density 1.5 gives
     * 15.45, so 15.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
