/*
 * Drives a medication reminder from the push server through the app's socket client, the system
 * notification and the activity it opens, then checks that signing out leaves no connection to
 * push to. The class starts the HTTP test server and a push server on a free local port before any
 * test, and points the app at it through the "assured.push" system property. The test restarts the
 * app's push connection for the signed-in user and retries the push until it reaches that
 * connection. It then checks the notification's title and text and the two activities its tap
 * starts, in order. After the class, the connection-check scheduler and the socket are shut down
 * before the push server stops.
 */
package com.melrabex.assuredmedication.push;

import static com.melrabex.assuredmedication.TestServer.idle;
import static com.melrabex.assuredmedication.TestUi.click;
import static com.melrabex.assuredmedication.TestUi.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.TestServer;
import com.melrabex.assuredmedication.push.manager.SDKManager;
import com.melrabex.assuredmedication.push.socketio.socket.AppSocket;
import com.melrabex.assuredmedication.ui.activity.HelperTodayMedicineActivity;
import com.melrabex.assuredmedication.ui.activity.HomeActivity;
import com.melrabex.assuredmedication.ui.fragment.MeFragmentNew;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.LocalDate;

import stubserver.HelperModule;
import stubserver.PushServer;
import stubserver.Store;

/** The medication reminder pushed by the push stand-in, its notification and its tap. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Shared by every test in the class. It is created in startServers and stopped in stopServers.
     */
    private static PushServer sPush;

    @BeforeClass
    public static void startServers() throws Exception {
        // The HTTP test server comes first, because the push server is built on
        // TestServer.server().
        TestServer.start();
        int port;
        // Binding port 0 lets the system pick a free port. The try block closes the socket, so the
        // port is free again when the push server binds it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The app reads its push address from this property, so it has to be set before
        // SDKManager.init runs in a test.
        System.setProperty("assured.push", "http://127.0.0.1:" + port);
        sPush = new PushServer(TestServer.server()).start(port);
    }

    /** An answer still on its way when a test ends would run in the next test's set-up. */
    @After
    public void waitForAnswers() {
        TestServer.settle();
    }

    @AfterClass
    public static void stopServers() {
        // The scheduler is stopped first so that it no longer runs connection checks while the
        // socket and then the server are torn down.
        SDKManager.getInstance().getCheckSocketConnectScheduler().shutdownNow();
        // There may be no socket at this point, for example when no test got as far as init.
        if (AppSocket.getInstance() != null) {
            AppSocket.getInstance().disConnnect();
        }
        sPush.stop();
    }

    @Test
    public void dueSlotIsPushedAndItsNotificationOpensToday() throws Exception {
        Store.User u = TestServer.signIn();
        // The medicine list and the dose times added below belong to this user's helper data,
        // which the push server reads for each slot.
        HelperModule.Helper helper = HelperModule.of(TestServer.server()).of(u);
        HelperModule.Medicine m = new HelperModule.Medicine();
        m.takeId = "1";
        m.medicineName = "阿司匹林肠溶片";
        m.startTime = LocalDate.now().toString();
        m.endTime = "长期";
        m.takeMode = "早餐";
        helper.medicines.add(m);
        // Slot 0 is set to the same "8:00" that pushDue is asked for below.
        helper.times[0] = "8:00";

        // as HomeActivity.initPush starts it for the stored user; a connection that an earlier
        // test's home screen started belongs to that test's application, so it goes first
        Application app = RuntimeEnvironment.getApplication();
        // mConnection is private, so reflection is the only way to clear it. Nulling it after
        // stopconnect lets init build a new connection for this test's application.
        Field connection = SDKManager.class.getDeclaredField("mConnection");
        connection.setAccessible(true);
        SDKManager.getInstance().stopconnect();
        connection.set(SDKManager.getInstance(), null);
        SDKManager.getInstance().init(app, String.valueOf(u.userId), false);
        // The push is retried until pushDue returns 1. This covers the time the new connection
        // takes to come up.
        TestServer.waitFor(() -> sPush.pushDue("8:00") == 1);

        ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
        // The notification is posted asynchronously after the push, so the test waits for exactly
        // one.
        TestServer.waitFor(() -> nm.size() == 1);
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("用药提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("阿司匹林肠溶片"));

        // Sending the PendingIntent is the same as tapping the notification. idle then lets the
        // started activities be recorded.
        n.contentIntent.send();
        idle();
        // today's screen on top of the home screen
        Intent today = shadowOf(app).getNextStartedActivity();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HelperTodayMedicineActivity.class.getName(), today.getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        // after 退出登录 on the Me tab the connection is gone: a slot due later reaches nobody
        click(openHome(MeFragmentNew.class).findViewById(R.id.sb_setting_exit));
        // A one-element array lets the lambda advance the counter on each retry. Attempt 1 gives
        // 9*60+0=540, which becomes "9:00"; attempt 2 gives 541, which becomes "9:01".
        int[] minutes = {0};
        TestServer.waitFor(() -> {
            int minute = 9 * 60 + minutes[0]++;
            // The helper's slot is updated to the pushed time before each push, so every attempt
            // pushes a slot the medicine is due in.
            helper.times[0] = minute / 60 + ":" + String.format("%02d", minute % 60);
            return sPush.pushDue(helper.times[0]) == 0;
        });
    }
}
