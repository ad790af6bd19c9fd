/*
 * Device description sent to a statistics endpoint. It covers access, carrier, country, brand, id,
 * model, IMEI, language, mc, OS version, screen resolution, timezone and a device timestamp. Every
 * field is write-only through its setter. toString serializes the whole object as JSON through
 * StringHelper, so anything set here, the IMEI included, goes into that string.
 */
package com.taltevo.rest.statistics.event;

import com.taltevo.util.StringHelper;

public class StatPostDeviceCommand {
    private String access;
    private String carrier;
    private String country;
    private String deviceBrand;
    private String deviceId;
    private String deviceModel;
    /**
     * The only non-String field. It is a Long, and no unit or epoch is stated here.
     */
    private Long deviceTime;
    private String imei;
    private String language;
    /**
     * An opaque String with no checks; it is stored as given.
     */
    private String mc;
    private String osVersion;
    /**
     * Free text; no format is enforced on it.
     */
    private String resolution;
    private String timezone;

    public void setAccess(String access) {
        this.access = access;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceTime(Long deviceTime) {
        this.deviceTime = deviceTime;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
