// Stand-in for the com.hjq.toast library (ToastUtils): written from this project's callers.
package com.hjq.toast;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/** Shows a real android Toast with the application context given to init(). */
public final class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Context sContext;
    private static Toast sToast;

    private ToastUtils() {}

    public static void init(Application application) {
        sContext = application;
    }

    public static void show(int id) {
        // Before init(), every show() here silently shows nothing, unlike ToastUtils, which throws
        // an IllegalStateException.
        if (sContext == null) {
            return;
        }
        try {
            show(sContext.getResources().getText(id));
        } catch (android.content.res.Resources.NotFoundException e) {
            show(String.valueOf(id));
        }
    }

    public static void show(Object object) {
        show(object != null ? object.toString() : "null");
    }

    public static void show(CharSequence text) {
        if (sContext == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HANDLER.post(() -> show(text));
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(sContext, text, text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        sToast.show();
    }
}
