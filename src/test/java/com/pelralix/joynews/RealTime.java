/*
 * Helpers shared by the Robolectric tests: they let code that runs on real threads, on main-looper
 * timers or on fetches finish before a test asserts. waitUntil polls a condition while moving the
 * main looper's clock forward as fast as wall-clock time passes. nextStartedActivity builds on it
 * to wait for the next activity start, and streamHostData reads the JSON file the startup tests
 * compare stored values against.
 */
package com.pelralix.joynews;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Lets the main looper's clock run with real time, for the app's timers, threads and fetches.
 */
public final class RealTime {
    private RealTime() {
    }

    /**
     * Idles the main looper once so tasks already posted run, then checks the condition. A
     * condition that is true at once returns without sleeping. Otherwise it sleeps 50 ms of real
     * time and advances the looper 50 ms, so delayed handler tasks keep pace with background
     * threads.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Deadline of 20 s. It is checked before each sleep, so the last poll can end up to one
        // step past it.
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The stream host stand-in's data, which SplashScreen and MainActivity store. */
    public static JSONObject streamHostData() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/streamhost/streams.json"))));
    }

    public static Intent nextStartedActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it pulled. getNextStartedActivity
        // removes the intent from the queue, so calling it a second time would return the
        // following start or null.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
