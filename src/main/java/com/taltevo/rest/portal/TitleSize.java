/*
 * Title sizes keyed by integer codes: MEDIUM is 0, SMALL 1 and LARGE 2. fromCode searches by
 * equality, so fromCode(1) gives SMALL, and a null or unknown code gives null.
 */
package com.taltevo.rest.portal;

public enum TitleSize {
    MEDIUM(0),
    SMALL(1),
    LARGE(2);

    private Integer code;

    TitleSize(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public static TitleSize fromCode(Integer code) {
        for (TitleSize e : TitleSize.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
