/*
 * Stateless Gson serializer and deserializer for java.sql.Timestamp, converting in both directions
 * through the millisecond value of getTime.
 */
package com.taltevo.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes java.sql.Timestamp as epoch milliseconds and reads it back from them, as the server's Jackson does.
 */
public class GsonJacksonTimestampAdapter implements JsonSerializer<java.sql.Timestamp>, JsonDeserializer<java.sql.Timestamp> {

    @Override
    public JsonElement serialize(java.sql.Timestamp src, Type typeOfSrc, JsonSerializationContext context) {
        // getTime counts the nanos field only down to whole milliseconds, so any sub-millisecond
        // precision is not carried into the number.
        return src == null ? null : new JsonPrimitive(src.getTime());
    }

    @Override
    public java.sql.Timestamp deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        try {
            // The Timestamp(long) constructor splits the millis into seconds and nanos; a
            // non-numeric string is rethrown as JsonParseException.
            return new java.sql.Timestamp(json.getAsLong());
        } catch (NumberFormatException e) {
            throw new JsonParseException(e);
        }
    }
}
