/*
 * A plain serializable value for one located place, filled either through the full constructor or
 * field by field through the setters.
 */
package com.taltevo.android.modual.address.model;

import java.io.Serializable;

/**
 * A located place: city, place name, street address and coordinates.
 */
public class Address implements Serializable {

    /**
     * A fixed serial version, so Java serialization does not derive one from the shape of the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String cityName;
    private String name;
    private String address;
    /**
     * Coordinates are plain doubles; after the no-argument constructor both stay 0 and the strings
     * stay null until set.
     */
    private double latitude;
    private double longitude;

    public Address() {
    }

    /**
     * Takes the values in field order: city, name, street address, latitude, longitude.
     */
    public Address(String cityName, String name, String address, double latitude, double longitude) {
        this.cityName = cityName;
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
