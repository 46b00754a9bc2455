/*
 * Asks the system ActivityManager whether a given Activity class sits at the top of the current
 * task, and whether a process named after the app's package is running.
 */
package com.melrabex.assuredmedication.push.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * 进程与界面状态检查
 */
public class CheckUtil {

    /** 界面 cls 是否在前台（位于当前任务栈顶） */
    public static boolean isForeground(Context context, Class<?> cls) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Requests only the top task; on newer Android versions getRunningTasks reports just the
        // caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && cls.getName().equals(top.getClassName());
    }

    /** 应用进程是否在运行 */
    public static boolean isProessRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Matches by process name, so only a process named exactly like the package counts,
            // not one with a ":suffix".
            if (getPackageName(context).equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
