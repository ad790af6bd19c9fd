package com.taltevo.android.vendor.modual.park.apply.event;

/**
 * The brand list finished loading; isEmpty when it has no brand.
 */
public class CategoryLoadedEvent {
    public boolean isEmpty;

    public CategoryLoadedEvent(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }
}
