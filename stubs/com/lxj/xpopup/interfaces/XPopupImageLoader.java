package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.File;

/** Stand-in for XPopup (com.github.li-xiaojun:XPopup), which no registry serves. */
public interface XPopupImageLoader {

    void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView);

    /** The image's file, for the save button; called off the main thread. */
    File getImageFile(@NonNull Context context, @NonNull Object uri);
}
