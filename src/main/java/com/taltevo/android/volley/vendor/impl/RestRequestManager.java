/*
 * Keeps one process-wide request queue, created and started when the class is first loaded, with
 * BasicNetwork over OkHttpStack and a 10 MB disk cache on external storage. Callers enqueue
 * requests through addRequest and may tag them. They cancel either by tag through the queue or one
 * request at a time. openCache reads its directory from preferences through
 * VolleyTrigger.getContext() during that first load.
 */
package com.taltevo.android.volley.vendor.impl;

import android.os.Environment;

import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.framwork.Cache;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.framwork.RequestQueue;
import com.taltevo.android.volley.framwork.toolbox.BasicNetwork;
import com.taltevo.android.volley.framwork.toolbox.DiskBasedCache;
import com.taltevo.android.volley.framwork.toolbox.OkHttpStack;
import com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences;

import java.io.File;

/**
 * Manager for Volley's HTTP requests, backed by a single global queue.
 */
public class RestRequestManager {

    /**
     * RequestQueue for REST requests.
     */
    public static RequestQueue mRequestQueue;

    private static final char[] p12pwd = "YourKeyStorePass".toCharArray();

    private RestRequestManager() {
    }

    static {
        // Runs once, on first use of the class, so the queue exists before any static method body
        // runs.
        mRequestQueue = createRequestQueue();
    }

    private static RequestQueue createRequestQueue() {
        RequestQueue queue = null;
        if (VolleyTrigger.getContext() != null) {
            String packageName = VolleyTrigger.getContext().getPackageName();
        }
        queue = new RequestQueue(RestRequestManager.openCache(),
                new BasicNetwork(new OkHttpStack()));

        queue.start();
        return queue;
    }

    /**
     * Adds the specified request to the global queue, tagging it when a tag
     * is given.
     * 
     * @param req
     * @param tag
     */
    public static void addRequest(Request req, Object tag) {
        // The request is dropped without notice when there is no queue or no request.
        if (mRequestQueue == null) {
            return;
        }

        if (req == null) {
            return;
        }

        // Without a tag, setTag is not called and the request keeps whatever tag it already had.
        if (tag != null) {
            req.setTag(tag);
        }

        mRequestQueue.add(req);
    }

    public static void cancelAll(Object tag) {
        mRequestQueue.cancelAll(tag);
    }

    public static void cancelRequest(Request request) {
        if (request == null)
            return;

        // An already cancelled request is not cancelled again.
        if (!request.isCanceled()) {
            request.cancel();
        }
    }

    /**
     * Creates the 10 MB disk cache in the configured directory on external storage.
     * 
     * @return The disk cache for REST responses.
     */
    public static Cache openCache() {
        // The directory is relative to the external storage root, read from the pref_key_cache_dir
        // preference with a built-in default path.
        final String mBaseDirName = NetworkSdkPreferences.getString(VolleyTrigger.getContext(), "pref_key_cache_dir", "/Android/data/com.taltevo.android.volley/cache/");
        StringBuilder mBuilder = new StringBuilder();
        mBuilder.append(Environment.getExternalStorageDirectory().getPath())
                .append(mBaseDirName);
        File mCacheDir = new File(mBuilder.toString());

        StringBuilder mLogBuilder = new StringBuilder();
        mLogBuilder.append("######## rest-disk-cache -> ").append(mCacheDir.getPath()).append(", ")
                .append("size = ").append(10);
        String cacheLog = mLogBuilder.toString();
        int cacheSize = 10;

        // 10 * 1024 * 1024 gives a cache limit of 10,485,760 bytes.
        return new DiskBasedCache(mCacheDir, cacheSize * 1024 * 1024);
    }
}
