/*
 * Maps each scene kind to a lower-case code string and back.
 */
package com.taltevo.rest.ui.user;

public enum SceneType {
    FAMILY("family"),
    PM_ADMIN("pm_admin"),
    PARK_TOURIST("park_tourist"),
    ENTERPRISE("enterprise"),
    ENTERPRISE_NOAUTH("enterprise_noauth"),
    DEFAULT("default");

    private String code;

    SceneType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Linear, case-sensitive match on code: "pm_admin" gives PM_ADMIN, while "PM_ADMIN", an
     * unknown code or null all give null.
     */
    public static SceneType fromCode(String code) {
        for (SceneType e : SceneType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
