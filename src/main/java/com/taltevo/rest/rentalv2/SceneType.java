/*
 * Maps three scene kinds to lowercase string codes, returned by getCode; there is no lookup from
 * code back to constant.
 */
package com.taltevo.rest.rentalv2;

public enum SceneType {
    PARK_TOURIST("park_tourist"),
    PM_ADMIN("pm_admin"),
    ENTERPRISE("enterprise");

    private String code;

    SceneType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
