/*
 * Static helpers set a view's X or Y scale factor, and each does nothing when the view is null.
 */
package com.taltevo.android.vendor.module.aclink.main.old.view;

import android.view.View;

/**
 * Scales gallery pages around their centre.
 */
public class VersionDiffUtils {

    public static void scaleX(View view, float scale) {
        if (view != null) {
            view.setScaleX(scale);
        }
    }

    public static void scaleY(View view, float scale) {
        if (view != null) {
            view.setScaleY(scale);
        }
    }
}
