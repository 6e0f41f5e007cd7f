package com.welronor.just_engage;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welronor.just_engage.stub.StubServer;

import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in once per test JVM, with its state read afresh for each test, and
 * runs the paused main looper until the screen shows what a test waits for.
 */
public final class TestSupport {

    private static StubServer server;

    private TestSupport() {
    }

    /** The stand-in, reset to its data file and set as the JVM's HTTP proxy. */
    public static StubServer server() throws Exception {
        if (server == null) {
            server = new StubServer(0);
        }
        server.reset();
        server.useAsProxy();
        return server;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("the screen did not show what was expected in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
