/*
 * A growable, index-ordered list of JSON values. It can be filled by put or parsed from text,
 * which JSON.Parser reads into a temporary array before the values are copied in. The get methods
 * throw JSONException for an out-of-range index or a value of the wrong type. The opt methods
 * return null or a fallback instead. toString writes the values back as JSON text.
 */
package com.taltevo.android.support.json;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's JSON array, with the same getters as JSONObject by index.
 */
public class JSONArray {

    /**
     * Never holds a Java null, because put stores JSON.NULL instead, so a null from opt can only
     * mean an out-of-range index.
     */
    private final List<Object> values = new ArrayList<>();

    public JSONArray() {
    }

    /**
     * @throws JSONException when the text is not a JSON array
     */
    public JSONArray(String json) {
        // The parser builds its own JSONArray, whose values are copied here; a JSONException from
        // the parser leaves no object built.
        values.addAll(new JSON.Parser(json).nextArray().values);
    }

    public int length() {
        return values.size();
    }

    public JSONArray put(Object value) {
        // Storing JSON.NULL keeps the element countable and writable, so put(null) still adds one
        // to length().
        values.add(value == null ? JSON.NULL : value);
        return this;
    }

    public JSONArray put(boolean value) {
        return put((Object) value);
    }

    public JSONArray put(int value) {
        return put((Object) value);
    }

    public JSONArray put(long value) {
        return put((Object) value);
    }

    public JSONArray put(double value) {
        return put((Object) value);
    }

    public Object opt(int index) {
        // Example: with three values, opt(3) and opt(-1) both return null where get would throw.
        return index < 0 || index >= values.size() ? null : values.get(index);
    }

    /**
     * @throws JSONException when the index is out of range
     */
    public Object get(int index) {
        if (index < 0 || index >= values.size()) {
            // Example: get(5) on three values throws "Index 5 out of range [0..3)".
            throw new JSONException("Index " + index + " out of range [0.." + values.size() + ")");
        }
        return values.get(index);
    }

    public String getString(int index) {
        Object object = get(index);
        // get has already thrown for a bad index, so a null here means JSON.toString could not
        // convert the element.
        String result = JSON.toString(object);
        if (result == null) {
            throw JSON.typeMismatch(index, object, "String");
        }
        return result;
    }

    public String optString(int index) {
        return optString(index, "");
    }

    public String optString(int index, String fallback) {
        // An out-of-range index passes null to JSON.toString; whenever the result is null, the
        // fallback is returned.
        String result = JSON.toString(opt(index));
        return result != null ? result : fallback;
    }

    public int getInt(int index) {
        Object object = get(index);
        Integer result = JSON.toInteger(object);
        if (result == null) {
            throw JSON.typeMismatch(index, object, "int");
        }
        return result;
    }

    public int optInt(int index) {
        return optInt(index, 0);
    }

    public int optInt(int index, int fallback) {
        Integer result = JSON.toInteger(opt(index));
        return result != null ? result : fallback;
    }

    public long getLong(int index) {
        Object object = get(index);
        Long result = JSON.toLong(object);
        if (result == null) {
            throw JSON.typeMismatch(index, object, "long");
        }
        return result;
    }

    public JSONObject getJSONObject(int index) {
        Object object = get(index);
        // A string element holding JSON object text is parsed into a new JSONObject each call, so
        // edits to the result are not written back into this array.
        JSONObject result = JSONObject.toJSONObject(object);
        if (result == null) {
            throw JSON.typeMismatch(index, object, "JSONObject");
        }
        return result;
    }

    public JSONObject optJSONObject(int index) {
        return JSONObject.toJSONObject(opt(index));
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                out.append(',');
            }
            // Elements are joined by commas with no spaces, each written by JSON.write.
            JSON.write(out, values.get(i));
        }
        return out.append(']').toString();
    }
}
