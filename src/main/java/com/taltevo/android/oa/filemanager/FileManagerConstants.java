/*
 * Holds static paths, a shared thread pool and an extension-to-MIME table for the file manager.
 * Every field is computed once, when the class is first loaded, so the application context must be
 * available by then and the storage paths reflect the state at that moment.
 */
package com.taltevo.android.oa.filemanager;

import android.os.Environment;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.threadpool.ThreadPool;

import java.io.File;

/**
 * Where the file manager keeps its files, the pool its downloads run on, and the MIME type of each
 * file extension.
 */
public class FileManagerConstants {

    // decrypted copies for viewing, under the app's external cache
    public static final String FILE_MANAGER_EXTERNAL_CACHE_PATH = externalCacheDir() + "/filemanager";

    // downloaded (encrypted) files, kept by content key
    public static final String FILE_MANAGER_EXTERNAL_STORAGE_DIRECTORY_CACHE_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/taltevo/filemanager/cache";

    // files the user saved to the phone
    public static final String FILE_MANAGER_EXTERNAL_STORAGE_DIRECTORY_DOWNLOADS_PATH =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

    /**
     * Being static and final, this one pool is shared by every user of the class for the life of
     * the process.
     */
    public static final ThreadPool FILE_MANAGER_THREAD_POOL = new ThreadPool();

    /**
     * Each row is {extension with leading dot, MIME type}; extensions are all lower-case and
     * sorted, so an exact string match on ".PDF" finds no row, and source and config extensions
     * such as .java or .xml map to text/plain.
     */
    public static final String[][] MIME_MapTable = {
            {".3gp", "video/3gpp"},
            {".apk", "application/vnd.android.package-archive"},
            {".avi", "video/x-msvideo"},
            {".bmp", "image/bmp"},
            {".c", "text/plain"},
            {".conf", "text/plain"},
            {".cpp", "text/plain"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".gif", "image/gif"},
            {".gz", "application/x-gzip"},
            {".h", "text/plain"},
            {".htm", "text/html"},
            {".html", "text/html"},
            {".java", "text/plain"},
            {".jpeg", "image/jpeg"},
            {".jpg", "image/jpeg"},
            {".js", "application/x-javascript"},
            {".log", "text/plain"},
            {".m4a", "audio/mp4a-latm"},
            {".m4v", "video/x-m4v"},
            {".mov", "video/quicktime"},
            {".mp3", "audio/x-mpeg"},
            {".mp4", "video/mp4"},
            {".mpeg", "video/mpeg"},
            {".mpg", "video/mpeg"},
            {".ogg", "audio/ogg"},
            {".pdf", "application/pdf"},
            {".png", "image/png"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".prop", "text/plain"},
            {".rar", "application/x-rar-compressed"},
            {".rtf", "application/rtf"},
            {".sh", "text/plain"},
            {".tar", "application/x-tar"},
            {".tgz", "application/x-compressed"},
            {".txt", "text/plain"},
            {".wav", "audio/x-wav"},
            {".wma", "audio/x-ms-wma"},
            {".wmv", "video/x-ms-wmv"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".xml", "text/plain"},
            {".zip", "application/zip"},
    };

    private static String externalCacheDir() {
        File dir = ModuleApplication.getContext().getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not available, so the internal
        // cache directory is used instead of building a path from null.
        return dir != null ? dir.getAbsolutePath() : ModuleApplication.getContext().getCacheDir().getAbsolutePath();
    }
}
