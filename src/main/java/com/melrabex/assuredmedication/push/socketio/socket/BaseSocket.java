/*
 * Wraps a Socket.IO client. The constructor creates the socket from the Builder's address and,
 * when a listener is set, forwards each event in EVENTS to it with the event's name and arguments.
 * connect, isConnected and the disconnect methods act on that socket.
 */
package com.melrabex.assuredmedication.push.socketio.socket;

import com.melrabex.assuredmedication.push.socketio.listener.IEmitterListener;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * Socket.IO 连接：把连接状态事件和服务器推送事件转给 IEmitterListener
 */
public class BaseSocket {

    /** 监听的事件：Socket.IO 连接状态事件与服务器推送事件 */
    static final String[] EVENTS = {
            Socket.EVENT_CONNECT, Socket.EVENT_DISCONNECT, Socket.EVENT_ERROR,
            Socket.EVENT_CONNECT_ERROR, Socket.EVENT_CONNECT_TIMEOUT, Socket.EVENT_RECONNECT,
            Socket.EVENT_RECONNECT_ERROR, Socket.EVENT_RECONNECT_FAILED, Socket.EVENT_RECONNECTING,
            Socket.EVENT_RECONNECT_ATTEMPT,
            "hcb_soctet_event_socket_login", "hcb_soctet_event_socket_logout",
            "hcb_soctet_event_all_client_login", "fxyy_push_event",
            "hcb_log_stop_send", "hcb_log_begin_send"};

    protected Socket mSocket;

    protected BaseSocket(Builder builder) {
        try {
            IO.Options options = new IO.Options();
            // 每次连接使用新的 Manager，地址中的用户参数随之更新
            options.forceNew = true;
            mSocket = IO.socket(builder.socketHost, options);
        } catch (URISyntaxException e) {
            // A malformed address is rethrown as an IllegalArgumentException with the address as
            // its message.
            throw new IllegalArgumentException(builder.socketHost, e);
        }
        // Without a listener no events are subscribed, so the socket connects silently.
        if (builder.emitterListener != null) {
            for (String event : EVENTS) {
                mSocket.on(event, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        // event is this pass's loop variable, so each listener reports its own
                        // event name.
                        builder.emitterListener.emitterListenerResut(event, args);
                    }
                });
            }
        }
    }

    public void connect() {
        mSocket.connect();
    }

    public boolean isConnected() {
        return mSocket.connected();
    }

    /** 主动断开：先移除监听，主动断开不再回调 disconnect */
    public void disConnnect() {
        mSocket.off();
        mSocket.disconnect();
    }

    public void offEmitterListener() {
        // Removes every listener on the socket, the forwarded events included, but the socket
        // stays connected.
        mSocket.off();
    }

    public static class Builder {

        /** 连接地址（含用户参数） */
        public String socketHost;
        /**
         * Package-private and set only through setEmitterListener; it may stay null.
         */
        IEmitterListener emitterListener;

        public Builder(String url) {
            socketHost = url;
        }

        public Builder setEmitterListener(IEmitterListener listener) {
            emitterListener = listener;
            return this;
        }
    }
}
