/*
 * Library-internal contract for a push-token source that is set up with an Android context and
 * hands its token to a callback.
 */
package games.my.mrgs.notifications.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.utils.optional.Consumer;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface PushTokenProvider {

    void initialize(@NonNull final Context context);
    void fetchToken(@NonNull Consumer<String>callback);
}
