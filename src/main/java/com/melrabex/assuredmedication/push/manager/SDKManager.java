/*
 * Drives the push connection. init stores the user id in L.deviceNo, stores the debug flag and
 * creates the PushServerConnection once. startconnect then closes any current connection and opens
 * a new one with the user id as the query. It also hands out single-thread executors for
 * connection checks and polling, recreating them after shutdown. All methods share the instance
 * monitor.
 */
package com.melrabex.assuredmedication.push.manager;

import android.content.Context;

import com.melrabex.assuredmedication.push.service.PushServerConnection;
import com.melrabex.assuredmedication.push.util.C;
import com.melrabex.assuredmedication.push.util.L;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 推送入口：以用户标识连接推送服务器，断开后重新连接
 */
public class SDKManager {

    private static final String LOGTAG = "SDKManager";
    private static volatile SDKManager sInstance;

    private PushServerConnection mConnection;
    private boolean isDebug;
    private ScheduledExecutorService mCheckSocketConnectScheduler;
    private ExecutorService mScheduler;

    public static SDKManager getInstance() {
        if (sInstance == null) {
            synchronized (SDKManager.class) {
                if (sInstance == null) {
                    sInstance = new SDKManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化推送并连接
     *
     * @param userId  用户标识，连接时作为 userId 参数
     * @param isDebug true 连接测试环境地址
     */
    public synchronized void init(Context context, String userId, boolean isDebug) {
        this.isDebug = isDebug;
        L.deviceNo = userId;
        if (mConnection == null) {
            // Keeps the application context, so the long-lived connection does not hold an
            // Activity.
            mConnection = new PushServerConnection(context.getApplicationContext());
            mConnection.setSDKManager(this);
        }
        startconnect();
    }

    /** 关闭当前连接，重新连接推送服务器 */
    public synchronized void startconnect() {
        // Does nothing until init has created the connection.
        if (mConnection == null) {
            return;
        }
        // Counted before the old connection is closed, so the log shows this attempt's number.
        C.SOCKET_CONNECT_COUNT++;
        L.info(LOGTAG, "startconnect " + C.SOCKET_CONNECT_COUNT + " userId " + L.deviceNo);
        mConnection.closeConnection();
        // Passes 0 in debug and 2 otherwise, with the user id appended as a query such as
        // "?userId=42".
        mConnection.push_connect(isDebug ? 0 : 2, "?userId=" + L.deviceNo);
    }

    /** 退出登录：停止连接与监控任务，不再重连 */
    public synchronized void stopconnect() {
        if (mConnection != null) {
            mConnection.stopConnection();
        }
    }

    /** 监控 Socket 连接的定时任务线程 */
    public synchronized ScheduledExecutorService getCheckSocketConnectScheduler() {
        // An executor that was shut down is replaced, so the caller gets one that was not shut
        // down at that moment.
        if (mCheckSocketConnectScheduler == null || mCheckSocketConnectScheduler.isShutdown()) {
            mCheckSocketConnectScheduler = Executors.newSingleThreadScheduledExecutor();
        }
        return mCheckSocketConnectScheduler;
    }

    /** 登陆/支付 等轮询任务线程 */
    public synchronized ExecutorService getScheduler() {
        if (mScheduler == null || mScheduler.isShutdown()) {
            mScheduler = Executors.newSingleThreadExecutor();
        }
        return mScheduler;
    }
}
