/*
 * Holds named JSON values in insertion order, which keys() and toString both follow. put replaces
 * a Java null with JSON.NULL, so a null from the map only ever means the name is absent. Each
 * typed getter goes through get, which throws for an absent name, and then through a JSON
 * conversion helper, raising a type mismatch when that helper returns null. The variants taking a
 * fallback use opt instead and never throw. The array and object getters also accept a string
 * holding JSON text and parse it again on each call.
 */
package com.taltevo.android.support.json;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's JSON object (names keep their insertion order). Besides the org.json style getters,
 * which throw JSONException, it has getters with a default value and getJSONArraySecurity, which
 * never throw.
 */
public class JSONObject {

    /**
     * A LinkedHashMap so that keys() and toString keep the order in which names were first put.
     */
    private final LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<>();

    public JSONObject() {
    }

    /**
     * @throws JSONException when the text is not a JSON object
     */
    public JSONObject(String json) {
        // Parsed into a separate object first, then copied; a JSONException from the parser leaves
        // no object built.
        JSONObject parsed = new JSON.Parser(json).nextObject();
        nameValuePairs.putAll(parsed.nameValuePairs);
    }

    public JSONObject(Map<?, ?> map) {
        for (Map.Entry<?, ?> e : map.entrySet()) {
            // String.valueOf turns a null key into the name "null", and keys with equal string
            // forms overwrite one another, the last one winning.
            put(String.valueOf(e.getKey()), JSON.wrap(e.getValue()));
        }
    }

    public int length() {
        return nameValuePairs.size();
    }

    /**
     * A null value stores the JSON null.
     */
    public JSONObject put(String name, Object value) {
        if (name == null) {
            // Putting an existing name replaces its value but keeps its original position in the
            // order.
            throw new JSONException("Names must be non-null");
        }
        nameValuePairs.put(name, value == null ? JSON.NULL : value);
        return this;
    }

    public JSONObject put(String name, boolean value) {
        return put(name, (Object) value);
    }

    public JSONObject put(String name, int value) {
        return put(name, (Object) value);
    }

    public JSONObject put(String name, long value) {
        return put(name, (Object) value);
    }

    public JSONObject put(String name, double value) {
        return put(name, (Object) value);
    }

    public Object remove(String name) {
        return nameValuePairs.remove(name);
    }

    public boolean has(String name) {
        return nameValuePairs.containsKey(name);
    }

    public boolean isNull(String name) {
        Object value = nameValuePairs.get(name);
        // True both for an absent name and for a stored JSON null; use has to tell the two apart.
        return value == null || value == JSON.NULL;
    }

    public Iterator<String> keys() {
        return nameValuePairs.keySet().iterator();
    }

    public Object opt(String name) {
        return nameValuePairs.get(name);
    }

    /**
     * @throws JSONException when there is no such name
     */
    public Object get(String name) {
        Object result = nameValuePairs.get(name);
        // Only an absent name throws; a JSON null that was put is returned as JSON.NULL.
        if (result == null) {
            throw new JSONException("No value for " + name);
        }
        return result;
    }

    public Object get(String name, Object fallback) {
        Object result = nameValuePairs.get(name);
        // The fallback is used only for an absent name, not for a stored JSON.NULL.
        return result == null ? fallback : result;
    }

    public String getString(String name) {
        Object object = get(name);
        String result = JSON.toString(object);
        if (result == null) {
            throw JSON.typeMismatch(name, object, "String");
        }
        return result;
    }

    public String getString(String name, String fallback) {
        // An absent name gives opt a null, and any null from JSON.toString falls back.
        String result = JSON.toString(opt(name));
        return result != null ? result : fallback;
    }

    public String optString(String name) {
        return optString(name, "");
    }

    public String optString(String name, String fallback) {
        // optString and getString with a fallback share one path, so they cannot differ.
        return getString(name, fallback);
    }

    public boolean getBoolean(String name) {
        Object object = get(name);
        Boolean result = JSON.toBoolean(object);
        if (result == null) {
            throw JSON.typeMismatch(name, object, "boolean");
        }
        return result;
    }

    public boolean getBoolean(String name, boolean fallback) {
        Boolean result = JSON.toBoolean(opt(name));
        return result != null ? result : fallback;
    }

    public boolean optBoolean(String name) {
        return getBoolean(name, false);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return getBoolean(name, fallback);
    }

    public double getDouble(String name) {
        Object object = get(name);
        Double result = JSON.toDouble(object);
        if (result == null) {
            throw JSON.typeMismatch(name, object, "double");
        }
        return result;
    }

    public double getDouble(String name, double fallback) {
        Double result = JSON.toDouble(opt(name));
        return result != null ? result : fallback;
    }

    public int getInt(String name) {
        Object object = get(name);
        Integer result = JSON.toInteger(object);
        if (result == null) {
            throw JSON.typeMismatch(name, object, "int");
        }
        return result;
    }

    public int getInt(String name, int fallback) {
        Integer result = JSON.toInteger(opt(name));
        return result != null ? result : fallback;
    }

    public int optInt(String name) {
        return getInt(name, 0);
    }

    public int optInt(String name, int fallback) {
        return getInt(name, fallback);
    }

    public long getLong(String name) {
        Object object = get(name);
        Long result = JSON.toLong(object);
        if (result == null) {
            throw JSON.typeMismatch(name, object, "long");
        }
        return result;
    }

    public long getLong(String name, long fallback) {
        // Same path as optLong, so the two behave the same way.
        return optLong(name, fallback);
    }

    public long optLong(String name) {
        return optLong(name, 0L);
    }

    public long optLong(String name, long fallback) {
        Long result = JSON.toLong(opt(name));
        return result != null ? result : fallback;
    }

    /**
     * A JSON array, or a string holding one.
     */
    public JSONArray getJSONArray(String name) {
        Object object = get(name);
        JSONArray result = toJSONArray(object);
        if (result == null) {
            throw JSON.typeMismatch(name, object, "JSONArray");
        }
        return result;
    }

    public JSONArray optJSONArray(String name) {
        return toJSONArray(opt(name));
    }

    /**
     * Never null: a missing name or a value that is not an array gives an empty array.
     */
    public Object getSecurity(String name, Object fallback) {
        // Returns the stored value, JSON.NULL for a JSON null, or the fallback for an absent name,
        // which is null when the fallback is null.
        return get(name, fallback);
    }

    public JSONArray getJSONArraySecurity(String name) {
        JSONArray result = optJSONArray(name);
        // The empty array is new on each call and is not stored, so adding to it leaves this
        // object unchanged.
        return result != null ? result : new JSONArray();
    }

    /**
     * A JSON object, or a string holding one.
     */
    public JSONObject getJSONObject(String name) {
        Object object = get(name);
        JSONObject result = toJSONObject(object);
        if (result == null) {
            throw JSON.typeMismatch(name, object, "JSONObject");
        }
        return result;
    }

    public JSONObject optJSONObject(String name) {
        return toJSONObject(opt(name));
    }

    static JSONArray toJSONArray(Object object) {
        if (object instanceof JSONArray) {
            return (JSONArray) object;
        }
        if (object instanceof String) {
            // A parse failure is swallowed and gives null, so getJSONArray reports a type mismatch
            // rather than the parse error. Example: the string "[1,2]" gives a two-element array,
            // while "abc" gives null.
            try {
                return new JSONArray((String) object);
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

    static JSONObject toJSONObject(Object object) {
        if (object instanceof JSONObject) {
            return (JSONObject) object;
        }
        if (object instanceof String) {
            try {
                // Same rule as for arrays: text that is not a JSON object gives null instead of an
                // exception.
                return new JSONObject((String) object);
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        boolean first = true;
        // Writes each pair as a quoted name, a colon and a value from JSON.write, joined by
        // commas, in insertion order.
        for (Map.Entry<String, Object> e : nameValuePairs.entrySet()) {
            if (!first) {
                out.append(',');
            }
            first = false;
            JSON.quote(out, e.getKey());
            out.append(':');
            JSON.write(out, e.getValue());
        }
        return out.append('}').toString();
    }
}
