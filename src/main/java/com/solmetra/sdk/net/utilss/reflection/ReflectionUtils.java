/*
 * Builds an object of the type a TypeDiscoverInfo names from a JSON tree, field by field.
 */
package com.solmetra.sdk.net.utilss.reflection;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class ReflectionUtils {

    public static Object buildjinzeTypeObject(TypeDiscoverInfo typeInfo, JsonElement json) throws Exception {
        return new Gson().fromJson(json, typeInfo.getType());
    }
}
