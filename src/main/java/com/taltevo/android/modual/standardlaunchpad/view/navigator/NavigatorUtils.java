package com.taltevo.android.modual.standardlaunchpad.view.navigator;

import android.net.Uri;

import com.taltevo.android.utils.Utils;

/**
 * Helpers of the navigator views.
 */
public class NavigatorUtils {

    /**
     * Height / width of an icon whose URL gives its size as query params w and h (e.g.
     * "...png?w=300&h=150" gives 0.5); 1 (square) when the URL gives none.
     */
    public static float getItemHeightWidthScale(String iconUrl) {
        if (Utils.isNullString(iconUrl)) {
            return 1f;
        }
        try {
            Uri uri = Uri.parse(iconUrl);
            String w = uri.getQueryParameter("w");
            String h = uri.getQueryParameter("h");
            if (w != null && h != null) {
                float width = Float.parseFloat(w);
                float height = Float.parseFloat(h);
                if (width > 0 && height > 0) {
                    return height / width;
                }
            }
        } catch (Exception e) {
            // not a URL with a size: square
        }
        return 1f;
    }
}
