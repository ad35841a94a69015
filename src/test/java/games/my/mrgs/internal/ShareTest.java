/*
 * Drives MRGSShareActivityProxy the way a host app would. The static share call starts the proxy,
 * and the proxy opens a chooser for result. Picking a target fires the chooser's IntentSender back
 * into the SDK, which reports an MRGSShareResult to the listener. The result field holds what that
 * listener last got, while controller and proxy keep the latest proxy so a test can feed it
 * activity results or recreate it. The tests cover plain text, one and several images through a
 * FileProvider, and a proxy recreated while its chooser is open.
 */
package games.my.mrgs.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Set by the share listener and read-and-cleared by pick(), so each pick sees only the result
     * that followed it.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private ActivityController<MRGSShareActivityProxy> controller;
    private MRGSShareActivityProxy proxy;

    /** Shares as a host does and returns the chooser that the proxy opened. */
    private Intent share(ResultReceiver receiver, String... files) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MRGSShareActivityProxy.share(host, "Title", "https://example.com/game", "Come and play",
                Arrays.asList(files), Collections.emptyList(), receiver, (r, error) -> result.set(r));
        // share() only starts the proxy, so the proxy is built from the intent the host launched;
        // setup() takes it through its lifecycle, after which it has opened the chooser.
        controller = Robolectric.buildActivity(MRGSShareActivityProxy.class, shadowOf(host).getNextStartedActivity()).setup();
        proxy = controller.get();
        // A proxy that opened nothing would make this null and the test fail here.
        Intent chooser = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    /** Picks a target in the chooser and returns what reached the host's listener. */
    private String pick(Intent chooser) throws Exception {
        // Sending this IntentSender an intent that carries EXTRA_CHOSEN_COMPONENT is what the
        // system does when the user picks that app.
        IntentSender picked = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        Intent target = new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.chat", "com.chat.Share"));
        picked.sendIntent(RuntimeEnvironment.getApplication(), 0, target, null, null);
        // The sent intent is only handled once the main looper runs, so the listener has fired
        // before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf turns a missing result into "null", so a listener that never fired fails
        // the string comparison instead of throwing.
        return String.valueOf(result.getAndSet(null));
    }

    @Test
    public void textShareReturnsTheResultCodeAndTheChosenTarget() throws Exception {
        AtomicReference<Integer> code = new AtomicReference<>();
        // A ResultReceiver built with a null Handler calls onReceiveResult on the sending thread,
        // so code is already set when the assertion below reads it.
        Intent chooser = share(new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code.set(resultCode);
            }
        });
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Come and play", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // chosenTarget is the picked component flattened as package/class.
        assertEquals("MRGSShareResult{status=SHARED, chosenTarget='com.chat/com.chat.Share'}", pick(chooser));

        // Hands RESULT_OK back as the chooser's result; the proxy must pass that code to the
        // receiver and finish itself.
        shadowOf(proxy).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, (int) code.get());
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void imagesGoThroughTheFileProvider() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        String one = new File(dir, "one.png").getPath();
        String two = new File(dir, "two.png").getPath();
        // The file's absolute path is appended straight after the authority, its own leading slash
        // joining the two, which gives the expected URI.
        String authority = "content://games.my.mrgs.mrgs.fileprovider";

        // With a null receiver the share still reports its result through the listener.
        Intent chooser = share(null, one);
        Intent single = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, single.getAction());
        assertEquals(authority + one, single.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The read grant lets the chosen app open the content URI.
        assertTrue((single.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("MRGSShareResult{status=SHARED, chosenTarget='com.chat/com.chat.Share'}", pick(chooser));

        // Two files switch the action to ACTION_SEND_MULTIPLE, with the URIs listed in the order
        // given.
        chooser = share(null, one, two);
        Intent multiple = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, multiple.getAction());
        List<Uri> uris = multiple.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.parse(authority + one), Uri.parse(authority + two)), new ArrayList<>(uris));
        assertEquals("MRGSShareResult{status=SHARED, chosenTarget='com.chat/com.chat.Share'}", pick(chooser));
    }

    @Test
    public void aProxyRecreatedUnderTheChooserOpensNoSecondOne() {
        AtomicReference<Integer> code = new AtomicReference<>();
        Intent chooser = share(new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code.set(resultCode);
            }
        });
        // Recreation destroys the proxy and builds a new one, as on a configuration change, while
        // the first chooser is still open.
        MRGSShareActivityProxy recreated = controller.recreate().get();
        // Drains every activity the recreated proxy started; none may be a second chooser.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(recreated).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        }

        // The result goes to the recreated instance and must still reach the receiver given to the
        // first one.
        shadowOf(recreated).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, (int) code.get());
    }
}
