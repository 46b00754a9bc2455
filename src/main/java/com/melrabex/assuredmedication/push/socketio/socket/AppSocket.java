/*
 * Keeps the single current push socket. init builds a new one from a Builder and replaces the
 * stored reference, leaving any previous socket as it was.
 */
package com.melrabex.assuredmedication.push.socketio.socket;

/**
 * 应用唯一的推送 Socket
 */
public class AppSocket extends BaseSocket {

    private static AppSocket sInstance;

    private AppSocket(Builder builder) {
        super(builder);
    }

    /** 以新的地址和监听创建 Socket，替换之前的实例 */
    public static synchronized AppSocket init(Builder builder) {
        sInstance = new AppSocket(builder);
        return sInstance;
    }

    /** 当前 Socket，未初始化时为 null */
    public static synchronized AppSocket getInstance() {
        return sInstance;
    }
}
