package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Stand-in for PhotoView (com.github.chrisbanes:PhotoView), which no registry serves. */
public interface OnPhotoTapListener {
    /** A tap on the photo; x and y are fractions (0-1) of its width and height. */
    void onPhotoTap(ImageView view, float x, float y);
}
