package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the arguments a script passes to a bridge function.
 */
public abstract class ArgsParser {

    /**
     * The argument at the index as the type; null when the script passed null.
     *
     * @throws IllegalArgumentException when the argument is missing or of another type
     */
    static <T> T getArg(List<?> args, int index, Class<T> type) {
        if (args == null || index < 0 || index >= args.size()) {
            throw new IllegalArgumentException("argument " + index + " is missing");
        }
        Object value = args.get(index);
        if (value != null && !type.isInstance(value)) {
            throw new IllegalArgumentException("argument " + index + " is not a " + type.getSimpleName());
        }
        return type.cast(value);
    }

    /** A new list of the arguments from the index on, which the caller may change. */
    static List<Object> getArgs(List<?> args, int from) {
        List<Object> rest = new ArrayList<>();
        for (int i = from; i < args.size(); i++) {
            rest.add(args.get(i));
        }
        return rest;
    }

    /** True when there is an argument at the index and it is of the type. */
    static boolean hasArg(List<?> args, int index, Class<?> type) {
        return index >= 0 && index < args.size() && type.isInstance(args.get(index));
    }
}
