/*
 * Push server stand-in: a small working replacement for the app's Socket.IO push server, which
 * can't be had here. No part of the APK. The app connects with "?userId=<id>" (push.manager.SDKManager);
 * when a slot of a user's schedule (HelperModule.dueAt) comes, the user's connected clients get the
 * "fxyy_push_event" reminder {content}. Started beside StubServer by its main (port 8181, the
 * default of the app's setting "assured.push").
 */
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class PushServer {

    public static final int DEFAULT_PORT = 8181;
    public static final String EVENT = "fxyy_push_event";

    private final StubServer stub;
    /** Reminders already delivered: day/user/slot/time. */
    private final Set<String> sent = ConcurrentHashMap.newKeySet();
    private SocketIOServer io;
    private ScheduledExecutorService clock;

    public PushServer(StubServer stub) {
        this.stub = stub;
    }

    public PushServer start(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        io = new SocketIOServer(config);
        io.addConnectListener(client -> {
            String userId = client.getHandshakeData().getSingleUrlParam("userId");
            if (userId != null) {
                client.joinRoom(userId);
            }
            StubServer.log("push: user " + userId + " connected");
        });
        io.start();
        clock = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "push-clock");
            t.setDaemon(true);
            return t;
        });
        clock.scheduleWithFixedDelay(() -> {
            try {
                pushDue(LocalTime.now().format(HelperModule.HM));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 0, 20, TimeUnit.SECONDS);
        return this;
    }

    public void stop() {
        clock.shutdownNow();
        io.stop();
    }

    /** Sends the reminders of the slots due at "H:mm" today to their connected users; returns how many went out. */
    public int pushDue(String hhmm) {
        int count = 0;
        for (HelperModule.Due d : HelperModule.of(stub).dueAt(hhmm)) {
            String room = String.valueOf(d.userId);
            String key = LocalDate.now() + "/" + room + "/" + d.slot + "/" + d.time;
            if (io.getRoomOperations(room).getClients().isEmpty() || !sent.add(key)) {
                continue;
            }
            Map<String, Object> msg = new LinkedHashMap<>();
            msg.put("content", d.slot + "（" + d.time + "）该吃药了：" + String.join("、", d.medicines));
            io.getRoomOperations(room).sendEvent(EVENT, msg);
            StubServer.log("push: " + EVENT + " to user " + room + " " + msg);
            count++;
        }
        return count;
    }
}
