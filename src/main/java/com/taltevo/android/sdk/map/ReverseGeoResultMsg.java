/*
 * Result of a reverse geocode: the formatted address, the point it was found for, and the address
 * broken into parts, all set once in the constructor.
 */
package com.taltevo.android.sdk.map;

/**
 * The address found for a point, with its parts.
 */
public class ReverseGeoResultMsg {
    private String address;
    private double latitude;
    private double longitude;
    private AddressComponent addressComponent;

    public ReverseGeoResultMsg(String address, double latitude, double longitude, AddressComponent addressComponent) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addressComponent = addressComponent;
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

    public AddressComponent getAddressComponent() {
        return addressComponent;
    }

    /**
     * Unlike the outer class, its fields are public and writable; any of them, and the component
     * itself, may be null.
     */
    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
        public String streetNumber;
    }
}
