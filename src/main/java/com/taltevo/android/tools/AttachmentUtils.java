/*
 * Attachment helpers keyed on file names and on one flag in the attachment's metadata JSON. The
 * flag reads as true whenever the metadata is missing, fails to parse or lacks the key. Writing
 * the flag keeps the metadata's other keys.
 */
package com.taltevo.android.tools;

import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.rest.forum.AttachmentDTO;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Attachment helpers: the icon of an attachment's file type, whether it is a picture, and its
 * "needCompress" flag, kept in the attachment's metadata JSON.
 */
public class AttachmentUtils {

    private static final String KEY_NEED_COMPRESS = "needCompress";
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    public static int getAttachmentTypeImageResId(String fileName) {
        return FileUtils.getFileImageResourceId(fileName);
    }

    public static boolean isAttachmentImage(String fileName) {
        // The extension is lowercased before the lookup, so "PHOTO.JPG" counts as an image.
        return IMAGE_EXTENSIONS.contains(FileUtils.getExtension(fileName).toLowerCase(Locale.ROOT));
    }

    /**
     * True unless the attachment's metadata says needCompress false (a picture sent as original).
     */
    public static boolean isNeedCompress(AttachmentDTO attachment) {
        if (attachment == null || Utils.isNullString(attachment.getMetadata())) {
            return true;
        }
        try {
            // optBoolean returns the default true when the key is absent.
            return new JSONObject(attachment.getMetadata()).optBoolean(KEY_NEED_COMPRESS, true);
        } catch (JSONException e) {
            return true;
        }
    }

    public static void setNeedCompress(AttachmentDTO attachment, boolean needCompress) {
        if (attachment == null) {
            return;
        }
        JSONObject metadata;
        try {
            metadata = Utils.isNullString(attachment.getMetadata()) ? new JSONObject() : new JSONObject(attachment.getMetadata());
        } catch (JSONException e) {
            // Metadata that does not parse is replaced by an object holding only the flag.
            metadata = new JSONObject();
        }
        try {
            // This overwrites any existing flag; metadata holding a key w, set to false, ends up
            // with w plus needCompress false.
            metadata.put(KEY_NEED_COMPRESS, needCompress);
        } catch (JSONException e) {
            return;
        }
        attachment.setMetadata(metadata.toString());
    }
}
