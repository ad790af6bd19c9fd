package com.taltevo.android.support.qrcode;

/**
 * The barcode half of Encoder, under the name the smart card view uses.
 */
public class BarCodeEncoder extends Encoder {
}
