package com.tencent.tauth;

/** Stand-in for QQ Connect (com.tencent.tauth), which no registry serves: QQ is not on this device. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
