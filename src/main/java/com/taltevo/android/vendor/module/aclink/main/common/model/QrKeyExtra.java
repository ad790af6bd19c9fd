/*
 * A bean matching the extra JSON of a QR key. Its three lists stay null until set, so readers must
 * allow null as well as empty lists.
 */
package com.taltevo.android.vendor.module.aclink.main.common.model;

import com.taltevo.aclink.rest.aclink.DoorLinglingAuthStoreyInfo;

import java.util.List;

/**
 * The extra JSON of a Lingling QR key: the floors the key reaches and its authorisation level.
 */
public class QrKeyExtra {

    /**
     * An unset authStorey or authLevel reads as 0, which cannot be told apart from a real 0.
     */
    private long authStorey;

    private int authLevel;

    private String linglingId;

    private List<String> keys;

    private List<Integer> storeyAuthList;

    /**
     * storeyInfos holds DoorLinglingAuthStoreyInfo objects and storeyAuthList bare integers;
     * nothing here keeps the two lists in step.
     */
    private List<DoorLinglingAuthStoreyInfo> storeyInfos;

    public long getAuthStorey() {
        return authStorey;
    }

    public void setAuthStorey(long authStorey) {
        this.authStorey = authStorey;
    }

    public int getAuthLevel() {
        return authLevel;
    }

    public void setAuthLevel(int authLevel) {
        this.authLevel = authLevel;
    }

    public String getLinglingId() {
        return linglingId;
    }

    public void setLinglingId(String linglingId) {
        this.linglingId = linglingId;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public List<Integer> getStoreyAuthList() {
        return storeyAuthList;
    }

    public void setStoreyAuthList(List<Integer> storeyAuthList) {
        this.storeyAuthList = storeyAuthList;
    }

    public List<DoorLinglingAuthStoreyInfo> getStoreyInfos() {
        return storeyInfos;
    }

    public void setStoreyInfos(List<DoorLinglingAuthStoreyInfo> storeyInfos) {
        this.storeyInfos = storeyInfos;
    }
}
