package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a hook's event handlers and builds the arguments of the hook's query.
 */
public class ListenerFactory {

    /** A handler a script adds to a hook; it sees each event's arguments first. */
    public interface Handler {
        void onEvent(Object[] args);
    }

    /** Runs each handler with the event's arguments, then returns them as a list the query may change. */
    static List<Object> dispatch(List handlers, Object[] eventArgs) {
        if (handlers != null) {
            for (Object handler : handlers) {
                ((Handler) handler).onEvent(eventArgs);
            }
        }
        return new ArrayList<>(Arrays.asList(eventArgs));
    }
}
