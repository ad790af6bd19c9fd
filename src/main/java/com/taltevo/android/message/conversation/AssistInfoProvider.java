/*
 * Stores short text values for conversations in the ASSIST_INFO table of the cache content
 * provider, with an in-memory map in front. Each entry is addressed by a key built from the hash
 * codes of session identifier and tag key, kept in the short_key column; the raw tag key is also
 * queried through the tag_key column. Reads check the map first, then take the matching row with
 * the highest _id. missingKeys records lookups that found nothing so getMostAppropriateInfo can
 * skip the database, and a save or successful query removes that record.
 */
package com.taltevo.android.message.conversation;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.conversation.data.AssistInfo;
import com.taltevo.android.message.conversation.data.AssistInfoBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class AssistInfoProvider {
    /**
     * Maps the hashed key to its value; cleared entirely once it holds more than 300 entries.
     */
    private HashMap<String, String> cache;
    /**
     * Hashed keys whose last lookup found no row; getMostAppropriateInfo returns null for them
     * without querying until the key is saved or found again.
     */
    private ArrayList<String> missingKeys;
    private ContentResolver resolver;

    public AssistInfoProvider(Context context) {
        cache = new HashMap<>();
        missingKeys = new ArrayList<>();
        resolver = context.getContentResolver();
    }

    private String queryValue(String selection, String key) {
        if(null == selection) {
            return null;
        }

        Cursor cursor = null;
        String value = null;

        // Sorting by _id DESC makes the first row the one with the highest id when several rows
        // match.
        cursor = resolver.query(CacheProvider.CacheUri.ASSIST_INFO, AssistInfoBuilder.PROJECTION, selection, null, "_id DESC");
        if(null != cursor) {
            if(cursor.moveToNext()) {
                value = AssistInfoBuilder.build(cursor).tagValue;
                // The trim runs before the put, so a freshly found value is kept even when the map
                // has just been cleared.
                trimCache();
                missingKeys.remove(key);
                cache.put(key, value);
            }
            cursor.close();
        }
        return value;
    }

    /**
     * Unlike getMostAppropriateInfo, this ignores missingKeys and has no fallback: with no session
     * it matches the raw tag key in tag_key, and with a session it matches only the session-scoped
     * short_key.
     */
    public String getInfoValue(String sessionIdentifier, String tagKey) {
        String key = buildKey(sessionIdentifier, tagKey);
        if(null == key) {
            return null;
        }

        String value = null;
        value = cache.get(key);
        if(null != value) {
            return value;
        }

        StringBuffer selection = null;
        // 全局键
        if(null == sessionIdentifier) {
            selection = new StringBuffer();
            selection.append("tag_key");
            selection.append('=');
            selection.append("'");
            selection.append(tagKey);
            selection.append("'");

        // 局部键
        } else {
            selection = new StringBuffer();
            selection.append("short_key");
            selection.append('=');
            selection.append("'");
            selection.append(key);
            selection.append("'");
        }

        return queryValue(selection.toString(), key);
    }

    public String getMostAppropriateInfo(String sessionIdentifier, String tagKey) {
        StringBuffer selection;

        String key = buildKey(sessionIdentifier, tagKey);
        if(null == key) {
            return null;
        }

        if(missingKeys.contains(key)) {
            return null;
        }

        String value = null;
        value = cache.get(key);
        if(null != value) {
            return value;
        }

        // do-while(false) blocks are used only so the step can be left with return or break.
        do { // 先查局部信息
            selection = new StringBuffer();
            selection.append("short_key");
            selection.append('=');
            selection.append("'");
            selection.append(key);
            selection.append("'");

            if(null != (value = queryValue(selection.toString(), key))) {
                return value;
            }
        } while (false);

        do { // 局部信息不存在，再查全局信息
            selection = new StringBuffer();
            selection.append("tag_key");
            selection.append('=');
            selection.append("'");
            selection.append(tagKey);
            selection.append("'");

            if(null != (value = queryValue(selection.toString(), key))) {
                // A value borrowed from the tag_key lookup is removed from the map again, so the
                // next call queries the database instead of serving it from memory under this
                // session's key.
                cache.remove(key);
                break;
            }
        } while (false);

        if(null == value) {
            // Both lookups failed, so later calls return null at once until saveInfo or a
            // successful query removes the key.
            missingKeys.add(key);
        }

        return value;
    }

    public boolean saveInfo(AssistInfo info) {
        if(null == info) {
            return false;
        }

        boolean updated = false;

        String key = buildKey(info.sessionIdentifier, info.tagKey);
        if(null == key) {
            return false;
        }

        trimCache();

        missingKeys.remove(key);
        // The map is updated before the database, and also when the query returns no cursor, in
        // which case nothing is written and false is returned.
        cache.put(key, info.tagValue);

        StringBuffer selection = new StringBuffer();
        selection.append("short_key");
        selection.append('=');
        selection.append("'");
        selection.append(key);
        selection.append("'");

        Cursor cursor = null;
        cursor = resolver.query(CacheProvider.CacheUri.ASSIST_INFO, AssistInfoBuilder.PROJECTION, selection.toString(), null, "_id DESC");

        info.shortKey = key;
        if(null != cursor) {
            if(cursor.moveToFirst()) {
                // Column 6 of AssistInfoBuilder.PROJECTION is the stored value; the row is
                // rewritten only when it differs, and a stored null always counts as different.
                String oldValue = cursor.getString(6);
                if(null == oldValue || !oldValue.equals(info.tagValue)) {
                    // The update matches on short_key, so every row with this key gets the new
                    // value, not only the newest.
                    resolver.update(CacheProvider.CacheUri.ASSIST_INFO, AssistInfoBuilder.toContentValues(info), selection.toString(), null);
                    updated = true;
                }
            } else {
                resolver.insert(CacheProvider.CacheUri.ASSIST_INFO, AssistInfoBuilder.toContentValues(info));
                updated = true;
            }
            cursor.close();
        }

        return updated;
    }

    private void trimCache() {
        // Clearing the whole map keeps memory bounded without tracking use; the map can reach 301
        // entries before a later call clears it.
        if(cache.size() > 300) {
            cache.clear();
        }
    }

    /**
     * 对不同实体进行hash，以拼接成一个键值
     */
    private String buildKey(Object ... values) {
        if(null == values) {
            return null;
        }
        StringBuffer sb = new StringBuffer();

        for(Object v : values) {
            if(null != v) {
                if (sb.length() > 0) {
                    sb.append('-');
                }
                sb.append(v.hashCode());
            }
        }
        return sb.toString();
    }

}
