/*
 * An event carrying an image count that is set once in the constructor and read through its
 * getter.
 */
package com.taltevo.android.forum.event;

public class TopicImageCountEvent {

    private int imagesCount;

    public TopicImageCountEvent(int imagesCount) {
        this.imagesCount = imagesCount;
    }

    public int getImagesCount() {
        return imagesCount;
    }
}
