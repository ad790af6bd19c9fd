/*
 * Read-only holder of a scan's key, scan time and card type. These are the same three fields that
 * SmartCardGetScanResultCommand carries. It has no setters, and toString gives the JSON form.
 */
package com.taltevo.rest.smartcard;

import com.taltevo.util.StringHelper;

public class SmartCardScanMessage {
    private String key;
    private Long scanTime;
    private Byte smartCardType;

    public String getKey() {
        return key;
    }

    public Long getScanTime() {
        return scanTime;
    }

    public Byte getSmartCardType() {
        return smartCardType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
