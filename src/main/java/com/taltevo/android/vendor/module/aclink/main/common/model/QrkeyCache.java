/*
 * Holds one user's cached QR key list with its intro page link. userId is kept beside the list, so
 * a reader can compare it with the current user before using dataList, which stays null until set.
 */
package com.taltevo.android.vendor.module.aclink.main.common.model;

import java.util.List;

/**
 * QR keys cached for one user, with the page that explains them.
 */
public class QrkeyCache {

    private long userId;

    private List<QrKey> dataList;

    private String introUrl;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public List<QrKey> getDataList() {
        return dataList;
    }

    public void setDataList(List<QrKey> dataList) {
        this.dataList = dataList;
    }

    public String getIntroUrl() {
        return introUrl;
    }

    public void setIntroUrl(String introUrl) {
        this.introUrl = introUrl;
    }
}
