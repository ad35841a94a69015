package com.ironsource.adqualitysdk.sdk.bridge;

import java.lang.reflect.Field;

/** Reads a value, held in a field or elsewhere. */
public interface ValueAccessor<T> {
    Field getField();

    T getValue();
}
