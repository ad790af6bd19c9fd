/*
 * Mutable holder for one smart-card scan: the card type code, a key string and a scan time. All
 * three are boxed, so each stays null until its setter is called.
 */
package com.taltevo.android.vendor.modual.card.event;

public class ScanSmartCardEvent {

    private Byte smartCardType;
    private String key;
    private Long scanTime;

    public String getKey() {
        return key;
    }

    public Long getScanTime() {
        return scanTime;
    }

    public Byte getSmartCardType() {
        return smartCardType;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setScanTime(Long scanTime) {
        this.scanTime = scanTime;
    }

    public void setSmartCardType(Byte smartCardType) {
        this.smartCardType = smartCardType;
    }
}
