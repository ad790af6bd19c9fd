package com.taltevo.android.browser.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taltevo.android.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * File, asset and string helpers of the browser.
 */
public class Utiles {

    /**
     * Escapes JSON text for a single-quoted JS string that taltevo.string2json parses back:
     * backslashes and quotes are escaped, and line breaks (also U+2028/U+2029) written as escapes.
     */
    public static String transcoding(String json) {
        if (json == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(json.length() + 16);
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The asset's text as UTF-8, or null when it can't be read.
     */
    public static String getStringInAssets(Context context, String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            Utils.close(in);
        }
    }

    /**
     * The file's text as UTF-8, or null when it is missing or can't be read.
     */
    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            Utils.close(in);
        }
    }

    /**
     * The body of an HTTP GET as UTF-8, or null when the answer is not 200.
     */
    public static String readRemoteFile(String url) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            Utils.close(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Writes content to the file, making its folder; returns its path, or null on failure.
     */
    public static String writeOut(File file, String content) {
        if (file == null || content == null) {
            return null;
        }
        InputStream in = new java.io.ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
        return writeToFile(file, in) ? file.getAbsolutePath() : null;
    }

    /**
     * Writes content to a new file with the given extension in the app's cache folder; returns its
     * path, or null on failure.
     */
    public static String writeOut(Context context, String content, String extension) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "web_out");
        String name = System.currentTimeMillis() + (extension == null || extension.isEmpty() ? "" : "." + extension);
        return writeOut(new File(dir, name), content);
    }

    /**
     * Copies the stream into the file (replacing it), making its folder. The stream is not closed.
     */
    public static boolean writeToFile(File file, InputStream in) {
        if (file == null || in == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            Utils.close(out);
        }
    }

    public static boolean copyFile(File src, File dest) {
        if (src == null || !src.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            return writeToFile(dest, in);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            Utils.close(in);
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void clearFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                clearFile(child);
            }
        }
        file.delete();
    }

    /**
     * Lower-case hex MD5 of the file's bytes, or null when it can't be read.
     */
    public static String fileMD5(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            Utils.close(in);
        }
    }

    /**
     * Pages may load images while the device has a network connection.
     */
    public static boolean supportLoadImge(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
