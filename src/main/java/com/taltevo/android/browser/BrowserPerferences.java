/*
 * Keeps a small persistent map from normalized URL to UploadedUri in the "shared_browser"
 * preferences file, stored as one JSON string of a LinkedHashMap. Every operation reads and parses
 * the whole string, and the two writers change the map and store it again in full. JSON that fails
 * to parse is treated as an empty cache. The writers are synchronized on the class so their
 * read-modify-write steps cannot interleave. The cache is capped at 30 entries, and the oldest
 * insertion is dropped first.
 */
package com.taltevo.android.browser;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

public class BrowserPerferences extends BasePreferences {
    public static String KEY_DISCLAIMER_ACCEPTED = "pref_key_browser_disclaimer_accepted";
    public static String KEY_UPLOADED_URI_CACHE = "pref_key_uploaded_uri_cache";

    static {
        prefName = "shared_browser";
    }

    public static synchronized void cacheUploadedUri(String normalizedUrl, UploadedUri uploadedUri) {
        // A null uploadedUri leaves storage unchanged.
        if (uploadedUri != null) {
            String cacheStr = getString(ModuleApplication.getContext(), KEY_UPLOADED_URI_CACHE, "");
            Map<String, UploadedUri> cache = null;
            if (!Utils.isNullString(cacheStr)) {
                try{
                    cache = GsonHelper.fromJson(cacheStr, new TypeToken<LinkedHashMap<String, UploadedUri>>() {
                    }.getType());
                }catch (Exception e){
                    e.printStackTrace();
                    // On a parse failure the cache starts empty, so the save below overwrites the
                    // unreadable data with just the new entry.
                    cache = null;
                }
            }
            if (cache == null) {
                cache = new LinkedHashMap<String, UploadedUri>();
            }
            // Removing before putting moves an existing key to the end of the insertion order, so
            // a URL cached again counts as the newest.
            cache.remove(normalizedUrl);
            cache.put(normalizedUrl, uploadedUri);
            //如果大于30个了就删除一个
            if(cache.size() > 30) {
                // The key iterator yields the oldest insertion first; for example, with 30 entries
                // stored, a new URL makes 31, the first-inserted entry is dropped, and 30 remain.
                cache.remove(cache.keySet().iterator().next());
            }
            String value = GsonHelper.toJson(cache);
            saveString(ModuleApplication.getContext(), KEY_UPLOADED_URI_CACHE, value);
        }
    }

    //通过转义过后的url获取服务器上的Uri
    public static UploadedUri getCacheUploadedUri(String normalizedUrl) {
        // Returns null when nothing is stored, the JSON fails to parse, or the URL has no entry.
        String cacheStr = getString(ModuleApplication.getContext(), KEY_UPLOADED_URI_CACHE, "");
        UploadedUri uploadedUri = null;
        Map<String, UploadedUri> cache = null;
        if (!Utils.isNullString(cacheStr)) {
            try{
                cache = GsonHelper.fromJson(cacheStr, new TypeToken<LinkedHashMap<String, UploadedUri>>() {
                }.getType());
            }catch (Exception e){
                e.printStackTrace();
                cache = null;
            }
        }
        if (cache != null) {
            uploadedUri = cache.get(normalizedUrl);
        }
        return uploadedUri;
    }

    public static synchronized void removeUploadedUri(String normalizedUrl){
        String cacheStr = getString(ModuleApplication.getContext(), KEY_UPLOADED_URI_CACHE, "");
        Map<String, UploadedUri> cache = null;
        if (!Utils.isNullString(cacheStr)) {
            try{
                cache = GsonHelper.fromJson(cacheStr, new TypeToken<LinkedHashMap<String, UploadedUri>>() {
                }.getType());
            }catch (Exception e){
                e.printStackTrace();
                cache = null;
            }
        }
        if (cache == null) {
            // When nothing could be read, an empty map is written back, which also replaces
            // unreadable data.
            cache = new LinkedHashMap<String, UploadedUri>();
        }else{
            cache.remove(normalizedUrl);
        }
        String value = GsonHelper.toJson(cache);
        saveString(ModuleApplication.getContext(), KEY_UPLOADED_URI_CACHE, value);
    }
}
