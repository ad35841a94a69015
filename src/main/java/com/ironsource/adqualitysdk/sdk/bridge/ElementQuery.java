package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

/**
 * A compiled query of a script, handed in by the script engine.
 */
public interface ElementQuery {

    /** Runs the query with the arguments. */
    void execute(BridgeListener listener, BridgeCall call, List args);

    /** Evaluates the query against the root with the arguments. */
    Result find(Object root, BridgeCall call, List args);

    /** Names the query in error reports. */
    String getTag();

    final class Result {
        private final boolean match;
        private final Object value;
        private final List<?> items;

        public Result(boolean match, Object value, List<?> items) {
            this.match = match;
            this.value = value;
            this.items = items;
        }

        public boolean isMatch() {
            return match;
        }

        public Object getValue() {
            return value;
        }

        public List<?> getItems() {
            return items;
        }
    }
}
