package com.taltevo.android.sdk.pos;

/**
 * The outcome of one POS call: success, or failure with a description.
 */
public class PosCallResult {
    private final boolean suc;
    private final String desc;

    private PosCallResult(boolean suc, String desc) {
        this.suc = suc;
        this.desc = desc;
    }

    public static PosCallResult sucResult() {
        return new PosCallResult(true, "");
    }

    public static PosCallResult failResult(String desc) {
        return new PosCallResult(false, desc);
    }

    public boolean isSuc() {
        return suc;
    }

    public String getDesc() {
        return desc;
    }
}
