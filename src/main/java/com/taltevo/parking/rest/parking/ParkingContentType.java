package com.taltevo.parking.rest.parking;

public enum ParkingContentType {
    IMAGE((byte) 0);

    private Byte code;

    ParkingContentType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
