/*
 * Describes one card request: apartment, typed attachments, car details, card type, creation time,
 * flow case, identity and invoice names, the opened-card count, plate and owner details, a ranking
 * and a status code. All fields have getters only, and toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ParkingCardRequestDTO {
    private String apartmentName;
    /**
     * Attachments are typed as ParkingAttachmentDTO, each pairing a URL with an information type
     * code.
     */
    private List<ParkingAttachmentDTO> attachments;
    private String carBrand;
    private String carColor;
    private String carSerieName;
    private String cardTypeName;
    /**
     * Creation time is stored as a Long, not a date object.
     */
    private Long createTime;
    private Long flowCaseId;
    private String identityCard;
    private String invoiceName;
    private Integer openedCardCount;
    private String plateNumber;
    private String plateOwnerEntperiseName;
    private String plateOwnerName;
    private String plateOwnerPhone;
    /**
     * Ranking and openedCardCount are nullable Integers, and nothing here bounds them.
     */
    private Integer ranking;
    /**
     * Status can be decoded with ParkingCardRequestStatus.fromCode, which covers codes 0 through 6
     * from INACTIVE to REFUSE; any other value gives null.
     */
    private Byte status;

    public String getApartmentName() {
        return apartmentName;
    }

    public List<ParkingAttachmentDTO> getAttachments() {
        return attachments;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public String getCarColor() {
        return carColor;
    }

    public String getCarSerieName() {
        return carSerieName;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Long getFlowCaseId() {
        return flowCaseId;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public String getInvoiceName() {
        return invoiceName;
    }

    public Integer getOpenedCardCount() {
        return openedCardCount;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getPlateOwnerEntperiseName() {
        return plateOwnerEntperiseName;
    }

    public String getPlateOwnerName() {
        return plateOwnerName;
    }

    public String getPlateOwnerPhone() {
        return plateOwnerPhone;
    }

    public Integer getRanking() {
        return ranking;
    }

    public Byte getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
