/*
 * A disk cache of strings held as one instance. Each key maps to one file in the app's cache
 * folder. put writes the value as UTF-8, getAsString reads it back, and remove deletes the file.
 * Every access method is synchronized on the instance, so calls within the process do not
 * interleave.
 */
package com.taltevo.android.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A small disk cache of strings by key, one file each in the app's cache folder "ACache".
 */
public class ACache {

    /**
     * Built lazily in get; the static synchronized method makes the check-and-create happen once.
     */
    private static ACache instance;
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // The folder is made on first use, so later writes have a parent directory.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static synchronized ACache get(Context context) {
        if (instance == null) {
            // Only the folder is kept; the context is used just to find the app's cache directory.
            instance = new ACache(new File(context.getApplicationContext().getCacheDir(), "ACache"));
        }
        return instance;
    }

    private File file(String key) {
        // The file name is the key's decimal hashCode; for example, a negative hash gives a name
        // starting with "-".
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, String value) {
        // A null value deletes the entry, so getAsString then returns null for that key.
        if (value == null) {
            remove(key);
            return;
        }
        // FileOutputStream truncates an existing file, so the new value fully replaces the old
        // one.
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The string kept under key, or null.
     */
    public synchronized String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized to the file length, and the loop repeats because a single read
            // may return fewer bytes.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // A result of -1 means the file ended early; only the bytes actually read are
                // decoded.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read error is treated like a missing entry.
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        // Returns false when no file existed or it could not be deleted.
        return file(key).delete();
    }
}
