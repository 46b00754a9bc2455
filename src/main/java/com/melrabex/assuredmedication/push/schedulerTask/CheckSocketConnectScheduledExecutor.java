package com.melrabex.assuredmedication.push.schedulerTask;

import android.content.Context;

import com.melrabex.assuredmedication.push.manager.SDKManager;
import com.melrabex.assuredmedication.push.util.L;

/**
 * 监控 Socket 连接：未连接时重新连接
 */
public class CheckSocketConnectScheduledExecutor implements Runnable {

    private static final String LOGTAG = "CheckSocketConnect";
    private final Context mContext;

    public CheckSocketConnectScheduledExecutor(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        // L.isConnected follows the connect / disconnect events the listeners saw: after a
        // disconnect the listeners are off, so a socket that reconnected by itself is replaced too
        if (L.isConnected) {
            return;
        }
        L.info(LOGTAG, "Socket未连接，重新连接-------------");
        try {
            SDKManager.getInstance().startconnect();
        } catch (RuntimeException e) {
            // 异常会终止定时任务，记录后等待下次检查
            L.info(LOGTAG, "重新连接失败: " + e);
        }
    }
}
