/*
 * Defines one content type, IMAGE, whose code is the string "image".
 */
package com.taltevo.parking.rest.parking;

public enum ParkingContentType {
    IMAGE("image");

    private String code;

    ParkingContentType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
