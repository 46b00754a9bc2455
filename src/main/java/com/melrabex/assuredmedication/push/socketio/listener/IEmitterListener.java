package com.melrabex.assuredmedication.push.socketio.listener;

/**
 * Socket 事件回调
 */
public interface IEmitterListener {

    /** 收到 Socket 事件（连接状态事件与服务器推送事件） */
    void emitterListenerResut(String event, Object... args);

    /** 请求的应答 */
    void requestSocketResult(String from, Object... args);
}
