/*
 * Tracks where the user last touched inside app views. Once startTracking registers a listener
 * with OverlayRegistry, each attached view group is narrowed to an anchor group. Depending on
 * ActivityPolicy, that group then gets either an invisible OverlayView or touch listeners bound
 * across its subtree. Both paths call dispatchTouch, which queues a TouchDispatchTask that ends in
 * setLastTouch. A per-group layout listener repeats the attachment after each layout while the app
 * is not suspended. clearOverlays undoes the overlays and the registration. The overlay map, the
 * last touch and the listener are guarded by the instance's monitor.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public final class TouchOverlay {
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static TouchOverlay instance;
    private static char keyFirst = '\u4adb';
    private static char keySecond = '\ue953';
    private static char keyThird = '\u18fc';
    private static char keyFourth = '\ua73f';
    static int sequence;
    static int step = 1;
    /**
     * Used as a set of every overlay created; weak keys keep the map from holding overlays alive
     * after their views drop them.
     */
    private Map<RelativeLayout, Object> overlays = new WeakHashMap<>();
    /**
     * All fields at -1 means no touch has been recorded yet.
     */
    private TouchRecord lastTouch = new TouchRecord(-1, -1, -1, -1);
    /**
     * Non-null exactly while tracking is active; startTracking and clearOverlays test it so
     * registration happens once and teardown only after a start.
     */
    private OverlayListener listener;

    private TouchOverlay() {
    }

    // Walks up from content towards root; returns content when it sits directly in root,
    // otherwise the view one level below the ancestor attached to root.
    private static ViewGroup findCommonParent(ViewGroup root, ViewGroup content) {
        // With no activity content view to start from, the attached view itself becomes the
        // anchor.
        if (content == null) {
            return root;
        }
        int n = step + 69;
        sequence = n % 128;
        int parity = n % 2;
        ViewGroup previous = content;
        ViewGroup current = content;
        while (current != null) {
            ViewParent parent = current.getParent();
            if (parent == root) {
                // For root R > A > B > C, starting at C climbs to B, then A, whose parent is R,
                // and returns B.
                return previous == current ? current : previous;
            }
            // A parent that is not a ViewGroup, such as the window's view root, means root is not
            // an ancestor, so the highest group reached is returned.
            if (!(parent instanceof ViewGroup)) {
                return current;
            }
            int n2 = step + 121;
            sequence = n2 % 128;
            if (n2 % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            previous = current;
            current = (ViewGroup) parent;
        }
        return current;
    }

    final void dispatchTouch(MotionEvent event) {
        // The event is copied because the caller's instance may be recycled before TaskRunner
        // processes the queued task.
        TaskRunner.submit(new TouchDispatchTask(this, MotionEvent.obtain(event)));
        int n = step + 87;
        sequence = n % 128;
        if (n % 2 != 0) {
            int zero = 4 / 0;
        }
    }

    private static void bindTouchListener(View view, TouchListenerWrapper.TouchCallback callback) {
        int n = sequence + 115;
        step = n % 128;
        int parity = n % 2;
        // Every bound view uses the same callback, so its touches reach dispatchTouch.
        ViewBinder.bind(view, callback);
        int n2 = sequence + 67;
        step = n2 % 128;
        int parity2 = n2 % 2;
    }

    private void bindTouchListenersLater(final ViewGroup parent, final View.OnLayoutChangeListener listener) {
        // The callback forwards each touch and returns true, whatever the view or event.
        final TouchListenerWrapper.TouchCallback callback = new TouchListenerWrapper.TouchCallback() {
            @Override
            public final boolean handleTouch(TouchListenerWrapper wrapper, View view, MotionEvent event) {
                dispatchTouch(event);
                return true;
            }
        };

        // The walk is posted to the main looper because it reads and changes views. Each nested
        // group posts again, so deep hierarchies finish binding over several main-loop turns.
        new Handler(Looper.getMainLooper()).post(new BridgeTask() {
            @Override
            public final void run() {
                bindTouchListener(parent, callback);
                // Groups recurse with the same layout listener; leaf views are bound directly.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View view = parent.getChildAt(i);
                    if (view instanceof ViewGroup) {
                        bindTouchListenersLater((ViewGroup) view, listener);
                    } else {
                        bindTouchListener(view, callback);
                    }
                }
                // Re-adding after removal keeps one registration, so later layout changes rerun
                // the attachment for this group.
                parent.removeOnLayoutChangeListener(listener);
                parent.addOnLayoutChangeListener(listener);
            }
        });
        int n = sequence + 51;
        step = n % 128;
        if (n % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    private static boolean hasTextChild(ViewGroup content) {
        try {
            // An empty group gives false. A group whose children are all TextView instances falls
            // through the loop to return true, and attachOverlay then skips it.
            if (content.getChildCount() == 0) {
                return false;
            }
            int n = step + 101;
            sequence = n % 128;
            int parity = n % 2;
            for (int i = 0; i < content.getChildCount(); i++) {
                int n2 = step + 125;
                sequence = n2 % 128;
                int parity2 = n2 % 2;
                if (!(content.getChildAt(i) instanceof TextView)) {
                    int n3 = step + 1;
                    sequence = n3 % 128;
                    return n3 % 2 != 0;
                }
                int n4 = step + 59;
                sequence = n4 % 128;
                int parity4 = n4 % 2;
            }
        } catch (Throwable t) {
            Logger.logError(decode("",
                    26 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)).intern(),
                    decode("",
                    TextUtils.getTrimmedLength("") + 51).intern(), t);
            // Any failure while reading children is logged and treated as no text-only group.
            return false;
        }
        int n5 = step + 25;
        sequence = n5 % 128;
        if (n5 % 2 != 0) {
            ((TouchOverlay) null).superHashCode();
        }
        return true;
    }

    private void addOverlayView(ViewGroup content, View.OnLayoutChangeListener layoutListener) {
        // Alpha 0 makes the overlay invisible while it still receives interception calls for the
        // touches it covers.
        RelativeLayout overlay = new OverlayView(this, content.getContext());
        overlay.setAlpha(0.0f);
        // The map is shared with the synchronized clearOverlays, so insertion takes the same lock.
        synchronized (this) {
            this.overlays.put(overlay, new Object());
        }
        // This fixed id is what attachOverlay searches for to avoid stacking a second overlay on
        // the same group.
        overlay.setId(160766228);
        // The view is added later on the main thread. Until then the map entry has no parent, so a
        // clearOverlays call in between skips it.
        new Handler(Looper.getMainLooper()).post(new AddOverlayTask(content, overlay, layoutListener));
    }

    private View.OnLayoutChangeListener createLayoutListener(final ViewGroup content) {
        // One listener per anchor group captures that group. It passes itself to attachOverlay so
        // that re-registering it stays a single registration.
        View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
            private static long xorKey = 5030822070920182530L;
            private static int sequence;
            private static int step = 1;

            // XOR decoder for this listener's strings
            private static String decode(String s, int key) {
                char[] chars = s != null ? s.toCharArray() : null;
                String result;
                synchronized (XorDecoderState.lock) {
                    XorDecoderState.key = key;
                    char[] out = new char[chars.length];
                    XorDecoderState.index = 0;
                    while (XorDecoderState.index < chars.length) {
                        out[XorDecoderState.index] = (char) (int) (chars[XorDecoderState.index]
                                ^ XorDecoderState.index * XorDecoderState.key ^ xorKey);
                        XorDecoderState.index++;
                    }
                    result = new String(out);
                }
                return result;
            }

            @Override
            public final void onLayoutChange(View view, int left, int top, int right, int bottom,
                                             int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int n = step + 5;
                sequence = n % 128;
                int parity = n % 2;
                // While the app is suspended, layout changes are ignored; teardown is left to
                // onViewAttached.
                if (!AppState.getInstance().isSuspended()) {
                    int n2 = sequence + 83;
                    step = n2 % 128;
                    int parity2 = n2 % 2;
                    try {
                        attachOverlay(content, this);
                        return;
                    } catch (Throwable t) {
                        ErrorReporter.report(decode("",
                                android.os.Process.getGidForName("") + 36600).intern(),
                                decode("",
                                TextUtils.getTrimmedLength("") + 54269).intern(), t, false);
                        return;
                    }
                }
            }
        };
        int n = sequence + 65;
        step = n % 128;
        if (n % 2 == 0) {
            ((TouchOverlay) null).superHashCode();
        }
        return layoutListener;
    }

    /**
     * Synchronized with getLastTouch so a reader never sees a half-finished replacement;
     * TouchDispatchTask calls it from its task.
     */
    final synchronized void setLastTouch(TouchRecord touch) {
        int n = sequence + 55;
        step = n % 128;
        int parity = n % 2;
        lastTouch = touch;
        int n2 = step + 19;
        sequence = n2 % 128;
        if (n2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    // TEA-style block decoder for this class's strings
    private static String decode(String s, int length) {
        char[] chars = s != null ? s.toCharArray() : null;
        String result;
        synchronized (TeaDecoderState.lock) {
            char[] out = new char[chars.length];
            TeaDecoderState.index = 0;
            char[] block = new char[2];
            while (TeaDecoderState.index < chars.length) {
                block[0] = chars[TeaDecoderState.index];
                // Chars are consumed in pairs, so the input length must be even.
                block[1] = chars[TeaDecoderState.index + 1];
                int sum = 58224;
                // Each of the 16 rounds undoes two mixing steps in reverse order, using the four
                // key chars and a running sum.
                for (int round = 0; round < 16; round++) {
                    block[1] -= block[0] + sum ^ (block[0] << 4) + keyThird ^ (block[0] >>> 5) + keyFourth;
                    block[0] -= block[1] + sum ^ (block[1] << 4) + keyFirst ^ (block[1] >>> 5) + keySecond;
                    sum -= 40503;
                }
                out[TeaDecoderState.index] = block[0];
                out[TeaDecoderState.index + 1] = block[1];
                TeaDecoderState.index += 2;
            }
            // The requested length trims any padding char left over from the final pair.
            result = new String(out, 0, length);
        }
        return result;
    }

    private void attachOverlay(ViewGroup content, View.OnLayoutChangeListener layoutListener) {
        // A null group, or one that hasTextChild reports as text-only, gets neither an overlay nor
        // listeners.
        if (content != null) {
            int n = step + 49;
            sequence = n % 128;
            int parity = n % 2;
            if (!hasTextChild(content)) {
                Activity activity = ContextUtils.findActivity(content);
                if (ActivityPolicy.getInstance().isAllowed(activity)) {
                    // findViewById also searches descendants, so an overlay anywhere in the
                    // subtree blocks a new one.
                    if (content.findViewById(160766228) == null) {
                        addOverlayView(content, layoutListener);
                        return;
                    }
                } else if (ActivityPolicy.getInstance().isListenerBindingAllowed(activity)) {
                    int n2 = step + 97;
                    sequence = n2 % 128;
                    boolean odd = n2 % 2 != 0;
                    bindTouchListenersLater(content, layoutListener);
                    if (odd) {
                        ((TouchOverlay) null).superHashCode();
                    }
                }
                return;
            }
        }
        int n3 = step + 47;
        sequence = n3 % 128;
        int parity3 = n3 % 2;
    }

    public static synchronized TouchOverlay getInstance() {
        int n = step + 109;
        sequence = n % 128;
        if (n % 2 != 0) {
            int zero = 35 / 0;
        }
        // Both the check and the creation run under the class lock, so only one instance is ever
        // made.
        if (instance == null) {
            instance = new TouchOverlay();
        }
        TouchOverlay touchOverlay = instance;
        int n2 = sequence + 103;
        step = n2 % 128;
        int parity = n2 % 2;
        return touchOverlay;
    }

    public final synchronized void clearOverlays() {
        int n = sequence + 101;
        step = n % 128;
        int parity = n % 2;
        // Does nothing unless tracking was started.
        if (listener == null) {
            return;
        }
        int n2 = step + 107;
        sequence = n2 % 128;
        Iterator<RelativeLayout> it = overlays.keySet().iterator();
        if (n2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        while (it.hasNext()) {
            RelativeLayout overlay = it.next();
            ViewParent parent = overlay.getParent();
            // Overlays that have no ViewGroup parent, such as ones still waiting for their
            // AddOverlayTask or already detached, are skipped but still cleared from the map.
            if (!(parent instanceof ViewGroup)) {
                continue;
            }
            int n3 = step + 7;
            sequence = n3 % 128;
            ((ViewGroup) parent).removeView(overlay);
            if (n3 % 2 != 0) {
                ((TouchOverlay) null).superHashCode();
            }
        }
        // Clearing the listener lets a later startTracking register afresh.
        overlays.clear();
        OverlayRegistry.getInstance().unregister(listener);
        listener = null;
    }

    /**
     * May return the initial record with all fields at -1 if no accepted touch has arrived.
     */
    public final synchronized TouchRecord getLastTouch() {
        int n = sequence + 109;
        step = n % 128;
        TouchRecord touch = lastTouch;
        if (n % 2 == 0) {
            ((TouchOverlay) null).superHashCode();
        }
        int n2 = step + 3;
        sequence = n2 % 128;
        if (n2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return touch;
    }

    public final synchronized void startTracking() {
        int n = sequence + 55;
        step = n % 128;
        int parity = n % 2;
        // A second call while tracking is already active does nothing.
        if (listener != null) {
            return;
        }
        this.listener = new OverlayListener() {
            @Override
            public final void onViewAttached(View view) {
                // A view attaching while the app is suspended stops tracking entirely instead of
                // adding anything.
                if (AppState.getInstance().isSuspended()) {
                    clearOverlays();
                    return;
                }
                if (view instanceof ViewGroup) {
                    ViewGroup content = (ViewGroup) view;
                    // For activity contexts, the anchor is found by walking up from the activity's
                    // android.R.id.content view towards the attached view.
                    if (content.getContext() instanceof Activity) {
                        Activity activity = (Activity) content.getContext();
                        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
                        content = findCommonParent(content, parent);
                    }
                    // Every attached view group gets a fresh layout listener bound to its anchor.
                    attachOverlay(content, createLayoutListener(content));
                }
            }

            @Override
            public final void onViewDetached(View view) {
            }
        };
        OverlayRegistry.getInstance().register(this.listener);
        int n2 = sequence + 5;
        step = n2 % 128;
        int parity2 = n2 % 2;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
