/*
 * Request that asks for the result of a smart-card scan. It carries a key, a request count, a scan
 * time and a card type. The key, scan time and card type can be both set and read, while the
 * request count can only be set.
 */
package com.taltevo.rest.smartcard;

import com.taltevo.util.StringHelper;

public class SmartCardGetScanResultCommand {
    private String key;
    /**
     * Has a setter but no getter. The other three fields match the key, scanTime and smartCardType
     * fields of SmartCardScanMessage.
     */
    private Integer requestCount;
    private Long scanTime;
    private Byte smartCardType;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRequestCount(Integer requestCount) {
        this.requestCount = requestCount;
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

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
