package com.taltevo.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.taltevo.android.R;
import com.taltevo.android.core.utils.FileProviderUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File helpers: names, extensions and MIME types, sizes for display, copying, appending,
 * deleting, downloading, and opening or picking files with other apps.
 */
public class FileUtils {

    private static final List<String> DOC = Arrays.asList("doc", "docx", "wps", "rtf");
    private static final List<String> XLS = Arrays.asList("xls", "xlsx", "csv", "et");
    private static final List<String> PDF = Arrays.asList("pdf");
    private static final List<String> PPT = Arrays.asList("ppt", "pptx", "dps");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "amr", "aac", "m4a", "ogg", "flac");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mov", "mkv", "wmv", "flv", "rmvb");
    private static final List<String> ARCHIVE = Arrays.asList("zip", "rar", "7z", "tar", "gz");

    /**
     * The part of the name after its last ".", without the dot; "" when there is none.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The last segment of a path or URL, without a query.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int slash = name.lastIndexOf('/');
        return slash < 0 ? name : name.substring(slash + 1);
    }

    /**
     * The MIME type of a path or URL by its extension, or null when unknown.
     */
    public static String getMimeType(String url) {
        String extension = getExtension(url).toLowerCase(Locale.ROOT);
        if (extension.isEmpty()) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * A size as "0 B", "12.5 KB", "3.1 MB" ...
     */
    public static String getReadableFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    /**
     * The icon of a file by its extension: word, excel, pdf, ppt, picture, audio, video, archive
     * or other.
     */
    public static int getFileImageResourceId(String fileName) {
        String ext = getExtension(fileName).toLowerCase(Locale.ROOT);
        if (DOC.contains(ext)) {
            return R.drawable.ic_file_word;
        } else if (XLS.contains(ext)) {
            return R.drawable.ic_file_xls;
        } else if (PDF.contains(ext)) {
            return R.drawable.ic_file_pdf;
        } else if (PPT.contains(ext)) {
            return R.drawable.ic_file_ppt;
        } else if (IMAGE.contains(ext)) {
            return R.drawable.ic_file_image;
        } else if (AUDIO.contains(ext)) {
            return R.drawable.ic_file_music;
        } else if (VIDEO.contains(ext)) {
            return R.drawable.ic_file_video;
        } else if (ARCHIVE.contains(ext)) {
            return R.drawable.ic_file_rar;
        }
        return R.drawable.ic_file_other;
    }

    /**
     * Appends content and a line break to the file at path, creating it and its folder.
     */
    public static void addContentToFile(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(content);
            writer.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean copyFile(File source, File target) {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void delFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delFiles(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Downloads url into filePath; true when the whole body was written.
     */
    public static boolean downLoadFile(String url, String filePath) {
        HttpURLConnection connection = null;
        File target = new File(filePath);
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Opens the file with an app that views its MIME type.
     */
    public static void openFile(Context context, File file) {
        Uri uri = FileProviderUtil.fromFile(context, file);
        String type = getMimeType(file.getName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the user pick a file; the result comes to activity's onActivityResult with requestCode.
     */
    public static void pickFiles(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
