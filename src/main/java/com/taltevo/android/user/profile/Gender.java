/*
 * Maps each gender to the byte code stored for it: 0 secret, 1 male, 2 female.
 */
package com.taltevo.android.user.profile;

public enum Gender {
    SECRET((byte)0), MALE((byte)1), FEMALE((byte)2);

    private byte code;
    Gender(byte code) {
        this.code = code;
    }

    /**
     * A null code, or any code not listed such as 3, yields null rather than an exception.
     */
    public static Gender fromCode(Byte code) {
        if(code == null) {
            return null;
        }

        switch(code) {
            case 0: return SECRET;
            case 1: return MALE;
            case 2: return FEMALE;
        }

        return null;
    }

    public byte getCode() {
        return this.code;
    }
}
