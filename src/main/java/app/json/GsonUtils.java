/*
 * Serializes objects to JSON through one Gson instance, built once at class load, that leaves HTML
 * characters unescaped and writes java.util.Date, java.sql.Date and Timestamp values through the
 * registered adapters.
 */
package app.json;

import com.taltevo.util.GsonJacksonDateAdapter;
import com.taltevo.util.GsonJacksonSqlDateAdapter;
import com.taltevo.util.GsonJacksonTimestampAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.sql.Date;
import java.sql.Timestamp;

public final class GsonUtils {

    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .registerTypeAdapter(java.util.Date.class, new GsonJacksonDateAdapter())
            .registerTypeAdapter(java.sql.Date.class, new GsonJacksonSqlDateAdapter())
            .registerTypeAdapter(Timestamp.class, new GsonJacksonTimestampAdapter())
            .create();

    /**
     * Every call shares the same configured GSON, so the adapter settings hold for all output.
     */
    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
