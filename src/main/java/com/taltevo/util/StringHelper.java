package com.taltevo.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * JSON rendering of the DTOs and commands (their toString), and the flattening of a command into
 * name/value pairs that the request signature is computed from.
 */
public class StringHelper {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static String toJsonString(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * Puts every non-null value of obj into map: a nested object's values under "prefix.name",
     * a list's under "prefix[i]". A null prefix names the top-level fields by their own names.
     */
    public static void toStringMap(String prefix, Object obj, Map<String, String> map) {
        if (obj == null) {
            return;
        }
        flatten(prefix, GSON.toJsonTree(obj), map);
    }

    private static void flatten(String name, JsonElement element, Map<String, String> map) {
        if (element == null || element.isJsonNull()) {
            return;
        }
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                flatten(name == null ? entry.getKey() : name + "." + entry.getKey(), entry.getValue(), map);
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                flatten((name == null ? "" : name) + "[" + i + "]", array.get(i), map);
            }
        } else if (name != null) {
            map.put(name, element.getAsString());
        }
    }
}
