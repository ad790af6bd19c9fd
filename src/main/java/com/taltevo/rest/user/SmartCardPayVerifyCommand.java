/*
 * Request to verify a scanned smart-card payment code; the key, scan time and card type can be
 * read back, while the card code, request count, router URL and user id are write-only.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class SmartCardPayVerifyCommand {
    private String cardCode;
    private String key;
    private Integer requestCount;
    private String routerUrl;
    /**
     * Kept as a boxed Long, and this class states no unit for it, so null means that no scan time
     * was set.
     */
    private Long scanTime;
    private Byte smartCardType;
    private Long userId;

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRequestCount(Integer requestCount) {
        this.requestCount = requestCount;
    }

    public void setRouterUrl(String routerUrl) {
        this.routerUrl = routerUrl;
    }

    public Long getScanTime() {
        return scanTime;
    }

    public void setScanTime(Long scanTime) {
        this.scanTime = scanTime;
    }

    public Byte getSmartCardType() {
        return smartCardType;
    }

    public void setSmartCardType(Byte smartCardType) {
        this.smartCardType = smartCardType;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
