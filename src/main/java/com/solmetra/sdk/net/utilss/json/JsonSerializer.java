/*
 * Reads JSON text into a Gson tree that ReflectionUtils turns into typed objects.
 */
package com.solmetra.sdk.net.utilss.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class JsonSerializer {

    public JsonElement deSerialize(String json) {
        return JsonParser.parseString(json);
    }
}
