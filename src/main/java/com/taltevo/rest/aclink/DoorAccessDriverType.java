/*
 * Maps each driver constant to a lowercase code string; for example, ZUOLIN_V2 gives "zuolin_v2"
 * while name() gives "ZUOLIN_V2".
 */
package com.taltevo.rest.aclink;

public enum DoorAccessDriverType {
    ZUOLIN("zuolin"),
    ZUOLIN_V2("zuolin_v2");

    private String code;

    DoorAccessDriverType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
