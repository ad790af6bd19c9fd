/*
 * Carries the barcode string to check, and it is set-only and stays null until setBarcode runs.
 */
package com.taltevo.rest.barcode;

import com.taltevo.util.StringHelper;

public class CheckBarcodeCommand {
    private String barcode;

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
