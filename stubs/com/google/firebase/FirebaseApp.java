// Stands in for Firebase's FirebaseApp: a device without Google services, so no app is set up.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    /** Null: there is no Firebase configuration to start from. */
    public static FirebaseApp initializeApp(Context context) {
        return null;
    }
}
