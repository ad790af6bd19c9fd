package com.taltevo.android.vendor.modual.park.model;

/**
 * A row of the brand list: type 0 is a letter section header, type 1 a brand (parentId is its
 * series id). The enterprise list uses the same rows with the enterprise's address and logo.
 */
public class Item {
    public int type;
    public String text;
    public Long parentId;
    public String address;
    public String avatarUrl;

    @Override
    public String toString() {
        return text;
    }
}
