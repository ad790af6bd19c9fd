package com.taltevo.android.sdk.map;

/**
 * One position fix: its locate type (61 GPS, 66 offline, 161 network are usable fixes; others are
 * errors), the point, and the city, address and nearest place where known.
 */
public class LocationMsg {
    private int locateType;
    private double latitude;
    private double longitude;
    private String city;
    private String address;
    private String poiName;

    public int getLocateType() {
        return locateType;
    }

    public void setLocateType(int locateType) {
        this.locateType = locateType;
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }
}
