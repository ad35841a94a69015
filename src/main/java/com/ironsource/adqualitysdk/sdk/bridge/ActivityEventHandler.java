/*
 * Forwards activity show and hide callbacks to the bridge when the activity passes
 * BridgeCall.lifecycleFilter against the target list. Each callback decodes an event name and
 * passes it to dispatchActivity. dispatchActivity adds a decoded prefix and sends the event with
 * the inline flag set. It then queues a DeferredActivityDispatch on TaskRunner, which sends the
 * same name again with the flag cleared. The decode helper works on CipherState's static fields,
 * so it runs only under that lock.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import java.util.Collections;
import java.util.List;

final class ActivityEventHandler implements ActivityCallbacks {
  /**
   * Mixed into every decoded char; the product step * salt is cut to its low 16 bits when cast
   * back to char.
   */
  private static long salt = 4126395653445716968L;

  private static int flowToken;

  private static int flowCounter = 1;
  /**
   * Package-visible because DeferredActivityDispatch reads it when its queued task runs.
   */
  final BridgeCall bridge;
  private List targets;

  ActivityEventHandler(BridgeCall bridge, List targets) {
    this.bridge = bridge;
    this.targets = targets;
  }

  /**
   * From index 4 on, each char is XORed with one of the first four chars (index % 4) and with step
   * * salt, where step is 0 at index 4; for example, index 6 uses result[2] and 2 * salt. The
   * first four chars only serve as keys and are dropped from the returned string.
   */
  private static String decodeString(String encoded, int salt2) {
    char[] encodedArray = encoded == null ? null : encoded.toCharArray();
    char[] result = null;
    synchronized (CipherState.lock) {
      result = CipherState.scramble(salt, encodedArray, salt2);
      for (CipherState.offset = 4; CipherState.offset < result.length; CipherState.offset++) {
        CipherState.step = CipherState.offset - 4;
        result[CipherState.offset] = (char) (result[CipherState.offset] ^
            result[CipherState.offset % 4]
            ^ CipherState.step * salt);
      }
      return new String(result, 4, result.length - 4);
    }
  }

  /**
   * Dispatch events if the Activity is in the registered list.
   */
  private void dispatchActivity(String event, Activity activity, List<String> targets) {
    int i = flowCounter + 33;
    flowToken = i % 128;
    boolean matches = BridgeCall.lifecycleFilter(activity, targets);
    if (i % 2 != 0) {
      int i1 = 42 / 0;
    }
    if (!matches) {
      return;
    }
    // The prefix is added before the deferred task is built, so both sends carry the same full
    // name.
    event = new StringBuilder()
        .append(decodeString("",
            -1
                - (byte) KeyEvent.getModifierMetaStateMask()).intern()).append(
            event).toString();
    BridgeCall.sendEvent(
        bridge,
        event,
        true,
        false,
        Collections.singletonList(activity)
    );
    // Queued after the inline send has returned, so the deferred send always comes second for this
    // name and activity.
    TaskRunner.submit(new DeferredActivityDispatch(this, event, activity));
    int i2 = flowCounter + 115;
    flowToken = i2 % 128;
    int i3 = i2 % 2;
  }

  /**
   * Dispatches an event for the activity if it is tracked.
   */
  @Override
  public final void onActivityShown(Activity activity) {
    int i = flowCounter + 107;
    flowToken = i % 128;
    int i2 = i % 2;
    dispatchActivity(
        decodeString("", View.MeasureSpec.makeMeasureSpec(0,
            0)).intern(),
        activity,
        targets
    );
    int i3 = flowToken + 77;
    flowCounter = i3 % 128;
    int i4 = i3 % 2;
  }

  /**
   * Dispatch hidden events from Activity.
   */
  @Override
  public final void onActivityHidden(Activity activity) {
    int i = flowToken + 19;
    flowCounter = i % 128;
    int i2 = i % 2;
    dispatchActivity(
        decodeString("",
            Float.compare(TypedValue.complexToFloat(0), 0)).intern(),
        activity,
        targets
    );
    int i3 = flowCounter + 7;
    flowToken = i3 % 128;
    if (i3 % 2 != 0) {
      int i4 = 74 / 0;
    }
  }
}
