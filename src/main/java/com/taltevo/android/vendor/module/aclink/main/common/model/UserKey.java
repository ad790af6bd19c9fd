package com.taltevo.android.vendor.module.aclink.main.common.model;

import java.util.List;

/**
 * The Bluetooth keys of one user, cached so that shake-to-open works without a network.
 */
public class UserKey {

    private long userId;

    private List<KeyItem> keyItems;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public List<KeyItem> getKeyItems() {
        return keyItems;
    }

    public void setKeyItems(List<KeyItem> keyItems) {
        this.keyItems = keyItems;
    }
}
