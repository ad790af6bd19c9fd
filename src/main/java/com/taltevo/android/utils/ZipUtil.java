/*
 * Two independent helpers. The text pair round-trips strings: gzip compresses UTF-8 bytes and
 * wraps them in single-line Base64, and gunzip undoes both steps. The archive pair streams a zip
 * file's entries, either unpacking them under a folder or listing their top-level folder names.
 * Both sides use copy, an 8 KB loop that drains a stream to its end.
 */
package com.taltevo.android.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Text kept gzipped (as Base64) in the caches, and zip archives (offline web apps) unpacked.
 */
public class ZipUtil {

    /**
     * text gzipped and Base64-encoded; null stays null.
     */
    public static String gzip(String text) {
        if (text == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer, so the bytes are read only after this block
        // ends.
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        // NO_WRAP keeps the result on one line and has to match the flag gunzip decodes with.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The text that gzip made; null when it is null or not gzip's output.
     */
    public static String gunzip(String zipped) {
        if (zipped == null) {
            return null;
        }
        // Bad Base64 throws IllegalArgumentException and a missing gzip header throws an
        // IOException; both give null.
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(zipped, Base64.NO_WRAP)))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Unpacks the archive into outPath; entries that would land outside it are skipped.
     */
    public static void unZipFolder(String zipFile, String outPath) throws IOException {
        File root = new File(outPath);
        // The trailing separator keeps a root "/out/app" from accepting "/out/app2/x".
        String rootPath = root.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                // Canonical paths resolve "../", so an entry such as "../x" is skipped.
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    // The result of mkdirs is not checked; a failure shows up when the file is
                    // opened.
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                // copy stops at the end of the current entry, and only the file stream is closed
                // here, so the archive stream stays open for the next entry; an existing file is
                // overwritten.
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
            }
        }
    }

    /**
     * The names of the archive's top-level folders.
     */
    public static List<String> getFileRootFolderName(String zipFile) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                String name = entry.getName();
                int slash = name.indexOf('/');
                // Names with no slash, which are top-level files, and names starting with a slash
                // are skipped; "app/" and "app/x.js" both give "app".
                if (slash > 0) {
                    String folder = name.substring(0, slash);
                    // The list keeps folders in first-seen order without duplicates.
                    if (!names.contains(folder)) {
                        names.add(folder);
                    }
                }
            }
        }
        return names;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, or at the end of the current entry for a zip
        // stream.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
