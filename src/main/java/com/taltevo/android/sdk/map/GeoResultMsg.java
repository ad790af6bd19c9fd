/*
 * Immutable result of a geocode: the address together with the point it resolved to, fixed at
 * construction.
 */
package com.taltevo.android.sdk.map;

/**
 * A geocoded address and its point.
 */
public class GeoResultMsg {
    private String address;
    private double latitude;
    private double longitude;

    /**
     * No checks: a null address is stored as it is.
     */
    public GeoResultMsg(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
