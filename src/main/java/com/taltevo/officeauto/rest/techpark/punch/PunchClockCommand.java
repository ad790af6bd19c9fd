/*
 * Gathers the inputs of one punch: enterprise id, identification string, create and punch type
 * bytes, coordinates and a Wi-Fi MAC string. Only latitude, longitude and wifiMac have getters, so
 * Java callers can read back just those three. The other fields are visible only through toString,
 * which calls StringHelper.toJsonString.
 */
package com.taltevo.officeauto.rest.techpark.punch;

import com.taltevo.util.StringHelper;

public class PunchClockCommand {
    private Byte createType;
    private Long enterpriseId;
    private String identification;
    /**
     * Boxed Double, so an unset coordinate reads back as null, not 0.0. Unboxing that null into a
     * double throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;
    /**
     * PunchType.fromCode maps 0 to ON_DUTY and 1 to OFF_DUTY. It returns null for any other code
     * and for null.
     */
    private Byte punchType;
    /**
     * Plain String; this class does no format check on it.
     */
    private String wifiMac;

    public void setCreateType(Byte createType) {
        this.createType = createType;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setPunchType(Byte punchType) {
        this.punchType = punchType;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
