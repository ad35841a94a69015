// Stands in for Firebase Cloud Messaging's FirebaseMessaging: a device without Google services, so no token.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /** A failed task: no messaging service answers on this device. */
    public Task<String> getToken() {
        return new Task<>(null, new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
