package com.taltevo.android.volley.vendor.tools;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

/**
 * Writes requests and responses to the log as indented JSON.
 */
public final class Formatter {

    private static final String TAG = "Volley";

    private Formatter() {
    }

    /**
     * @param title what is logged (request or response)
     * @param json  a JSON string, or an object to be written as JSON
     * @param url   the address it went to or came from; may be empty
     */
    public static void printJson(String title, Object json, String url) {
        String text;
        if (json instanceof String) {
            try {
                text = new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString((String) json));
            } catch (JsonSyntaxException e) {
                text = (String) json;
            }
        } else {
            text = new GsonBuilder().setPrettyPrinting().create().toJson(json);
        }
        Log.d(TAG, title + (url == null || url.isEmpty() ? "" : url + "\n") + text);
    }
}
