package com.drabetro.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/** A finger on the screen: a drag is a down, moves and an up, dispatched as the window hands them on. */
public final class Gestures {

    /**
     * Twelve moves 16 ms apart, about one frame each, roughly 200 ms per drag.
     */
    private static final int STEPS = 12;

    private Gestures() {
    }

    /** Drags a finger over the view from (fromX, fromY) to (toX, toY), in the view's own coordinates, then lets it settle. */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        // Every event shares the down time, which ties them into one gesture.
        send(view, down, down, MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int i = 1; i <= STEPS; i++) {
            // Linear steps. For example, from 0 to 120 step 3 gives 30, and the last step lands
            // exactly on the end point where the up is sent.
            float x = fromX + (toX - fromX) * i / STEPS;
            float y = fromY + (toY - fromY) * i / STEPS;
            send(view, down, down + 16L * i, MotionEvent.ACTION_MOVE, x, y);
        }
        send(view, down, down + 16L * (STEPS + 1), MotionEvent.ACTION_UP, toX, toY);
        // Gives scrolling or animation started by the drag 2 s of looper time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A finger pull-up from near the view's bottom over most of its height. */
    public static void pullUp(View view) {
        drag(view, view.getWidth() / 2f, view.getHeight() * 0.9f, view.getWidth() / 2f, view.getHeight() * 0.1f);
    }

    /** A finger pull-down from near the view's top over most of its height. */
    public static void pullDown(View view) {
        drag(view, view.getWidth() / 2f, view.getHeight() * 0.1f, view.getWidth() / 2f, view.getHeight() * 0.9f);
    }

    /** Finger pull-ups over the view until the list in it is at its end, then one more: the pull that loads more. */
    public static void pullUpAtEnd(View view, View list) {
        // At most 20 pulls, so a list that never reaches its end cannot loop forever. The pull
        // after the loop is the one made at the end.
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
            pullUp(view);
        }
        pullUp(view);
    }

    /** Finger pull-downs over the view until the list in it is at its top, then one more: the pull that refreshes. */
    public static void pullDownAtTop(View view, View list) {
        for (int i = 0; i < 20 && list.canScrollVertically(-1); i++) {
            pullDown(view);
        }
        pullDown(view);
    }

    private static void send(View view, long down, long time, int action, float x, float y) {
        // Taken from the event pool and recycled after dispatch; meta state 0 means no modifier
        // keys.
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Advances one 16 ms frame between events, as time passes between real touches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }
}
