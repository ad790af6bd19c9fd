package com.taltevo.android.gallery.picturepicker;

/**
 * Where PicturePicker/PicturePickerWithoutCrop take pictures from: the system camera, the album,
 * or the app's own camera screen.
 */
public enum PickerType {
    TYPE_CAMERA, TYPE_ALBUM, TYPE_ZLCAMERA
}
