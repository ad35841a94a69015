/*
 * Registers a connectivity broadcast receiver as soon as it is constructed. On each broadcast it
 * checks the active network and, only when that network is connected, calls onReady on each
 * listener. The instance's lock guards the listener list. release undoes the registration and
 * drops the listeners.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Tells its listeners (onReady) when the device is connected again. */
@SuppressWarnings("deprecation")
final class ConnectionMonitor {
    private final Context context;
    private final List<Callback> listeners = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts also arrive when the connection is lost. For example, if Wi-Fi drops and
            // no other network is active, no listener is called.
            if (isConnected()) {
                // copy() takes the snapshot under the lock. Listeners then run without the lock,
                // and one may add or remove listeners without disturbing the loop.
                for (Callback listener : copy()) {
                    listener.onReady();
                }
            }
        }
    };

    ConnectionMonitor(Context context) {
        this.context = context;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service counts as not connected.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    synchronized void addListener(Callback listener) {
        listeners.add(listener);
    }

    synchronized void removeListener(Callback listener) {
        listeners.remove(listener);
    }

    void release() {
        // After a first release, a second call throws, because the receiver is no longer
        // registered.
        context.unregisterReceiver(receiver);
        synchronized (this) {
            listeners.clear();
        }
    }

    private synchronized List<Callback> copy() {
        return new ArrayList<>(listeners);
    }
}
