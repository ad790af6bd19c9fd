/*
 * Plain mutable holder for a point of interest: a name, address and city as strings plus a
 * latitude and longitude, each read and written through its own getter and setter with no checks.
 * Unset coordinates read as 0.0 and unset strings as null.
 */
package com.taltevo.android.sdk.map;

public class PoiMsg {
    private String name;
    private String address;
    private String city;
    private double latitude;
    private double longitude;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }
}
