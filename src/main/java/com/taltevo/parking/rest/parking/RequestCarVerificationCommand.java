/*
 * Mutable input for a car verification request: lot, plate and owner name, attachments, a Byte
 * request type, car brand and series, and owner id. Fields start null, and the accessors store and
 * return values exactly as given, with no validation or copying.
 */
package com.taltevo.parking.rest.parking;

import java.util.List;

public class RequestCarVerificationCommand {
    private Long parkingLotId;
    private String plateNumber;
    private String plateOwnerName;
    /**
     * The setter keeps the caller's list itself, so later changes to that list are seen through
     * getAttachments.
     */
    private List<AttachmentDescriptor> attachments;
    /**
     * A plain Byte; nothing here limits which codes are accepted.
     */
    private Byte requestType;
    private String carBrand;
    private String carSerieName;
    /**
     * carSerieId and carSerieName are independent fields; setting one does not update the other.
     */
    private Long carSerieId;
    private Long ownerId;

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getPlateOwnerName() {
        return plateOwnerName;
    }

    public void setPlateOwnerName(String plateOwnerName) {
        this.plateOwnerName = plateOwnerName;
    }

    public List<AttachmentDescriptor> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentDescriptor> attachments) {
        this.attachments = attachments;
    }

    public Byte getRequestType() {
        return requestType;
    }

    public void setRequestType(Byte requestType) {
        this.requestType = requestType;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarSerieName() {
        return carSerieName;
    }

    public void setCarSerieName(String carSerieName) {
        this.carSerieName = carSerieName;
    }

    public Long getCarSerieId() {
        return carSerieId;
    }

    public void setCarSerieId(Long carSerieId) {
        this.carSerieId = carSerieId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }
}
