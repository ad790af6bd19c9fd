package com.taltevo.android.support.json;

/**
 * Thrown by JSONObject/JSONArray for bad JSON text, a missing name or a value of another type.
 * Unchecked: the getters with a default value never throw it.
 */
public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
