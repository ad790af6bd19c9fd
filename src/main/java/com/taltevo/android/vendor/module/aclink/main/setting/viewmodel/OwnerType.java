package com.taltevo.android.vendor.module.aclink.main.setting.viewmodel;

/**
 * Whom a door authorization was given to: a registered user, or a guest (visitor) known only
 * by name and phone.
 */
public enum OwnerType {
    USER(0),
    GUEST(1);

    private final int code;

    OwnerType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
