package com.taltevo.android.manager;

import android.content.Context;
import android.os.Environment;

import com.taltevo.android.utils.FileConstants;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's folders: files, temp, pictures, voice, web (offline apps), resources, logs and
 * developer output, under the app's external files folder (its internal one where there is no
 * external storage). Each getter creates its folder.
 */
public class FileManager {

    private static final String DIR_FILES = "files";
    private static final String DIR_TEMP = "temp";
    private static final String DIR_IMAGE = "image";
    private static final String DIR_PIC_CACHE = "pic_cache";
    private static final String DIR_VOICE = "voice";
    private static final String DIR_WEB = "web";
    private static final String DIR_RESOURCE = "resource";
    private static final String DIR_LOG = "log";
    private static final String DIR_DEVELOPER = "developer";

    private static File getRootDir(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root;
    }

    private static File getDir(Context context, String name) {
        File dir = new File(getRootDir(context), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getFilesDir(Context context) {
        return getDir(context, DIR_FILES);
    }

    public static File getTempFileDir(Context context) {
        return getDir(context, DIR_TEMP);
    }

    public static File getTempFile(Context context, String name) {
        return new File(getTempFileDir(context), name);
    }

    public static File getVoiceFileDir(Context context) {
        return getDir(context, DIR_VOICE);
    }

    public static File getWebFileDir(Context context) {
        return getDir(context, DIR_WEB);
    }

    public static File getResourceFileDir(Context context) {
        return getDir(context, DIR_RESOURCE);
    }

    public static File getResourceFile(Context context, String name) {
        return new File(getResourceFileDir(context), name);
    }

    public static File getDeveloperFileDir(Context context) {
        return getDir(context, DIR_DEVELOPER);
    }

    public static String getLogFolder(Context context) {
        return getDir(context, DIR_LOG).getAbsolutePath();
    }

    /**
     * A new, not yet existing picture path ("IMG_<time>.jpg") in the image folder, e.g. for the
     * camera to write to.
     */
    public static String createImagePath(Context context) {
        return new File(getDir(context, DIR_IMAGE), "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * The cached copy of a picture, named by the MD5 of its URL.
     */
    public static File getCachePicFile(Context context, String url) {
        if (url == null) {
            return null;
        }
        return new File(getDir(context, DIR_PIC_CACHE), md5(url));
    }

    /**
     * The app's root folder on external storage (FileConstants.PATH_ROOT).
     */
    public static void createRootFile() {
        File root = new File(Environment.getExternalStorageDirectory(), FileConstants.PATH_ROOT);
        if (!root.exists()) {
            root.mkdirs();
        }
    }

    /**
     * Deletes the temp files, the picture cache and the context's cache folder; true when all
     * of them went.
     */
    public static Boolean ClearCache(Context context) {
        if (context == null) {
            return false;
        }
        boolean result = deleteContents(getTempFileDir(context));
        result &= deleteContents(getDir(context, DIR_PIC_CACHE));
        result &= deleteContents(context.getCacheDir());
        return result;
    }

    private static boolean deleteContents(File dir) {
        boolean result = true;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    result &= deleteContents(file);
                }
                result &= file.delete();
            }
        }
        return result;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(text.hashCode());
        }
    }
}
