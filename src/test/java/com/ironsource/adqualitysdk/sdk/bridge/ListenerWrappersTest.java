/*
 * Tests wrappers placed between Android callbacks and a script bridge. Listener wrappers call the
 * bridge callback first and then the app's own listener, once each, even when the bridge callback
 * throws. Posting callbacks defer their work to the main looper. View and receiver hooks run their
 * handlers and query either at once or posted to the main thread, and idle on the main looper's
 * shadow releases posted work.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListenerWrappersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final View view = new View(context);
    private final List<String> log = new ArrayList<>();
    private final BridgeCall call = new BridgeCall(context, "script", null, null, new JSONObject(), null);

    @Test
    public void eachWrapperHandsTheEventToTheBridgeThenToTheAppsListenerOnce() {
        new ClickListenerWrapper(v -> log.add("click"), (w, v) -> log.add("bridge")).onClick(view);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // The app lambdas return the true from log.add, and the wrappers pass it back as the
        // result of onTouch and onInfo.
        assertTrue(new TouchListenerWrapper((v, e) -> log.add("touch"), (w, v, e) -> log.add("bridge")).onTouch(view, touch));
        new PreparedListenerWrapper(mp -> log.add("prepared"), (w, mp) -> log.add("bridge")).onPrepared(null);
        new CompletionListenerWrapper(mp -> log.add("completion"), (w, mp) -> log.add("bridge")).onCompletion(null);
        new SeekCompleteListenerWrapper(mp -> log.add("seek"), (w, mp) -> log.add("bridge")).onSeekComplete(null);
        assertTrue(new InfoListenerWrapper((mp, what, extra) -> log.add("info"), (w, mp, what, extra) -> log.add("bridge"))
                .onInfo(null, 1, 2));
        // Each pair shows the bridge heard the event before the app's listener.
        assertEquals(Arrays.asList("bridge", "click", "bridge", "touch", "bridge", "prepared", "bridge", "completion",
                "bridge", "seek", "bridge", "info"), log);
    }

    @Test
    public void withoutAnAppListenerOnlyTheBridgeHearsTheEvent() {
        // With no app listener, onInfo returns false while the bridge still hears the event.
        assertFalse(new InfoListenerWrapper(null, (w, mp, what, extra) -> log.add("bridge")).onInfo(null, 1, 2));
        new ClickListenerWrapper(null, (w, v) -> log.add("bridge")).onClick(view);
        assertEquals(Arrays.asList("bridge", "bridge"), log);
    }

    @Test
    public void aFailingBridgeCallbackDoesNotKeepTheEventFromTheApp() {
        InfoListenerWrapper wrapper = new InfoListenerWrapper((mp, what, extra) -> log.add("info"),
                (w, mp, what, extra) -> {
                    throw new IllegalStateException("script failed");
                });
        // The bridge's exception is swallowed: the app's listener still runs, and its true comes
        // back.
        assertTrue(wrapper.onInfo(null, 1, 2));
        assertEquals(Collections.singletonList("info"), log);
    }

    @Test
    public void postingCallbacksHandTheEventToTheMainThreadOnce() {
        new PostingClickCallback((w, v) -> log.add("click")).handleClick(null, view);
        // The posting callbacks return false at once, before the posted work runs.
        assertFalse(new PostingTouchCallback((w, v, e) -> log.add("touch")).handleTouch(null, view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        new PostingPreparedCallback((w, mp) -> log.add("prepared")).handlePrepared(null, null);
        new PostingCompletionCallback((w, mp) -> log.add("completion")).handleCompletion(null, null);
        new PostingSeekCompleteCallback((w, mp) -> log.add("seek")).handleSeekComplete(null, null);
        assertFalse(new PostingInfoCallback((w, mp, what, extra) -> log.add("info")).handleInfo(null, null, 1, 2));
        // Nothing runs until the main looper is drained; then each event arrives once, in posting
        // order.
        assertEquals(0, log.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("click", "touch", "prepared", "completion", "seek", "info"), log);
    }

    @Test
    public void viewHooksRunTheirHandlersThenTheirQuery() {
        RecordingQuery attached = new RecordingQuery();
        RecordingQuery detached = new RecordingQuery();
        // The handler logs how many arguments it got, which shows the argument count each hook
        // passes.
        List<ListenerFactory.Handler> handlers = Collections.singletonList(args -> log.add("handler " + args.length));
        // The true flag makes the query run at once; the async test passes false in the same slot
        // and sees its runs posted to the main looper.
        AttachStateListenerWrapper attach = new AttachStateListenerWrapper(new ListenerFactory(), attached, detached,
                handlers, true, null, call);
        attach.onViewAttachedToWindow(view);
        attach.onViewDetachedFromWindow(view);
        assertEquals(Collections.singletonList(Arrays.<Object>asList(attach, view)), attached.runs);
        assertEquals(Collections.singletonList(Arrays.<Object>asList(attach, view)), detached.runs);

        RecordingQuery layout = new RecordingQuery();
        LayoutChangeListenerWrapper change = new LayoutChangeListenerWrapper(new ListenerFactory(), handlers, true, layout,
                null, call);
        change.onLayoutChange(view, 1, 2, 3, 4, 5, 6, 7, 8);
        assertEquals(Collections.singletonList(Arrays.<Object>asList(change, view, 1, 2, 3, 4, 5, 6, 7, 8)), layout.runs);
        // Attach and detach each pass 2 arguments, the wrapper and the view, and the layout change
        // passes 10: the wrapper, the view and eight coordinates.
        assertEquals(Arrays.asList("handler 2", "handler 2", "handler 10"), log);
    }

    @Test
    public void asyncHooksRunTheirQueryOnTheMainThread() {
        RecordingQuery query = new RecordingQuery();
        // Built with false, each hook posts its query to the main looper, so no run is seen until
        // idle.
        ReceiverWrapper receiver = new ReceiverWrapper(new ListenerFactory(), false, query, null, call, null);
        Intent intent = new Intent("action");
        receiver.onReceive(context, intent);
        AttachStateListenerWrapper attach = new AttachStateListenerWrapper(new ListenerFactory(), query, query, null,
                false, null, call);
        attach.onViewAttachedToWindow(view);
        LayoutChangeListenerWrapper change = new LayoutChangeListenerWrapper(new ListenerFactory(), null, false, query,
                null, call);
        change.onLayoutChange(view, 0, 0, 0, 0, 0, 0, 0, 0);
        assertEquals(0, query.runs.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, query.runs.size());
        // Runs arrive in the order the hooks fired, and each starts with the wrapper itself,
        // followed by the callback's own arguments.
        assertEquals(Arrays.<Object>asList(receiver, context, intent), query.runs.get(0));
        assertEquals(Arrays.<Object>asList(attach, view), query.runs.get(1));
        assertEquals(change, query.runs.get(2).get(0));
    }
}
