/*
 * An event object carrying a list of gallery images, read back through its getter.
 */
package com.taltevo.android.forum.event;

import com.taltevo.android.gallery.module.Image;

import java.util.ArrayList;

public class AddImageEvent {

    private ArrayList<Image> images;

    public ArrayList<Image> getImages() {
        return images;
    }
}
