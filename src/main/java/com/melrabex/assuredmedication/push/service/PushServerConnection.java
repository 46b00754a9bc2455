/*
 * Connects the app to a push socket server, reacts to its lifecycle and server events, and shows
 * medication reminder notifications. push_connect picks a URL and builds an AppSocket with this
 * object as its emitter listener, so every socket event comes back through emitterListenerResut.
 * Connection state is shared through static fields in L and C, which the "connect" and
 * "disconnect" events update. A "reconnect_attempt" posts one delayed reconnect on mHandler,
 * guarded by isTaskRuning. The constructor starts a periodic connection check, and stopConnection
 * cancels pending Handler work, shuts that checker down and closes the socket.
 */
package com.melrabex.assuredmedication.push.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.push.manager.SDKManager;
import com.melrabex.assuredmedication.push.msgBean.PushMsg;
import com.melrabex.assuredmedication.push.receiver.ImOfflineReceiver;
import com.melrabex.assuredmedication.push.schedulerTask.CheckSocketConnectScheduledExecutor;
import com.melrabex.assuredmedication.push.socketio.listener.IEmitterListener;
import com.melrabex.assuredmedication.push.socketio.listener.SocketPushDataListener;
import com.melrabex.assuredmedication.push.socketio.socket.AppSocket;
import com.melrabex.assuredmedication.push.socketio.socket.BaseSocket;
import com.melrabex.assuredmedication.push.util.BroadcastUtil;
import com.melrabex.assuredmedication.push.util.C;
import com.melrabex.assuredmedication.push.util.CheckUtil;
import com.melrabex.assuredmedication.push.util.L;
import com.melrabex.assuredmedication.ui.activity.HelperTodayMedicineActivity;
import com.melrabex.assuredmedication.utils.GsonUtil;

import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 推送服务类
 *
 */
public class PushServerConnection implements IEmitterListener {
    /**
     * Context used for broadcasts to the UI, notifications, the foreground check and the periodic
     * check task.
     */
    Context ctx;

    private static final String LOGTAG = "PushService";
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * this object and requires that thread to have one; it holds only the delayed reconnect
     * runnable.
     */
    private Handler mHandler = new Handler();
    /**
     * Set to true right after the delayed reconnect is posted, so later "reconnect_attempt" events
     * do not queue a second one; cleared by "connect" or when the runnable itself reconnects.
     */
    private boolean isTaskRuning = false;

    public SocketPushDataListener mListener;
    private SDKManager sdkManager;

    /**
     * Monitoring starts at construction, so the first check runs 6 seconds after this object is
     * created.
     */
    public PushServerConnection(Context context) {
        this.ctx = context;
        checkSocketConect();
    }

    /**
     * 监控Socket连接任务
     */
    public void checkSocketConect() {
        checkSocketConnectScheduledTask();//监控Socket连接任务
    }

    public void setSocketPushDataListener(SocketPushDataListener listener) {
        mListener = listener;
    }

    /**
     * Stays null until set, and the "disconnect", delayed reconnect and cancleScheduledTask paths
     * dereference it, so it must be set before the socket connects.
     */
    public void setSDKManager(SDKManager sdkManager) {
        this.sdkManager = sdkManager;
    }


    @Override
    public void requestSocketResult(String from, Object... args) {

    }

    @Override
    public void emitterListenerResut(String eventName, Object... args) {
        L.info(LOGTAG, "接收到Socket推送消息----" + eventName);
        PushMsg bean = null;
        switch (eventName) {
            case "connect":
                L.isConnected = true;
                // Resetting the counter here means only consecutive failed attempts are counted
                // between successful connections.
                C.SOCKET_CONNECT_COUNT = 0;
                BroadcastUtil.sendBroadcastToUI(ctx, "hcb_connect", "Socket连接成功!!!");
                L.info(LOGTAG, "Socket连接成功!!!" + "  sdkManager.deviceNo::  " + L.deviceNo);

                // A successful connect makes the pending delayed reconnect pointless, so
                // everything posted to mHandler is dropped.
                if (isTaskRuning) {
                    mHandler.removeCallbacksAndMessages(null);
                    isTaskRuning = false;
                    L.info(LOGTAG, "Socket连接成功,取消延时连接任务-------------");
                }
                break;
            case "disconnect":
                // Detaches the emitter listeners from the current AppSocket before the state is
                // marked disconnected.
                offEmitterListener();
                //发送到UI
                L.isConnected = false;
                BroadcastUtil.sendBroadcastToUI(ctx, eventName, "Socket断开连接!!!");
                L.info(LOGTAG, "Socket断开连接-----------" + "isConnected()   " + AppSocket.getInstance().isConnected() + "   L.isConnected" +
                        "  " + L.isConnected);

                //重新连接
                if (L.changeModle) {
                    // A new connection is started here only when L.changeModle is true; otherwise
                    // this branch leaves the socket disconnected.
                    sdkManager.startconnect();
                }
                break;
            case "error":
                L.info(LOGTAG, "Socket错误");
                break;
            case "connect_error":
                L.info(LOGTAG, "Socket连接错误");
                break;
            case "connect_timeout":
                L.info(LOGTAG, "Socket连接超时");
                break;
            case "connect_cancle":
                L.info(LOGTAG, "Socket连接取消----");
                break;
            case "reconnect":
                L.info(LOGTAG, "Socket重新连接");
                break;
            case "reconnect_error":
                L.info(LOGTAG, "Socket重新连接错误");
                break;
            case "reconnect_failed":
                L.info(LOGTAG, "Socket重新连接失败");
                break;
            case "reconnecting":
                L.info(LOGTAG, "Socket重新连接...");
                break;
            case "reconnect_attempt":
                L.info(LOGTAG, "Socket试图重新连接");
                //如果延时连接任务正在执行 直接跳过
                if (isTaskRuning) {
                    return;
                }

                L.info(LOGTAG, "Socket试图重新连接,执行延时连接任务--------------");
                // Runs once after 310 * 1000 ms, that is 310 seconds; if a "connect" arrived in
                // between, the runnable was already removed, and if L.isConnected is true when it
                // runs it only logs.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (L.isConnected) {
                            L.info(LOGTAG, "Socket已经连接！！！--------------");
                        } else {//Socket未连接
                            sdkManager.startconnect();
                            isTaskRuning = false;
                            L.info(LOGTAG, "开始执行延时连接任务--------------");
                        }
                    }
                }, 310 * 1000);

                isTaskRuning = true;//记录延时连接任务执行 -已执行
                break;

            case "hcb_soctet_event_socket_login":
                L.info(LOGTAG, "接收到Socket推送消息----" + "设备登录--hcb_soctet_event_socket_login");
                // Server events are expected to carry at least one argument. An empty args array
                // throws here.
                L.info(LOGTAG, "设备登录=================>>>>  " + args[0].toString());

                break;
            case "hcb_soctet_event_socket_logout":
                L.info(LOGTAG, "接收到Socket推送消息----" + "设备下线--hcb_soctet_event_socket_logout");
                L.info(LOGTAG, "设备下线=================>>>>  " + args[0].toString());

                break;
            case "hcb_soctet_event_all_client_login":
                L.info(LOGTAG, "接收到Socket推送消息----" + "获取在线设备--hcb_soctet_event_all_client_login");
                L.info(LOGTAG, "获取在线设备=================>>>>  " + args[0].toString());

                break;
            case "fxyy_push_event":
                L.info(LOGTAG, "接收到Socket推送消息-----" + "fxyy_push_event");

                L.info(LOGTAG, "接收到Socket推送消息========>>>>  " + args[0].toString());
                // The first argument is parsed as JSON into PushMsg, and its content becomes the
                // notification text below.
                bean = GsonUtil.GsonToBean(args[0].toString(), PushMsg.class);
                // The raw JSON is broadcast to the UI only when HelperTodayMedicineActivity is not
                // in the foreground, while the notification is shown in both cases.
                if (!CheckUtil.isForeground(ctx, HelperTodayMedicineActivity.class)) {
                    L.info(LOGTAG, "接收到Socket推送消息==sendBroadcastToUI===HelperTodayMedicineActivity===>>>> 前台未展示 " + args[0].toString());
                    BroadcastUtil.sendBroadcastToUI(ctx, "fxyy_push_event", args[0].toString());
                }
                showOpenHistoryNotice(ctx, "用药提醒", bean.getContent());


                break;
            case "hcb_log_stop_send"://日志 关闭
                L.info(LOGTAG, "接收到Socket推送消息----" + "日志关闭--hcb_log_stop_send");

                // Server-controlled switch read elsewhere through C.START_SEND_LOG;
                // "hcb_log_begin_send" sets it back to true.
                C.START_SEND_LOG = false;

                break;
            case "hcb_log_begin_send":
                L.info(LOGTAG, "接收到Socket推送消息----" + "日志开启--hcb_log_begin_send");

                C.START_SEND_LOG = true;
                break;
        }
    }


    /**
     * 状态栏通知
     *
     * @param context
     * @param title
     * @param message
     */
    public static void showOpenHistoryNotice(Context context, String title, String message) {
        //创建 通知管理器 对象
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // Notification channels exist only from API 26; the channel id is the package name,
        // matching the id the builder uses below, and re-creating an existing channel on each call
        // does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(context.getPackageName(),
                    "通知", NotificationManager.IMPORTANCE_MAX);
            mChannel.enableLights(true);
            mChannel.setLightColor(ContextCompat.getColor(context, R.color.picture_color_ffe85d));
            mChannel.setShowBadge(true);
            mChannel.setDescription("");
            mNotificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,
                context.getPackageName());
        mBuilder.setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), android.R.drawable.sym_def_app_icon))
                .setOnlyAlertOnce(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setColor(ContextCompat.getColor(context, R.color.picture_color_ffe85d));

        // Tapping the notification sends a broadcast to ImOfflineReceiver carrying the message
        // text as the "msg" extra.
        Intent mdIntent = new Intent(context, ImOfflineReceiver.class);
        mdIntent.putExtra("msg", message);
        // A random code gives each notification its own id and PendingIntent, which carries its own
        // "msg" extra. FLAG_UPDATE_CURRENT replaces the extras only when two random codes collide.
        int code = new Random().nextInt();
        PendingIntent mdPendingIntent = PendingIntent.getBroadcast(context, code, mdIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(mdPendingIntent);

        // 自动取消通知
        mBuilder.setAutoCancel(true);

        // 构建一个通知对象, 并发送
        mNotificationManager.notify(code, mBuilder.build());

    }

    /**
     * First delay, in seconds, before the connection check task runs.
     */
    private final static long INITIALDELAY = 6;

    private final static long PERIOD = 6;
    /**
     * Seconds to wait for a graceful shutdown before forcing it with shutdownNow.
     */
    private final static long AWAITTIME = 1;

    /**
     * 启动监控Socket连接任务
     */
    public void checkSocketConnectScheduledTask() {
        // With a fixed delay, each check starts 30 seconds after the previous one finished, the
        // first one after INITIALDELAY, so a slow check pushes later ones back instead of
        // overlapping them.
        SDKManager.getInstance().getCheckSocketConnectScheduler().scheduleWithFixedDelay(
                new CheckSocketConnectScheduledExecutor(ctx), INITIALDELAY, 30, TimeUnit.SECONDS);
    }

    /**
     * 结束 登陆/支付 任务
     */
    public void cancleScheduledTask() {
        // Asks the scheduler to finish queued work, waits up to AWAITTIME (1 second), then cancels
        // running tasks; an interrupt during the wait also forces the cancel.
        try {
            sdkManager.getScheduler().shutdown();
            if (!sdkManager.getScheduler().awaitTermination(AWAITTIME, TimeUnit.SECONDS)) {
                sdkManager.getScheduler().shutdownNow();
            }

        } catch (InterruptedException e) {
            sdkManager.getScheduler().shutdownNow();
        }

        L.info(LOGTAG, "结束轮询 登陆/支付 任务----");
    }

    /**
     * 任务终止使用   移除检测任务
     */
    public void cancleCheckSocketConnectScheduledTask() {
        // Same shutdown sequence as cancleScheduledTask, applied to the connection check
        // scheduler.
        try {
            SDKManager.getInstance().getCheckSocketConnectScheduler().shutdown();
            if (!SDKManager.getInstance().getCheckSocketConnectScheduler().awaitTermination(AWAITTIME, TimeUnit.SECONDS)) {
                SDKManager.getInstance().getCheckSocketConnectScheduler().shutdownNow();
            }
        } catch (InterruptedException e) {
            SDKManager.getInstance().getCheckSocketConnectScheduler().shutdownNow();
        }
        L.info(LOGTAG, "监控Socket连接任务结束----");
    }
//----------------Socket 相关逻辑


    private void openConnection(String url, String query) {
        initAppSocket(url, query);
    }

    public void initAppSocket(String url, String query) {
        // The query is appended directly to the URL, so it must carry its own leading separator.
        BaseSocket.Builder builder =
                new BaseSocket.Builder(url + query).setEmitterListener(this);
        AppSocket.init(builder).connect();
        // Recorded after connect() is called, from the host the builder derived from the URL.
        C.CUR_SOCKET_URL = builder.socketHost;
    }

    public void closeConnection() {
        L.info(LOGTAG, "closeConnection-------------");
        if (AppSocket.getInstance() != null)
            AppSocket.getInstance().disConnnect();
    }

    public void offEmitterListener() {
        L.info(LOGTAG, "offEmitterListener------------- ");
        AppSocket.getInstance().offEmitterListener();
    }

    //================Socket连接===================
    public void push_connect(int type, String query) {
        // Type 0 uses the debug URL, type 1 opens nothing, and any other value uses the production
        // URL.
        switch (type) {

            case 0:
                openConnection(C.getDebugSocketURL(), query);
                break;

            case 1:
                break;
            default: //正式环境

                openConnection(C.getSocketURL(), query);
                break;
        }
    }


    //停止socket 定时器等
    public void stopConnection() {
        // Pending delayed reconnects are removed first so none can start a new connection after
        // the socket is closed; the check task is stopped next and the socket closed last.
        mHandler.removeCallbacksAndMessages(null);
        cancleCheckSocketConnectScheduledTask();
        closeConnection();

    }

    public void setSocketPushDataListener() {
    }

}
