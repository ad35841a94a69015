package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge's side of an ad SDK: the SDK's version, its classes by name, and named functions a script
 * invokes; the objects a function wraps report their calls through reportCall.
 */
public abstract class BidProviderBase implements Invocable {

    /** A function a script invokes by name. */
    interface BidFunction {
        Object invoke(List<Object> args, BidContext context);
    }

    private String state;
    private Map<String, BidFunction> functions;

    protected BidProviderBase(String state) {
        this.state = state;
    }

    public abstract String getSdkVersion();

    /** The ad SDK's version as the script compares it. */
    public String parseVersion() {
        return getSdkVersion();
    }

    /** The provider's functions by name. */
    Map<String, BidFunction> getFunctions() {
        return new HashMap<>();
    }

    /** The ad SDK's class of the name, or null. */
    Class findClass(String name) {
        return null;
    }

    final synchronized Object getState() {
        return state;
    }

    final synchronized void setState(String state) {
        this.state = state;
    }

    /** What a setter hands back to the script: the provider itself. */
    static Object getResult(BidProviderBase provider) {
        return provider;
    }

    /** The value of the provider's function of the name, called with no arguments. */
    static Object readValue(BidProviderBase provider, String name) {
        return provider.invoke(name, Collections.emptyList(), null);
    }

    @Override
    public Object invoke(String name, List<Object> args, BidContext context) {
        BidFunction function;
        synchronized (this) {
            if (functions == null) {
                functions = getFunctions();
            }
            function = functions.get(name);
        }
        return function == null ? null : function.invoke(args, context);
    }

    /** Reports a call a wrapped object saw: the object, then the call's arguments. */
    final void reportCall(BidObject object, BidContext context, String name, Object... args) {
        List<Object> eventArgs = new ArrayList<>();
        eventArgs.add(object);
        eventArgs.addAll(Arrays.asList(args));
        context.onEvent(name, eventArgs);
    }
}
