/*
 * Finds the WebViews under a given root by running an ElementQuery against the bridge's root and
 * returning the matched items. Any exception from the query or the cast is caught and logged with
 * the event name appended to a decoded message. In that case the method returns null, so callers
 * must handle null as well as a list. decodeString is the same back-to-front station decoder as in
 * ActivityLifecycleTracker, with its own table and station value.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;

final class WebViewQuery implements WebViewQueryable {
  /**
   * Used only in the failure log message.
   */
  private String eventName;
  private static int station = 171;
  private static boolean shouldReverse = true;
  private static boolean shouldShift = true;
  /**
   * Only ever read, so it stays 0 and i in fetchWebViews is always 123.
   */
  private static int key;
  private static char[] encodedChars = {};
  private BridgeCall bridge;
  private ElementQuery selector;

  /**
   * Creates a new WebViewQuery using the given manager and selector.
   */
  WebViewQuery(
      BridgeCall bridge,
      ElementQuery selector,
      String action
  ) {
    this.bridge = bridge;
    this.selector = selector;
    this.eventName = action;
  }

  /**
   * Output char i is encodedChars[source[length - 1 - i] ± n] - station, with n added on the byte
   * path and subtracted on the char and int paths. shouldShift and shouldReverse pick the source,
   * and as initialized they select the bytes.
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
    // Holds DecodeBuffer.lock because index and length are shared statics.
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
        int[] intsArray = ints;
        DecodeBuffer.length = intsArray.length;
        decoded = new char[DecodeBuffer.length];
        for (DecodeBuffer.index = 0; DecodeBuffer.index < DecodeBuffer.length; DecodeBuffer.index++) {
          decoded[DecodeBuffer.index] = (char) (decodeStrings[intsArray[DecodeBuffer.length
              - 1 - DecodeBuffer.index] - n] - stationKey);
        }
      }
      return new String(decoded);
    }
  }

  /**
   * Queries the selector for WebViews under the given root; logs and returns null on failure.
   */
  @Override
  public final List<WebView> fetchWebViews(Object root) {
    // With key at 0, i is 123 and odd, so i2 is 1 and the first branch runs.
    int i = key + 123;
    int i2 = i % 2 == 0 ? 0 : 1;
    try {
      if (i2 != 0) {
        // The cast to List is checked at run time but the element type is not, so a list of other
        // views passes here and fails only where a caller reads an element as a WebView.
        return (List<WebView>) selector.find(
            BridgeCall.rootOf(bridge),
            bridge,
            Collections.singletonList(root)
        ).getItems();
      }
      List<WebView> items = (List<WebView>) selector.find(
          BridgeCall.rootOf(bridge),
          bridge,
          Collections.singletonList(root)
      ).getItems();
      // Null receiver: throws NullPointerException, which is logged below
      ((WebViewQuery) null).baseHashCode();
      return items;
    } catch (Exception e) {
      // The log pairs a decoded tag with a decoded message followed by eventName, so failures from
      // different queries can be told apart.
      Logger.log(
          decodeString((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 127, null, null,
              "")
              .intern(),
          decodeString(127
              -
              KeyEvent.getDeadChar(0, 0),
              null, null, ""
          )
              .intern() +
              eventName
      );
    }
    // Reached only after an exception; a successful query returns from inside the try.
    return null;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private int baseHashCode() {
    return super.hashCode();
  }
}
