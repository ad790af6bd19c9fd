/*
 * Single tax flag, TAX with code 0, with no reverse lookup.
 */
package com.taltevo.rest.asset;

public enum AssetTaxFlag {
    TAX((byte) 0);

    private Byte code;

    AssetTaxFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
