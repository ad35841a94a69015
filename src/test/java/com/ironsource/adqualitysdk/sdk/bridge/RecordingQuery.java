package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A script query for the tests: records each run's arguments; find() matches what the test says. */
class RecordingQuery implements ElementQuery {
    final List<List<Object>> runs = new CopyOnWriteArrayList<>();
    final List<Object> roots = new CopyOnWriteArrayList<>();

    /** The result of find() for the arguments; by default a match whose value is the first argument. */
    ElementQuery.Result answer(List<Object> args) {
        return new ElementQuery.Result(true, args.get(0), args);
    }

    @Override
    public void execute(BridgeListener listener, BridgeCall call, List args) {
        runs.add(new ArrayList<Object>(args));
    }

    @Override
    public Result find(Object root, BridgeCall call, List args) {
        roots.add(root);
        runs.add(new ArrayList<Object>(args));
        return answer(new ArrayList<Object>(args));
    }

    @Override
    public String getTag() {
        return "query";
    }
}
