package games.my.mrgs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGService;

public final class PreferencesHelper {

    private PreferencesHelper() {}

    /**
     * Private preferences of the app context; needs the service's context to be set.
     */
    @NonNull
    public static SharedPreferences getPreferences(@NonNull String name) {
        return MRGService.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
