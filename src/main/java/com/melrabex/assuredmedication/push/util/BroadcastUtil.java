package com.melrabex.assuredmedication.push.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 推送事件发送到界面（应用内广播，action 为事件名，extra "msg" 为内容）
 */
public class BroadcastUtil {

    /**
     * Goes through LocalBroadcastManager, so only receivers registered with it in this process for
     * the same action get the text.
     */
    public static void sendBroadcastToUI(Context context, String action, String msg) {
        Intent intent = new Intent(action);
        intent.putExtra("msg", msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
