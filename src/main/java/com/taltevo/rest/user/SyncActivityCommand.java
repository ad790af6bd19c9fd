/*
 * Gathers the fields of one activity sync request: activity type, app version, channel, collection
 * time, and device, OS and network details. Every field can only be set, since no getters exist,
 * and toString passes the whole object to StringHelper.toJsonString.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class SyncActivityCommand {
    private String activityType;
    /**
     * The numeric fields are boxed Longs, so a value that is never set stays null rather than
     * zero.
     */
    private Long appVersionCode;
    private String appVersionName;
    private Long channelId;
    private Long collectTimeMillis;
    private String deviceType;
    private String imeiNumber;
    private String internalIp;
    private Long mktDataVersion;
    private String osInfo;
    private String osType;

    /**
     * Each setter replaces its field outright and accepts null; nothing checks the order of calls
     * or whether a field is set twice.
     */
    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setAppVersionCode(Long appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public void setCollectTimeMillis(Long collectTimeMillis) {
        this.collectTimeMillis = collectTimeMillis;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setImeiNumber(String imeiNumber) {
        this.imeiNumber = imeiNumber;
    }

    public void setInternalIp(String internalIp) {
        this.internalIp = internalIp;
    }

    public void setMktDataVersion(Long mktDataVersion) {
        this.mktDataVersion = mktDataVersion;
    }

    public void setOsInfo(String osInfo) {
        this.osInfo = osInfo;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
