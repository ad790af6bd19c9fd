package com.taltevo.android.gallery.util;

import java.util.HashMap;
import java.util.Map;

/**
 * State shared by the image chooser screens.
 */
public class ImageGalleryUtils {
    /**
     * Original image path to the path of its edited copy, for the images edited during one
     * choosing session (cleared when the chooser closes).
     */
    public static final Map<String, String> mEditImageMaps = new HashMap<>();
}
