package com.melrabex.assuredmedication;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test helper shared by all tests: runs the server stand-in in-process on a free port (once per
 * JVM / Robolectric sandbox) and points the app's setting (System property "assured.host", read by
 * AppConfig.getHostUrl()) at it. Call start() from @BeforeClass or a static block, before the
 * application is created.
 */
public final class TestServer {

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

    /** Runs the main looper until condition holds (HTTP answers arrive there), failing after ~10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
}
