package com.taltevo.rest.qrcode;

public enum QRCodeSource {
    INDEX, FLOW;
}
