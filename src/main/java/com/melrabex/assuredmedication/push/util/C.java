/*
 * Holds the push module's shared mutable state as static fields, along with the push server
 * address.
 */
package com.melrabex.assuredmedication.push.util;

import com.melrabex.assuredmedication.other.AppConfig;

/**
 * 推送模块常量与推送服务器地址
 */
public class C {

    /** 连续发起连接的次数，连接成功后清零 */
    public static int SOCKET_CONNECT_COUNT = 0;
    /** 服务器是否要求上传日志 */
    public static boolean START_SEND_LOG = false;
    /** 当前 Socket 连接地址 */
    public static String CUR_SOCKET_URL = "";

    /** 正式环境推送地址 */
    public static String getSocketURL() {
        // Both this method and getDebugSocketURL return AppConfig.getPushUrl().
        return AppConfig.getPushUrl();
    }

    /** 测试环境推送地址 */
    public static String getDebugSocketURL() {
        return AppConfig.getPushUrl();
    }
}
