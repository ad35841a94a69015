/*
 * Drives TouchOverlay under Robolectric. Once tracking starts, it lays an invisible overlay view
 * over an activity's window, or wraps the touch listeners of a window that belongs to no activity,
 * and keeps the last touch as a TouchRecord with x, y and time. The record can lag the synthetic
 * dispatch, so awaitTouchAt polls for the expected x. The overlay is a singleton, so each test
 * ends with clearOverlays.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TouchOverlayTest {
    /**
     * The id under which the overlay view is looked up in the decor view.
     */
    private static final int OVERLAY_ID = 160766228;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopTracking() {
        // The instance is shared, so overlays left by one test would otherwise still be found by
        // the next.
        TouchOverlay.getInstance().clearOverlays();
    }

    private static void touch(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Sends only an ACTION_DOWN at (x, y) with no meta state.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        // Returns the event to the pool right after dispatch, so anything kept past dispatch must
        // be a copy.
        down.recycle();
    }

    private static TouchRecord awaitTouchAt(int x) throws InterruptedException {
        // Polls up to 200 times at 10 ms, about two seconds, then returns whatever record is
        // there, so a timeout shows up as a failed assert instead of a hang.
        for (int i = 0; i < 200 && TouchOverlay.getInstance().getLastTouch().getX() != x; i++) {
            Thread.sleep(10);
        }
        return TouchOverlay.getInstance().getLastTouch();
    }

    @Test
    public void anOverlayOverTheActivitysContentRecordsTheLastTouch() throws Exception {
        // Registered before the activity is created so the tracker sees every lifecycle step;
        // getCurrentActivity is checked against it below.
        app.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        TouchOverlay.getInstance().startTracking();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        activity.setContentView(new Button(activity));
        controller.start().resume().visible();
        // Runs the work the lifecycle calls posted to the main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity, AdQualityBridge.getCurrentActivity());
        View overlay = activity.getWindow().getDecorView().findViewById(OVERLAY_ID);
        assertNotNull(overlay);
        // Alpha 0 makes the overlay invisible, yet the touch below is still recorded.
        assertEquals(0f, overlay.getAlpha(), 0);
        long before = System.currentTimeMillis();
        // The touch is dispatched to the decor view so that it passes through the window's view
        // tree, overlay included.
        touch(activity.getWindow().getDecorView(), 17, 23);
        TouchRecord last = awaitTouchAt(17);
        assertEquals(23, last.getY());
        // The record's time is wall-clock milliseconds taken no earlier than before.
        assertTrue(last.getTime() >= before);

        TouchOverlay.getInstance().clearOverlays();
        // clearOverlays takes the view out of the window; it does not just stop recording.
        assertNull(activity.getWindow().getDecorView().findViewById(OVERLAY_ID));
    }

    @Test
    public void aWindowOfNoActivityGetsItsTouchListenersWrapped() throws Exception {
        final AtomicInteger appTouches = new AtomicInteger();
        FrameLayout root = new FrameLayout(app);
        View child = new View(app);
        // Returns true to consume the touch; the count shows whether the wrapped listener still
        // forwards to it.
        child.setOnTouchListener((v, e) -> appTouches.incrementAndGet() > 0);
        root.addView(child);
        TouchOverlay.getInstance().startTracking();
        // Reports a root that belongs to no activity, as if it had just been attached.
        OverlayRegistry.getInstance().attached(root);
        shadowOf(Looper.getMainLooper()).idle();

        touch(child, 31, 5);
        assertEquals(5, awaitTouchAt(31).getY());
        // Exactly one call: the app's own listener runs once, not once per wrapper.
        assertEquals(1, appTouches.get());
    }

    @Test
    public void aPostedTouchKeepsItsCoordinatesAfterTheEventIsRecycled() {
        final float[] seen = new float[2];
        // Copies the coordinates when the posted callback finally runs on the main looper.
        PostingTouchCallback posting = new PostingTouchCallback((wrapper, view, event) -> {
            seen[0] = event.getX();
            seen[1] = event.getY();
            return true;
        });
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 17, 23, 0);
        // handleTouch only posts, so the callback cannot have run yet.
        posting.handleTouch(null, new View(app), down);
        down.recycle();
        // Obtaining after a recycle can hand back the recycled instance with its fields set to
        // (40, 50); seeing 17 and 23 below shows the posted work kept its own coordinates.
        MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, 50, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(17f, seen[0], 0);
        assertEquals(23f, seen[1], 0);
    }
}
