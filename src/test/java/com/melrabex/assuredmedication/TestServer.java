package com.melrabex.assuredmedication;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hjq.http.EasyConfig;
import com.melrabex.assuredmedication.utils.SPManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import stubserver.StubServer;
import stubserver.Store;

/**
 * Test helper shared by all tests: runs the server stand-in in-process on a free port (once per
 * JVM / Robolectric sandbox) and points the app's setting (System property "assured.host", read by
 * AppConfig.getHostUrl()) at it. Call start() from @BeforeClass or a static block, before the
 * application is created. All test classes share the one stand-in, so every user comes from signIn()
 * or newPhone(), which never give a phone twice.
 */
public final class TestServer {

    private static final AtomicInteger PHONES = new AtomicInteger();
    private static StubServer sServer;

    private TestServer() {
    }

    public static synchronized StubServer start() {
        if (sServer == null) {
            try {
                sServer = new StubServer().start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("assured.host", "http://127.0.0.1:" + sServer.port() + "/");
        return sServer;
    }

    /** The running stand-in (its Store holds users, tokens and the SMS codes it "sent"). */
    public static StubServer server() {
        return start();
    }

    public static Store store() {
        return server().store;
    }

    /** An 11-digit phone number no other test in this JVM gets. */
    public static String newPhone() {
        return String.format("137%08d", PHONES.incrementAndGet());
    }

    public static SPManager sp() {
        return SPManager.instance(RuntimeEnvironment.getApplication());
    }

    /** A registered user with a new phone, signed in as the login screen leaves it: its token stored by SPManager. */
    public static Store.User signIn() {
        Store.User u = store().add(newPhone());
        sp().setToken(store().login(u));
        return u;
    }

    /** Does what a user does while the stand-in answers this API path with a failure ("服务繁忙"), then serves it again. */
    public static void whileFailing(String method, String path, Runnable userAction) {
        StubServer.Route route = server().route(method, path, r -> {
            throw new StubServer.ApiError(500, "服务繁忙");
        });
        try {
            userAction.run();
        } finally {
            server().route(method, path, route);
        }
    }

    /** Runs the tasks due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets this much time pass on the main looper, running what falls due. */
    public static void idleFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Runs the main looper until condition holds (HTTP answers arrive there), failing after ~10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the stand-in's state holds, then until the app has its answers too: the stand-in
     * changes its state before it answers, so a screen checked right after the state alone may not
     * have the answer yet.
     */
    public static void waitForServer(BooleanSupplier serverState) {
        waitFor(serverState);
        settle();
    }

    /**
     * Waits until the app's HTTP calls in flight have ended, then runs their answers (posted to the
     * main looper before a call ends), until no answer has started another call.
     */
    public static void settle() {
        Dispatcher calls = EasyConfig.getInstance().getClient().dispatcher();
        do {
            waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
            idle();
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
    }
}
