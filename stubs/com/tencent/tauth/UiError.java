package com.tencent.tauth;

/** Stand-in for QQ Connect (com.tencent.tauth), which no registry serves: QQ is not on this device. */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
