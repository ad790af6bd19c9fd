/*
 * Carries the barcode lookup answer to onCheckBarcodeResultEvent, which treats a null DTO as a
 * failed scan.
 */
package com.taltevo.android.support.qrcode;

import com.taltevo.rest.barcode.BarcodeDTO;

public class CheckBarcodeResultEvent {
    private BarcodeDTO barcodeDTO;

    public CheckBarcodeResultEvent(BarcodeDTO barcodeDTO) {
        this.barcodeDTO = barcodeDTO;
    }

    public BarcodeDTO getBarcodeDTO() {
        return barcodeDTO;
    }
}
