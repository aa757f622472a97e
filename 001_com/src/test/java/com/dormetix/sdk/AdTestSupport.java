/*
 * Two helpers for the tests: one starts the StandInServer with its default setup, and one polls a
 * condition while draining the Robolectric main looper, so callbacks posted there can run.
 */
package com.dormetix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/** Starts the stand-in server and runs the main looper until a condition holds. */
public final class AdTestSupport {

    public static void startServer() throws Exception {
        StandInServer.startDefault();
    }

    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 15 seconds of wall-clock time; each pass idles the main looper and then
        // sleeps 10 ms, which gives background threads time to post their results.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
