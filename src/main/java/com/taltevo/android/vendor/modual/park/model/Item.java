package com.taltevo.android.vendor.modual.park.model;

/**
 * A row of the brand list: type 0 is a letter section header, type 1 a brand (parentId is its
 * series id).
 */
public class Item {
    public int type;
    public String text;
    public Long parentId;

    @Override
    public String toString() {
        return text;
    }
}
