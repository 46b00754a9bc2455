package com.melrabex.assuredmedication.push.socketio.listener;

/**
 * 推送数据监听（由 PushServerConnection.setSocketPushDataListener 保存）
 */
public interface SocketPushDataListener {
}
