/*
 * Describes one car verification request: attachments, car brand and series, a default-car flag,
 * the flow case id, its own id, owner identity details, the lot, the plate, the requesting
 * enterprise and a status code. All fields are read-only from outside, and toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ParkingCarVerificationDTO {
    /**
     * Attachments are typed only as Object, unlike the ParkingAttachmentDTO list in
     * ParkingCardRequestDTO, so a reader must cast each element.
     */
    private List<Object> attachments;
    private String carBrand;
    private Long carSerieId;
    private String carSerieName;
    /**
     * The default-car flag is a raw Byte with no decoding enum in this class.
     */
    private Byte defaultCarFlag;
    private Long flowCaseId;
    private Long id;
    private String identityCard;
    private Long ownerId;
    private Long parkingLotId;
    private String plateNumber;
    private String plateOwnerName;
    private String plateOwnerPhone;
    private String requestorEnterpriseName;
    /**
     * Status can be decoded with ParkingCarVerificationStatus.fromCode: 0 AUDITING, 1
     * UN_AUTHORIZED, 2 SUCCEED, 3 FAILED; any other value gives null.
     */
    private Byte status;

    public List<Object> getAttachments() {
        return attachments;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public Long getCarSerieId() {
        return carSerieId;
    }

    public String getCarSerieName() {
        return carSerieName;
    }

    public Byte getDefaultCarFlag() {
        return defaultCarFlag;
    }

    public Long getFlowCaseId() {
        return flowCaseId;
    }

    public Long getId() {
        return id;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getPlateOwnerName() {
        return plateOwnerName;
    }

    public String getPlateOwnerPhone() {
        return plateOwnerPhone;
    }

    public String getRequestorEnterpriseName() {
        return requestorEnterpriseName;
    }

    public Byte getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
