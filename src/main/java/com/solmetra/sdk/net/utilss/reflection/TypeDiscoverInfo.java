/*
 * The type that ReflectionUtils builds a deserialized JSON tree into.
 */
package com.solmetra.sdk.net.utilss.reflection;

import java.lang.reflect.Type;

public class TypeDiscoverInfo {

    private final Type type;

    public TypeDiscoverInfo(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
