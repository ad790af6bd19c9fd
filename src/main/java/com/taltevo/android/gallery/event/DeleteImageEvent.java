/*
 * Wraps a list of Image objects as an event payload; the constructor stores the caller's list
 * reference itself, not a copy.
 */
package com.taltevo.android.gallery.event;

import com.taltevo.android.gallery.module.Image;

import java.util.ArrayList;

public class DeleteImageEvent {
    private ArrayList<Image> images ;

    public DeleteImageEvent(ArrayList<Image> mImages){
        this.images = mImages ;
    }

    public ArrayList<Image> getImages() {
        return images;
    }
}
