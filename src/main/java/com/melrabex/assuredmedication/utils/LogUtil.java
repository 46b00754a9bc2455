/*
 * Sends debug and error messages to Logcat only while AppConfig.isDebug() is true; the
 * one-argument d uses the fixed TAG.
 */
package com.melrabex.assuredmedication.utils;

import android.util.Log;

import com.melrabex.assuredmedication.other.AppConfig;

/** Logcat output, only in debug builds. */
public final class LogUtil {

    private static final String TAG = "AssuredMedication";

    private LogUtil() {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (AppConfig.isDebug()) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (AppConfig.isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
