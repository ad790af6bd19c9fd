package com.taltevo.android.vendor.module.aclink.main.common.model;

/**
 * A Wanglong lift or door controller found by a Bluetooth scan. Two scan results are the same
 * device when their unique ids match, so a device is listed once however often it is seen.
 */
public class WanglongDevice {

    private String devUnique;

    private String devType;

    private String deviceName;

    private String keyU;

    public String getDevUnique() {
        return devUnique;
    }

    public void setDevUnique(String devUnique) {
        this.devUnique = devUnique;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getKeyU() {
        return keyU;
    }

    public void setKeyU(String keyU) {
        this.keyU = keyU;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WanglongDevice)) {
            return false;
        }
        String other = ((WanglongDevice) o).devUnique;
        return devUnique == null ? other == null : devUnique.equals(other);
    }

    @Override
    public int hashCode() {
        return devUnique == null ? 0 : devUnique.hashCode();
    }
}
