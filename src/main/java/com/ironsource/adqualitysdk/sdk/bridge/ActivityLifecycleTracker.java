/*
 * Relays the whole activity lifecycle to the bridge: create, start, resume, pause, stop, save
 * state and destroy, plus long-press and a default event. Most callbacks first check
 * BridgeCall.lifecycleFilter against the target list, but onActivityLongPress and
 * onActivityDefault dispatch without that check. Each callback decodes an event name and passes it
 * to dispatchList with the activity, or with the activity and bundle. dispatchList sends the event
 * at once with the inline flag set and queues a DeferredListDispatch that sends it again with the
 * flag cleared, and dispatchWithFlag adds a decoded prefix on both sends. The two decode helpers
 * keep loop counters in shared statics and hold DecodeBuffer.lock or DecodeState2.lock.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class ActivityLifecycleTracker extends LifecycleCallbacks {
  static int flowToken;
  static int flowCounter = 1;
  /**
   * Source table for decodeStringFlagged; each call copies one window of it, chosen by its key
   * array.
   */
  private static char[] flaggedChars = {};
  /**
   * Together with shouldShift, picks which input decodeString reads; both flags are set only here,
   * so with both true the byte branch is taken.
   */
  private static boolean shouldReverse = true;
  private static boolean shouldShift = true;
  /**
   * Subtracted from every char that decodeString takes from encodedChars.
   */
  private static int station = 213;
  private static char[] encodedChars = {};
  /**
   * Bridge that receives every event from this tracker, read on both the inline and the deferred
   * send.
   */
  private BridgeCall bridge;
  private List targets;

  ActivityLifecycleTracker(BridgeCall bridge, List targets) {
    this.bridge = bridge;
    this.targets = targets;
  }

  /**
   * Builds the result back to front: output char i is taken from source position length - 1 - i.
   * That value, shifted by n (added on the byte path, subtracted on the others), indexes
   * encodedChars, and station is subtracted from the char found. For a three-element source,
   * output 0 uses source[2] and output 2 uses source[0]. The output always has the chosen source's
   * length.
   */
  private static String decodeString(int n, int[] ints, String s1, String s2) {
    byte[] bytes;
    try {
      bytes = s2 == null ? null : s2.getBytes("");
    } catch (UnsupportedEncodingException e) {
      throw rethrow(e);
    }
    char[] chars = s1 == null ? null : s1.toCharArray();
    char[] decoded = null;
    // DecodeBuffer.length and DecodeBuffer.index are shared statics, so the whole loop must hold
    // the lock or concurrent decodes would overwrite each other's position.
    synchronized (DecodeBuffer.lock) {
      char[] decodeStrings = encodedChars;
      int stationKey = station;
      if (shouldShift) {
        DecodeBuffer.length = bytes.length;
        decoded = new char[DecodeBuffer.length];
        for (DecodeBuffer.index = 0; DecodeBuffer.index < DecodeBuffer.length; DecodeBuffer.index++) {
          decoded[DecodeBuffer.index] = (char) (decodeStrings[bytes[DecodeBuffer.length - 1
              - DecodeBuffer.index]
              + n] - stationKey);
        }
      } else if (shouldReverse) {
        DecodeBuffer.length = chars.length;
        decoded = new char[DecodeBuffer.length];
        for (DecodeBuffer.index = 0; DecodeBuffer.index < DecodeBuffer.length; DecodeBuffer.index++) {
          decoded[DecodeBuffer.index] = (char) (decodeStrings[chars[DecodeBuffer.length - 1
              - DecodeBuffer.index]
              - n] - stationKey);
        }
      } else {
        DecodeBuffer.length = ints.length;
        decoded = new char[DecodeBuffer.length];
        for (DecodeBuffer.index = 0; DecodeBuffer.index < DecodeBuffer.length; DecodeBuffer.index++) {
          decoded[DecodeBuffer.index] = (char) (decodeStrings[ints[DecodeBuffer.length
              - 1 - DecodeBuffer.index] - n] - stationKey);
        }
      }
      return new String(decoded);
    }
  }

  /**
   * Wraps the single activity in an immutable one-element list, so the deferred send sees the same
   * contents as the inline one.
   */
  private void dispatchActivity(String s, Activity activity) {
    int i = flowToken + 35;
    flowCounter = i % 128;
    int i2 = i % 2;
    dispatchList(
        s,
        Collections.singletonList(activity)
    );
    int i3 = flowCounter + 109;
    flowToken = i3 % 128;
    if (i3 % 2 != 0) {
      int length = ((Object[]) null).length;
    }
  }

  /**
   * Sends a two-element list with the activity first and the bundle second; Arrays.asList also
   * accepts a null bundle.
   */
  private void dispatchBundle(String s, Activity activity, Bundle bundle) {
    int i = flowToken + 81;
    flowCounter = i % 128;
    int i2 = i % 2;
    dispatchList(
        s,
        Arrays.asList(new Object[] { activity, bundle })
    );
    int i3 = flowToken + 15;
    flowCounter = i3 % 128;
    int i4 = i3 % 2;
  }

  /**
   * The key array holds four ints: start index into flaggedChars, length, a value subtracted from
   * each char, and a rotation count. The copied window passes through up to four layers, each
   * skipped when its input is null or not positive. The result always has exactly length chars.
   */
  private static String decodeStringFlagged(boolean shift, String bytes, int[] char2) {
    byte[] bytecode;
    try {
      bytecode = bytes == null ? null : bytes.getBytes("");
    } catch (UnsupportedEncodingException e) {
      throw rethrow(e);
    }
    // DecodeState2.index is a shared static counter, so the lock covers every layer.
    synchronized (DecodeState2.lock) {
      int decodeByte = char2[0];
      int byteSize = char2[1];
      int char_char_2 = char2[2];
      int offset = char2[3];
      char[] charASCII = flaggedChars;
      char[] info = new char[byteSize];
      System.arraycopy(charASCII, decodeByte, info, 0, byteSize);
      char prev = 0;
      char[] prev2 = new char[byteSize];

      // Layer 1: undo the running difference
      if (bytecode != null) {
        for (
            DecodeState2.index = 0;
            DecodeState2.index < byteSize;
            DecodeState2.index++
        ) {
          // Each output char is twice the window char, plus 1 when the matching byte is 1, minus
          // the previous output. For example, window [3, 5] with bytes [0, 0] gives 6, then 10 - 6
          // = 4. The byte array must be at least as long as the window.
          if (bytecode[DecodeState2.index] != 1) {
            prev2[DecodeState2.index] = (char) ((info[DecodeState2.index] << 1) - prev);
          } else {
            prev2[DecodeState2.index] = (char) ((info[DecodeState2.index] << 1) + 1 - prev);
          }
          prev = prev2[DecodeState2.index];
        }
      } else {
        // Without bytes the window is used as it is; it is a fresh copy, so the later layers never
        // alter flaggedChars.
        prev2 = info;
      }

      // Layer 2: rotate by the given count
      if (offset > 0) {
        char[] rebase2 = new char[byteSize];
        System.arraycopy(prev2, 0, rebase2, 0, byteSize);
        // Left rotation by offset: with length 5 and offset 2, increment is 3, so chars 0-1 move
        // to positions 3-4 and chars 2-4 move to positions 0-2, and abcde becomes cdeab. The
        // offset must not exceed the length, or arraycopy gets a negative count.
        int increment = byteSize - offset;
        System.arraycopy(rebase2, 0, prev2, increment, offset);
        System.arraycopy(rebase2, offset, prev2, 0, increment);
      }

      // Layer 3: reverse
      if (shift) {
        char[] reverse = new char[byteSize];
        for (
            DecodeState2.index = 0;
            DecodeState2.index < byteSize;
            DecodeState2.index++
        ) {
          reverse[DecodeState2.index] = prev2[byteSize - DecodeState2.index - 1];
        }
        prev2 = reverse;
      }

      // Layer 4: subtract the offset
      if (char_char_2 > 0) {
        for (
            DecodeState2.index = 0;
            DecodeState2.index < byteSize;
            DecodeState2.index++
        ) {
          prev2[DecodeState2.index] -= char2[2];
        }
      }
      String val = new String(prev2);
      return val;
    }
  }

  /**
   * Static entry point used by DeferredListDispatch; it sends with the inline flag cleared when
   * the queued task runs.
   */
  static void dispatchDeferred(ActivityLifecycleTracker tracker, String s, List list) {
    int i = flowCounter + 65;
    flowToken = i % 128;
    int i1 = i % 2;
    tracker.dispatchWithFlag(s, false, list);
    int i2 = flowCounter + 69;
    flowToken = i2 % 128;
    int i3 = i2 % 2;
  }

  /**
   * Dispatches the event immediately and again from a deferred task.
   */
  private void dispatchList(String s, List<Object> args) {
    // The inline send completes before the task is queued, so the deferred send always follows it
    // for the same name and list.
    dispatchWithFlag(s, true, args);
    // The task stores the unprefixed name; dispatchWithFlag adds the prefix again, so both sends
    // carry the same full name.
    TaskRunner.submit(new DeferredListDispatch(this, s, args));
    int i = flowCounter + 53;
    flowToken = i % 128;
    if (i % 2 != 0) {
      Object o = null;
      int length = ((Object[]) o).length;
    }
  }

  /**
   * Sends the prefixed event through the bridge.
   */
  final void dispatchWithFlag(String s, boolean inline, List<Object> list) {
    // The third argument is the caller's inline flag; the fourth is always false on this path.
    BridgeCall.sendEvent(
        bridge,
        new StringBuilder()
            .append(decodeString(
                127 + (ViewConfiguration.getKeyRepeatDelay() >> 16),
                null, null, ""
            ).intern())
            .append(s).toString(),
        inline,
        false,
        list
    );
    int i = flowToken + 117;
    flowCounter = i % 128;
    if (i % 2 == 0) {
      // Null receiver: throws NullPointerException
      ((ActivityLifecycleTracker) null).baseHashCode();
    }
  }

  @Override
  public final void onActivityCreated(Activity activity, Bundle bundle) {
    int i = flowCounter + 41;
    flowToken = i % 128;
    if (i % 2 != 0) {
      boolean matches = BridgeCall.lifecycleFilter(activity, targets);
      int i1 = 2 / 0;
      if (!matches) {
        return;
      }
    } else if (!BridgeCall.lifecycleFilter(
        activity,
        targets
    )) {
      return;
    }
    // Creation reports the bundle as well, so it goes through dispatchBundle rather than
    // dispatchActivity.
    String s = decodeStringFlagged(
        true, "",
        new int[] {}
    ).intern();
    dispatchBundle(s, activity, bundle);
    int i2 = flowCounter + 117;
    flowToken = i2 % 128;
    int i3 = i2 % 2;
  }

  /**
   * Process activity destroy lifecycle event.
   */
  @Override
  public final void onActivityDestroyed(Activity activity) {
    int i = flowToken + 43;
    flowCounter = i % 128;
    if (i % 2 != 0) {
      if (!BridgeCall.lifecycleFilter(activity, targets)) {
        return;
      }
    } else {
      boolean matches = BridgeCall.lifecycleFilter(activity, targets);
      ((ActivityLifecycleTracker) null).baseHashCode();
      if (!matches) {
        return;
      }
    }
    int i1 = flowToken + 119;
    flowCounter = i1 % 128;
    int i2 = i1 % 2;
    // Reduced to its sign (-1, 0 or 1) before it is subtracted from 127, so the decode offset is
    // always 126, 127 or 128.
    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
    dispatchActivity(
        decodeString(
            127 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
            null, null, ""
        ).intern(),
        activity
    );
  }

  /**
   * Handle pause events for registered activity.
   */
  @Override
  public final void onActivityPaused(Activity activity) {
    if (BridgeCall.lifecycleFilter(
        activity,
        targets
    )) {
      int i = flowCounter + 67;
      flowToken = i % 128;
      // Both branches decode with the same arguments, so the parity of i does not change the name
      // sent.
      dispatchActivity(
          ((i % 2 != 0) ? decodeStringFlagged(false, "",
              new int[] {}) : decodeStringFlagged(false, "",
              new int[] {})).intern(),
          activity
      );
    }
    int i2 = flowToken + 105;
    flowCounter = i2 % 128;
    int i3 = i2 % 2;
  }

  @Override
  public final void onActivityResumed(Activity activity) {
    int i = flowToken + 29;
    flowCounter = i % 128;
    int i1 = i % 2;
    if (BridgeCall.lifecycleFilter(
        activity,
        targets
    )) {
      dispatchActivity(
          decodeString(
              127 + (ViewConfiguration.getFadingEdgeLength() >> 16),
              null, null, ""
          )
              .intern(),
          activity
      );
      int i2 = flowCounter + 63;
      flowToken = i2 % 128;
      int i3 = i2 % 2;
    }
  }

  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    int i = flowCounter + 125;
    flowToken = i % 128;
    if (i % 2 == 0) {
      if (!BridgeCall.lifecycleFilter(
          activity,
          targets
      )) {
        return;
      }
    } else {
      boolean matches = BridgeCall.lifecycleFilter(activity, targets);
      ((ActivityLifecycleTracker) null).baseHashCode();
      if (!matches) {
        return;
      }
    }
    int i1 = flowToken + 115;
    flowCounter = i1 % 128;
    // The parity of i1 decides only whether the reversal layer of decodeStringFlagged runs.
    String s = (
        (i1 % 2 != 0) ? decodeStringFlagged(false, "",
            new int[] {}) : decodeStringFlagged(true, "",
            new int[] {})
    )
        .intern();
    dispatchBundle(s, activity, bundle);
  }

  @Override
  public final void onActivityStarted(Activity activity) {
    int i = flowToken + 87;
    flowCounter = i % 128;
    int i1 = i % 2;
    if (BridgeCall.lifecycleFilter(
        activity,
        targets
    )) {
      int i2 = flowCounter + 101;
      flowToken = i2 % 128;
      dispatchActivity(
          decodeString(
              i2 % 2 != 0 ? Color.argb(0, 0, 1, 1) * 8 : Color.argb(0, 0, 0, 0) + 127,
              null, null, ""
          ).intern(),
          activity
      );
    }
  }

  @Override
  public final void onActivityStopped(Activity activity) {
    int i = flowToken + 1;
    flowCounter = i % 128;
    int i1 = i % 2;
    if (BridgeCall.lifecycleFilter(
        activity,
        targets
    )) {
      int i2 = flowCounter + 3;
      flowToken = i2 % 128;
      dispatchActivity(
          ((
                  i2 % 2 != 0) ? decodeStringFlagged(false, "",
              new int[] {}) : decodeStringFlagged(true, "",
              new int[] {})
          )
              .intern(),
          activity
      );
    }
  }

  @Override
  public final void onActivityLongPress(Activity activity) {
    int i = flowCounter + 77;
    flowToken = i % 128;
    int i2 = i % 2;
    // There is no lifecycleFilter check here, unlike the standard callbacks, so every activity
    // passed in is reported.
    String s = decodeString(
        127 - (ViewConfiguration.getLongPressTimeout() >> 16),
        null, null, ""
    ).intern();
    dispatchActivity(s, activity);
    int i3 = flowCounter + 117;
    flowToken = i3 % 128;
    if (i3 % 2 != 0) {
      int length = ((Object[]) null).length;
    }
  }

  /**
   * Handle activity default events.
   */
  @Override
  public final void onActivityDefault(Activity activity) {
    int i = flowCounter + 117;
    flowToken = i % 128;
    // Also sent without a lifecycleFilter check; both branches decode with the same arguments.
    dispatchActivity(
        (
            (i % 2 != 0) ? decodeStringFlagged(true, "",
                new int[] {}) : decodeStringFlagged(true, "",
                new int[] {})
        ).intern(),
        activity
    );
  }

  /**
   * Throws any Throwable, checked or not, without declaring it, by casting to the inferred
   * unchecked type. The RuntimeException return type only lets callers write throw rethrow(e); the
   * method never returns normally.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private int baseHashCode() {
    return super.hashCode();
  }
}
