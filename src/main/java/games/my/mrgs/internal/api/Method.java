package games.my.mrgs.internal.api;

import androidx.annotation.RestrictTo;

/**
 * HTTP verbs; the name is the verb. Saved requests store the ordinal, so new constants go at the
 * end.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public enum Method {
    GET,
    POST,
    DELETE
}
