package com.taltevo.android.sdk.widget.multiimagechooser;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Receives a thumbnail that Util.imgExcute decoded off the main thread.
 */
public interface ImgCallBack {
    void resultImgCall(ImageView imageView, Bitmap bitmap);
}
