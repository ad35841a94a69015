/*
 * Callback interface for the module that MRGServiceImpl.getEventListener returns; whether it
 * exists decides if remote config is enabled. It receives broadcast intents, push and
 * share-settings values, plain messages, and events tagged with a category and a type.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ServiceEventListener {
    void onReceive(Context context, Intent intent);

    void onPushEvent(String pushId, int appId, int appProductId, int pushFlags);

    void onShareSettings(int appId, int socialProvider, int canShareEveryone, int canShareFriends);

    void onMessage(@Nullable String message);

    void onEvent(@NonNull String category, @NonNull String message, @NonNull String type);
}
