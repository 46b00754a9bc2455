/*
 * Holds the push module's log helper and the static connection flags that other push classes read
 * and set.
 */
package com.melrabex.assuredmedication.push.util;

import android.util.Log;

/**
 * 推送模块的日志与连接状态
 */
public class L {

    /** Socket 是否已连接（connect / disconnect 事件中更新） */
    public static boolean isConnected = false;
    /** 当前连接的用户标识（SDKManager.init 传入） */
    public static String deviceNo = "";
    /** 断开后是否立即重新连接（否则由连接监控任务重连） */
    public static boolean changeModle = false;

    public static void info(String tag, String msg) {
        // A null msg is logged as "null".
        Log.i(tag, String.valueOf(msg));
    }
}
