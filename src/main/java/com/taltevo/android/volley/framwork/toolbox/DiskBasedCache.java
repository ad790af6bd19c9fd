package com.taltevo.android.volley.framwork.toolbox;

import com.taltevo.android.volley.framwork.Cache;

import java.io.File;

/**
 * Volley's cache of answers in files under a directory, up to a size in bytes.
 */
public class DiskBasedCache extends com.android.volley.toolbox.DiskBasedCache implements Cache {

    public DiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
        super(rootDirectory, maxCacheSizeInBytes);
    }
}
