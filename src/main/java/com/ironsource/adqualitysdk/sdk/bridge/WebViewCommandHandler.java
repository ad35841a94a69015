/*
 * Turns web-view commands into bridge events. The relay methods take untyped arguments and cast
 * them to WebView and Activity, so a wrong type throws ClassCastException. They then call a typed
 * dispatch method, which decodes its event name and calls dispatch. dispatch adds a decoded prefix
 * and sends one event whose list holds the JSON object, the web view, an optional extra object and
 * the activity. There is no deferred second send here; the inline flag comes from useEmbedded,
 * fixed at construction.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONObject;

final class WebViewCommandHandler extends JsCommandHandler {
  private static int flowToken;
  private static int flowCounter = 1;
  /**
   * Source table for decodeString; each key array selects one window of it by start and length.
   */
  private static char[] encodedChars = {};
  private BridgeCall bridge;
  /**
   * Passed as the inline flag of every send from this handler.
   */
  private boolean useEmbedded;

  WebViewCommandHandler(BridgeCall bridge, boolean useEmbedded) {
    this.bridge = bridge;
    this.useEmbedded = useEmbedded;
  }

  /**
   * The key array holds start, length, value to subtract and rotation count, in that order. The
   * layers run as difference undo (only when raw is non-null), left rotation, optional reversal,
   * then subtraction. For example, with length 4 and rotate 1, abcd becomes bcda before any
   * reversal. The arraycopy into data means encodedChars itself is never changed.
   */
  private static String decodeString(boolean invert, String raw, int[] keys) {
    byte[] indices;
    try {
      indices = raw == null ? null : raw.getBytes("");
    } catch (UnsupportedEncodingException e) {
      throw rethrow(e);
    }
    char[] data = null;
    // Same lock as ActivityLifecycleTracker's flagged decoder, since both loop on the shared
    // DecodeState2.index.
    synchronized (DecodeState2.lock) {
      int start = keys[0];
      int len = keys[1];
      int offset = keys[2];
      int rotate = keys[3];
      data = new char[len];
      System.arraycopy(encodedChars, start, data, 0, len);
      char prev = 0;

      // Layer 1: undo the running difference
      if (indices != null) {
        char[] tmp2 = new char[len];
        for (DecodeState2.index = 0; DecodeState2.index < len; DecodeState2.index++) {
          // A 1 byte adds one to the doubled char before the previous output is subtracted; raw
          // must be at least as long as the window.
          if (indices[DecodeState2.index] == 1) {
            tmp2[DecodeState2.index] = (char) ((data[DecodeState2.index] << 1) + 1 - prev);
          } else {
            tmp2[DecodeState2.index] = (char) ((data[DecodeState2.index] << 1) - prev);
          }
          prev = tmp2[DecodeState2.index];
        }
        data = tmp2;
      }

      // Layer 2: rotate by the given count
      if (rotate > 0) {
        char[] tmp1 = new char[len];
        System.arraycopy(data, 0, tmp1, 0, len);
        int remain = len - rotate;
        System.arraycopy(tmp1, 0, data, remain, rotate);
        System.arraycopy(tmp1, rotate, data, 0, remain);
      }

      // Layer 3: reverse
      if (invert) {
        char[] tmp = new char[len];
        for (DecodeState2.index = 0; DecodeState2.index < len; DecodeState2.index++) {
          tmp[DecodeState2.index] = data[len - DecodeState2.index - 1];
        }
        data = tmp;
      }

      // Layer 4: subtract the offset
      if (offset > 0) {
        for (DecodeState2.index = 0; DecodeState2.index < len; DecodeState2.index++) {
          data[DecodeState2.index] -= keys[2];
        }
      }
      return new String(data);
    }
  }

  /**
   * The list always has four elements in fixed positions: json, web view, extra object, activity.
   * The extra object is null for the three-argument dispatch methods, and Arrays.asList keeps that
   * null in place.
   */
  private void dispatch(
      String event,
      JSONObject json,
      WebView web,
      Object root,
      Activity activity
  ) {
    // The prefix is decoded with fixed arguments on every call and goes before the method-specific
    // name.
    BridgeCall.sendEvent(bridge, decodeString(true, "",
        new int[] {}).intern()
        +
         event, useEmbedded, false, Arrays.asList(json, web,
        root, activity));
    int i = flowToken + 11;
    flowCounter = i % 128;
    int i2 = i % 2;
  }

  @Override
  public final void relayToView(
      JSONObject json,
      Object app,
      Object host
  ) {
    int i = flowToken + 35;
    flowCounter = i % 128;
    int i2 = i % 2;
    // The casts run before any event is built, so a host that is not an Activity fails without
    // sending anything.
    dispatchForward(
        json,
        (WebView) app,
        (Activity) host
    );
    flowToken = (flowCounter + 5) % 128;
    int i3 = flowToken % 2;
  }

  @Override
  public final void relayToPage(
      JSONObject json,
      Object web,
      Object activity
  ) {
    flowToken = (flowCounter + 84 - 11) % 128;
    int i = flowToken % 2;
    // The page relay maps to dispatchStart, whose name is decoded from a null raw string and so
    // skips the difference layer.
    dispatchStart(
        json,
        (WebView) web,
        (Activity) activity
    );
    int i2 = flowCounter + 105;
    flowToken = i2 % 128;
    if (i2 % 2 != 0) {
      // Null receiver: throws NullPointerException
      ((WebViewCommandHandler) null).baseHashCode();
    }
  }

  @Override
  public final void relayToAll(
      JSONObject json,
      Object app,
      Object host
  ) {
    int i = flowCounter + 117;
    flowToken = i % 128;
    int i1 = i % 2 != 0 ? 1 : 0;
    // relayToAll maps to dispatchBack, whose extra element is null.
    dispatchBack(
        json,
        (WebView) app,
        (Activity) host
    );
    if (i1 == 1) {
      int length = ((Object[]) null).length;
    }
    flowCounter = (flowToken + 77) % 128;
    int flag = flowCounter % 2;
  }

  @Override
  public final void relayToHost(
      JSONObject json,
      Object app,
      Object host
  ) {
    int i = flowCounter + 69;
    flowToken = i % 128;
    int i1 = i % 2 != 0 ? 0 : 1;
    // relayToHost maps to dispatchStop, whose extra element is null.
    dispatchStop(
        json,
        (WebView) app,
        (Activity) host
    );
    if (i1 == 0) {
      ((WebViewCommandHandler) null).baseHashCode();
    }
  }

  @Override
  public final void relayToDevice(
      JSONObject json,
      Object app,
      Object host
  ) {
    int i = flowCounter + 71;
    flowToken = i % 128;
    int i1 = i % 2 != 0 ? 63 : 15;
    // relayToDevice maps to dispatchNoExtra, whose extra element is null.
    dispatchNoExtra(
        json,
        (WebView) app,
        (Activity) host
    );
    if (i1 == 63) {
      int length = ((Object[]) null).length;
    }
  }

  @Override
  public final void dispatchWithExtra(
      JSONObject json,
      WebView app,
      Object params,
      Activity host
  ) {
    int i = flowToken + 7;
    flowCounter = i % 128;
    // The parity of i decides whether the name's decode reverses; the extra object is passed
    // through as the third list element.
    dispatch(
        (
            i % 2 == 0 ? decodeString(false, "",
                new int[] {}) : decodeString(true,
                "", new int[] {})
        ).intern(),
        json,
        app,
        params,
        host
    );
    int i2 = flowCounter + 17;
    flowToken = i2 % 128;
    int i3 = i2 % 2;
  }

  @Override
  public final void dispatchWithValue(
      JSONObject json,
      WebView app,
      Object params,
      Activity host
  ) {
    int i = flowCounter + 31;
    flowToken = i % 128;
    // Both branches decode from a null raw string with the same flag, so the name does not depend
    // on the counter.
    dispatch(
        ((
                i % 2 != 0) ? decodeString(true, null,
                new int[] {}) : decodeString(true, null,
                new int[] {})
        ).intern(),
        json,
        app,
        params,
        host
    );
  }

  @Override
  public final void dispatchBack(
      JSONObject json,
      WebView app,
      Activity host
  ) {
    int i = flowToken + 45;
    flowCounter = i % 128;
    // The parity of i picks the reversal flag for the name; the extra element is null.
    dispatch(
        (
            i % 2 == 0 ? decodeString(true, "",
                new int[] {}) : decodeString(false, "",
                new int[] {})
        ).intern(),
        json,
        app,
        null,
        host
    );
  }

  @Override
  public final void dispatchNoExtra(
      JSONObject json,
      WebView app,
      Activity host
  ) {
    int i = flowCounter + 69;
    flowToken = i % 128;
    int i1 = i % 2;
    dispatch(
        decodeString(false, "",
            new int[] {}).intern(),
        json,
        app,
        null,
        host
    );
    int i2 = flowToken + 93;
    flowCounter = i2 % 128;
    int i3 = i2 % 2;
  }

  @Override
  public final void dispatchForward(
      JSONObject json,
      WebView app,
      Activity host
  ) {
    int i = flowCounter + 123;
    flowToken = i % 128;
    int i1 = i % 2;
    dispatch(
        decodeString(false, "",
            new int[] {}).intern(),
        json,
        app,
        null,
        host
    );
    int i2 = flowCounter + 29;
    flowToken = i2 % 128;
    int i3 = i2 % 2;
  }

  @Override
  public final void relayWithExtra(
      JSONObject json,
      Object o1,
      Object o2,
      Object o3
  ) {
    int i = flowCounter + 51;
    flowToken = i % 128;
    int i1 = i % 2 != 0 ? 1 : 0;
    // The four-argument relays keep the extra object; this one maps to dispatchResume.
    dispatchResume(
        json,
        (WebView) o1,
        o2,
        (Activity) o3
    );
    if (i1 != 0) {
      int length = ((Object[]) null).length;
    }
  }

  @Override
  public final void relayWithState(
      JSONObject json,
      Object o1,
      Object o2,
      Object o3
  ) {
    int i = flowToken + 47;
    flowCounter = i % 128;
    int i2 = i % 2;
    // relayWithState maps to dispatchWithExtra.
    dispatchWithExtra(
        json,
        (WebView) o1,
        o2,
        (Activity) o3
    );
    int i3 = flowToken + 119;
    flowCounter = i3 % 128;
    if (i3 % 2 == 0) {
      ((WebViewCommandHandler) null).baseHashCode();
    }
  }

  @Override
  public final void relayWithInfo(
      JSONObject json,
      Object o1,
      Object o2,
      Object o3
  ) {
    int i = flowToken + 67;
    flowCounter = i % 128;
    int i2 = i % 2;
    // relayWithInfo maps to dispatchWithValue.
    dispatchWithValue(
        json,
        (WebView) o1,
        o2,
        (Activity) o3
    );
    int i3 = flowCounter + 97;
    flowToken = i3 % 128;
    if (i3 % 2 != 0) {
      int length = ((Object[]) null).length;
    }
  }

  @Override
  public final void dispatchStart(
      JSONObject json,
      WebView app,
      Activity host
  ) {
    int i = flowCounter + 29;
    flowToken = i % 128;
    int i1 = i % 2;
    dispatch(
        decodeString(
            true, null, new int[] {}
        ).intern(),
        json,
        app,
        null,
        host
    );
    int i2 = flowCounter + 3;
    flowToken = i2 % 128;
    if (i2 % 2 != 0) {
      int i3 = 31 / 0;
    }
  }

  @Override
  public final void dispatchStop(
      JSONObject json,
      WebView app,
      Activity host
  ) {
    int i = flowCounter + 33;
    flowToken = i % 128;
    int i1 = i % 2;
    dispatch(
        decodeString(false, "",
            new int[] {}).intern(),
        json,
        app,
        null,
        host
    );
    int i2 = flowToken + 61;
    flowCounter = i2 % 128;
    int i3 = i2 % 2;
  }

  @Override
  public final void dispatchResume(
      JSONObject json,
      WebView app,
      Object params,
      Activity host
  ) {
    int i = flowToken + 13;
    flowCounter = i % 128;
    int i1 = i % 2;
    dispatch(
        decodeString(false, "",
            new int[] {}).intern(),
        json,
        app,
        params,
        host
    );
    int i2 = flowCounter + 3;
    flowToken = i2 % 128;
    if (i2 % 2 != 0) {
      int length = ((Object[]) null).length;
    }
  }

  /**
   * Rethrows the checked encoding exception as an unchecked one; it never returns normally.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private int baseHashCode() {
    return super.hashCode();
  }
}
