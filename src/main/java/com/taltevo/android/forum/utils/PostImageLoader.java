/*
 * Glide-backed image loader for XPopup. loadImage shows an image at full resolution in a view, and
 * getImageFile downloads the same source to a cached file.
 */
package com.taltevo.android.forum.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.android.R;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;

public class PostImageLoader implements XPopupImageLoader {

    @Override
    public void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView) {
        // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the image is not downsampled to the
        // view's size.
        Glide.with(imageView)
                .load(uri)
                .apply(new RequestOptions().override(Integer.MIN_VALUE)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .dontAnimate()
                        .dontTransform()
                        .placeholder(R.color.sdk_color_107))
                .into(imageView);
    }

    @Override
    public File getImageFile(@NonNull Context context, @NonNull Object uri) {
        File file = null;
        try {
            // get() blocks until the download finishes, so this must run off the main thread. Any
            // failure is printed and returns null.
            file = Glide.with(context).downloadOnly().load(uri).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
}
