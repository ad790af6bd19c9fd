/*
 * Wraps a local file path as an upload source for the messaging client. The path's extension,
 * lowercased, decides the reported format and the upload type through a fixed extension table. The
 * file itself is touched only when the length or a stream is requested, so a missing file is not
 * detected at construction time. Metadata set by callers is kept in a mutable map that `getMeta`
 * hands out directly.
 */
package com.taltevo.android.sdk.message.core.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/**
 * 本地文件对象
 * 
 *
 */
public class FileStorage implements StorageBase {

    /**
     * Maps a lowercase extension to its upload type; every image extension shares the bare "image"
     * type, while the two audio entries carry a longer type string.
     */
    private static final Map<String, String> uploadTypes;
    static {
        Map<String, String> map = new HashMap<String, String>();

        map.put("jpeg", "image");
        map.put("jpg", "image");
        map.put("gif", "image");
        map.put("webp", "image");
        map.put("png", "image");
        map.put("bmp", "image");
        map.put("m4a", "audio/m4a");
        map.put("mp3", "audio/mp3");
        uploadTypes = Collections.unmodifiableMap(map);
    }

    Map<String, String> meta = new HashMap<String, String>();
    String filePath;

    public FileStorage(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String getFormat() {
        // `FilenameUtils.getExtension` returns the text after the last dot, so "photo.JPG" gives
        // "jpg" and a path with no dot falls back to "unknown".
        String ext = FilenameUtils.getExtension(filePath).toLowerCase();
        return ext.isEmpty() ? "unknown" : ext;
    }

    public String getJsFormat() {
        String ext = FilenameUtils.getExtension(filePath).toLowerCase();
        if(uploadTypes.containsKey(ext)){
            // The table value and the extension are joined, so "a.png" yields "image/png";
            // extensions not in the table get the fallback below.
            return uploadTypes.get(ext)+"/"+ext;
        }
        return "unknow";

    }

    @Override
    public Map<String, String> getMeta() {
        return meta;
    }

    @Override
    public long getTotalLength() {
        File f = new File(filePath);
        // A directory or a missing path reports 0 rather than failing.
        return f.isFile() ? f.length() : 0;
    }

    @Override
    public String getUploadType() {
        String ext = FilenameUtils.getExtension(filePath).toLowerCase();
        if(uploadTypes.containsKey(ext)){
            return uploadTypes.get(ext);
        }
        return "unknow";
    }

    @Override
    public InputStream newInputStream() throws Exception {
        // Only an empty path is rejected here; a path to a missing file fails when the
        // `FileInputStream` is opened.
        if (filePath.isEmpty()) {
            throw new Exception("filePath error: " + filePath);
        }

        return new FileInputStream(filePath);
    }

    public void setMeta(String key, String value) {
        meta.put(key, value);
    }

}
