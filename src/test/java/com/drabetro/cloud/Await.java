package com.drabetro.cloud;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the main thread's queue until a condition holds (10 s at most): answers reach the main thread that way.
 */
public final class Await {

    private Await() {
    }

    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline. A condition that already holds returns without idling the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idles before sleeping: posted main-thread work runs, then background threads get 10
            // ms.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
