package com.taltevo.android.support.json;

import java.util.Iterator;

/**
 * Helpers for the app's JSON objects.
 */
public class JsonUtils {

    /**
     * Puts every member of from into to, replacing the members of the same name.
     */
    public static void copyTo(JSONObject from, JSONObject to) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }
}
