/*
 * Maps eight constants to lowercase code strings and can look a constant up from its code.
 */
package com.taltevo.aclink.rest.aclink;

public enum DoorAccessDriverType {
    ZUOLIN("zuolin"),
    ZUOLIN_V2("zuolin_v2"),
    DAOER("daoer"),
    UCLBRT("uclbrt"),
    VANZHIHUI("vanzhihui"),
    WEIGEN("weigen"),
    YUNDING("yunding"),
    LINGLING("lingling");

    private String code;

    DoorAccessDriverType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code equals the
     * argument. Matching is case-sensitive, so "zuolin_v2" gives ZUOLIN_V2 and "ZUOLIN" gives
     * null, and null also gives null because String.equals(null) is false.
     */
    public static DoorAccessDriverType fromCode(String code) {
        for (DoorAccessDriverType e : DoorAccessDriverType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
