/*
 * Holds a Weigen device's configuration: its name, owner name, hardware id, receiver IP, start and
 * end times, and several QR payloads. QR data comes in more than one shape: the doorOpenQr, keyQr
 * and groupQr strings, a list of WeigenGroupQrDTO groups, and a list of DoorGroupQrDTO entries
 * imported from the parent package. doorOpenQr, groups and name have getters only, while every
 * other field has both a getter and a setter. toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink.weigen;

import com.taltevo.util.StringHelper;
import com.taltevo.aclink.rest.aclink.DoorGroupQrDTO;

import java.util.List;

public class ConfigWeigenDeviceResponse {
    private String doorOpenQr;
    /**
     * Both lists, this one and doorGroupQrList, are null until filled, since neither field has an
     * initializer.
     */
    private List<WeigenGroupQrDTO> groups;
    private String name;
    private String ownerName;
    private String hardwareId;
    private String receiverIp;
    /**
     * startTime and endTime are boxed Long values, so an absent bound is null rather than 0.
     */
    private Long startTime;
    private Long endTime;
    private String keyQr;
    private String groupQr;
    private List<DoorGroupQrDTO> doorGroupQrList;

    public String getDoorOpenQr() {
        return doorOpenQr;
    }

    public List<WeigenGroupQrDTO> getGroups() {
        return groups;
    }

    public String getName() {
        return name;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public String getReceiverIp() {
        return receiverIp;
    }

    public void setReceiverIp(String receiverIp) {
        this.receiverIp = receiverIp;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getKeyQr() {
        return keyQr;
    }

    public void setKeyQr(String keyQr) {
        this.keyQr = keyQr;
    }

    public String getGroupQr() {
        return groupQr;
    }

    public void setGroupQr(String groupQr) {
        this.groupQr = groupQr;
    }

    public List<DoorGroupQrDTO> getDoorGroupQrList() {
        return doorGroupQrList;
    }

    public void setDoorGroupQrList(List<DoorGroupQrDTO> doorGroupQrList) {
        this.doorGroupQrList = doorGroupQrList;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
