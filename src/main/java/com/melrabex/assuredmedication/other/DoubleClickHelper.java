/*
 * Decides from one shared timestamp whether a click comes within 1500 ms of the previous one.
 */
package com.melrabex.assuredmedication.other;

import android.os.SystemClock;

/**
 *    desc   : 防双击判断工具类
 */
public final class DoubleClickHelper {

    /** 两次点击算作双击的最长间隔（毫秒） */
    private static final long DOUBLE_CLICK_TIME = 1500;

    /** 上一次（未成双击的）点击时间，-1 表示没有 */
    private static long sLastClickTime = -1;

    private DoubleClickHelper() {}

    /** 这次点击与上一次是否在间隔之内，是则算一次双击（双击后重新计数） */
    public static boolean isOnDoubleClick() {
        long now = SystemClock.uptimeMillis();
        // For example, clicks at 0 and 1000 ms make the second a double click, which resets the
        // timestamp; a third click at 1200 ms starts a new count.
        boolean doubleClick = sLastClickTime >= 0 && now - sLastClickTime < DOUBLE_CLICK_TIME;
        sLastClickTime = doubleClick ? -1 : now;
        return doubleClick;
    }
}
