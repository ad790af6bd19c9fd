/*
 * Reports a car's lock state together with its verification flag, entry time, a flow case URL,
 * lock time, owner, lot and plate details. Only plateNumber can be changed after construction, and
 * toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;

public class ParkingCarLockInfoDTO {
    /**
     * The verification flag is a raw Byte with no decoding enum in this class.
     */
    private Byte carVerificationFlag;
    private Long entryTime;
    private String flowCaseUrl;
    private Long lockCarTime;
    /**
     * Lock status can be decoded with ParkingCarLockStatus.fromCode, where 0 is LOCK and 1 is
     * UNLOCK; any other value gives null.
     */
    private Byte lockStatus;
    private Long ownerId;
    private Long parkingLotId;
    private String parkingLotName;
    private String plateNumber;
    private String plateOwnerName;

    public Byte getCarVerificationFlag() {
        return carVerificationFlag;
    }

    public Long getEntryTime() {
        return entryTime;
    }

    public String getFlowCaseUrl() {
        return flowCaseUrl;
    }

    public Long getLockCarTime() {
        return lockCarTime;
    }

    public Byte getLockStatus() {
        return lockStatus;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    /**
     * This is the only setter in the class, so plateNumber is the one field that can be
     * overwritten on an existing instance.
     */
    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getPlateOwnerName() {
        return plateOwnerName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
