package com.taltevo.android.volley.vendor.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.taltevo.util.GsonJacksonDateAdapter;
import com.taltevo.util.GsonJacksonSqlDateAdapter;
import com.taltevo.util.GsonJacksonTimestampAdapter;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.Map;

/**
 * The app's one place for JSON: commands and responses, caches and drafts all go through the Gson
 * made here.
 */
public final class GsonHelper {

    private static final Gson GSON = newGson();

    private GsonHelper() {
    }

    /**
     * A Gson that reads and writes dates as the server does (epoch milliseconds, like app.json's).
     */
    public static Gson newGson() {
        return new GsonBuilder()
                .disableHtmlEscaping()
                .registerTypeAdapter(java.util.Date.class, new GsonJacksonDateAdapter())
                .registerTypeAdapter(java.sql.Date.class, new GsonJacksonSqlDateAdapter())
                .registerTypeAdapter(Timestamp.class, new GsonJacksonTimestampAdapter())
                .create();
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Flattens an object into form parameters, the way a command is sent: a field becomes
     * {@code name=value}, a nested object's field {@code name.field=value}, a list element
     * {@code name[0]=value}; null fields are left out. A prefix, when given, leads every name.
     */
    public static void toStringMap(String prefix, Object object, Map<String, String> map) {
        if (object == null) {
            return;
        }
        flatten(prefix, GSON.toJsonTree(object), map);
    }

    private static void flatten(String name, JsonElement element, Map<String, String> map) {
        if (element == null || element.isJsonNull()) {
            return;
        }
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                flatten(name == null || name.isEmpty() ? entry.getKey() : name + "." + entry.getKey(), entry.getValue(), map);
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
