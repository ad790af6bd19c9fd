/*
 * Barcode result with a type byte, which can be resolved through BarcodeType.fromCode, and a url
 * string.
 */
package com.taltevo.rest.barcode;

import com.taltevo.util.StringHelper;

public class BarcodeDTO {
    private Byte type;
    private String url;

    public Byte getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
