/*
 * Drives the entry points of NativeCallFunctions under Robolectric, each given one script call and
 * an argument list whose first item is a Task or an ElementQuery. Two entries post their work to
 * the main looper, which the tests advance by hand with idle or idleFor; the others finish on
 * their own, so a latch waits for them. A query is run with a QueryTask in its own place, followed
 * by the remaining arguments. An argument that is neither task nor query makes buildTask give
 * null, but the call still completes.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeCallFunctionsTest {
    /**
     * A fresh instance for every test method, since JUnit builds a new test object for each.
     */
    private final NativeCallFunctions functions = new NativeCallFunctions();
    /**
     * Every entry shares this call over the Robolectric application with an empty JSON object; its
     * other constructor arguments are null.
     */
    private final BridgeCall call = new BridgeCall(RuntimeEnvironment.getApplication(), "script", null, null,
            new JSONObject(), null);

    /**
     * Runs the messages already due on the main looper; Robolectric's paused looper runs posted
     * work only when told to.
     */
    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachEntryRunsTheScriptsTaskOnce() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        // Six counts, one for each entry called below, so the await passes only once every entry
        // has run the task.
        final CountDownLatch done = new CountDownLatch(6);
        Task task = new Task() {
            @Override
            public void execute() {
                runs.incrementAndGet();
                done.countDown();
            }
        };
        // The task comes first and 10 second; the delaying entry reads 10 as milliseconds, which
        // is why the main looper is advanced by 10 ms below.
        List<Object> args = Arrays.<Object>asList(task, 10);
        // callVoid returns null; the return values of the other entries are not checked here.
        assertNull(functions.callVoid(call, args, null));
        functions.callWithResult(call, args, null);
        functions.callAsync(call, args, null);
        functions.callWithResultSync(call, args, null);
        functions.callSilent(call, args, null);
        functions.callChecked(call, args, null);
        // the main-thread entries (callAsync now, callWithResultSync after its 10 ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Waits past the latch so that a second run of any task would still show in the count
        // before it is checked.
        Thread.sleep(50);
        assertEquals(6, runs.get());
    }

    @Test
    public void aQueryRunsWithItsTaskAndTheRestOfTheArguments() {
        RecordingQuery query = new RecordingQuery();
        // A mutable list, so the final check would catch any change the entry made to the script's
        // own list.
        List<Object> args = new ArrayList<>(Arrays.<Object>asList(query, "a"));
        functions.callAsync(call, args, null);
        // Before the main looper is idled nothing has run, so callAsync has only posted the query.
        assertEquals(0, query.runs.size());
        idleMain();
        assertEquals(1, query.runs.size());
        List<Object> run = query.runs.get(0);
        // The query sees a QueryTask in its own place, then the remaining arguments in order.
        assertTrue(run.get(0) instanceof QueryTask);
        assertEquals(Collections.<Object>singletonList("a"), run.subList(1, run.size()));
        // the script's own list is left as it was
        assertEquals(Arrays.<Object>asList(query, "a"), args);
    }

    @Test
    public void aDelayedQueryTakesItsDelayFromTheSecondArgument() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        final List<Object> seen = new ArrayList<>();
        RecordingQuery query = new RecordingQuery() {
            @Override
            public void execute(BridgeListener listener, BridgeCall c, List args) {
                seen.addAll(args.subList(1, args.size()));
                ran.countDown();
            }
        };
        // Timing starts before the call, so the measured gap covers the whole 200 ms delay.
        long start = System.nanoTime();
        // callWithResult uses the second argument, 200, as the delay and does not pass it on, so
        // only "x" reaches the query.
        functions.callWithResult(call, Arrays.<Object>asList(query, 200, "x"), null);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(200));
        assertEquals(Collections.<Object>singletonList("x"), seen);
    }

    @Test
    public void buildTaskReportsArgumentsThatAreNeitherTaskNorQuery() {
        // A string is neither a Task nor an ElementQuery, so buildTask gives null.
        assertNull(functions.buildTask(call, Collections.<Object>singletonList("no task"), null));
        // the call goes on without a task
        assertNull(functions.callVoid(call, Collections.<Object>singletonList("no task"), null));
    }
}
