package com.taltevo.android.gallery.event;

/**
 * Posted by ImageViewerActivity when its check box is pressed: the position of the image in the
 * viewer's list (the whole album, or Preview's picked pictures), and whether "original" is on.
 */
public class CheckImageEvent {
    public int position;
    public boolean originalEnable;

    public CheckImageEvent(int position, boolean originalEnable) {
        this.position = position;
        this.originalEnable = originalEnable;
    }
}
