/*
 * Mutable input for a parking card request, covering lot, plate and plate owner, car details, card
 * type, company, address, invoice type, attachments, identity card, owner and a refer id. Each
 * field is private with a plain getter and setter that store values unchanged, and all start null.
 * toString hands the whole object to StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import java.util.List;

import com.taltevo.util.StringHelper;

public class RequestParkingCardCommand {
    /**
     * Declared before the fields, which makes no difference in Java; every field, identityCard and
     * plateOwnerPhone included, goes to StringHelper.toJsonString.
     */
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    /**
     * Each field is declared just before its own getter and setter rather than in one block at the
     * top.
     */
    private Long parkingLotId;

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public void setParkingLotId(Long parkingLotId) {
        this.parkingLotId = parkingLotId;
    }
    private String plateNumber;

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }
    private String plateOwnerName;

    public String getPlateOwnerName() {
        return plateOwnerName;
    }

    public void setPlateOwnerName(String plateOwnerName) {
        this.plateOwnerName = plateOwnerName;
    }
    private Long carSerieId;

    public Long getCarSerieId() {
        return carSerieId;
    }

    public void setCarSerieId(Long carSerieId) {
        this.carSerieId = carSerieId;
    }
    private String carSerieName;

    public String getCarSerieName() {
        return carSerieName;
    }

    public void setCarSerieName(String carSerieName) {
        this.carSerieName = carSerieName;
    }
    private String carBrand;

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }
    private String carColor;

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }
    /**
     * A String, unlike the Long ids around it, so compare it with equals on text, not numerically.
     */
    private String cardTypeId;

    public String getCardTypeId() {
        return cardTypeId;
    }

    public void setCardTypeId(String cardTypeId) {
        this.cardTypeId = cardTypeId;
    }
    /**
     * companyId and companyName, like addressId and addressName, are set separately, and nothing
     * here keeps each pair consistent.
     */
    private Long companyId;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }
    private String companyName;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
    private Long addressId;

    public Long getAddressId() {
        return addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }
    private String addressName;

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }
    /**
     * A Long, the same type as ParkingInvoiceTypeDTO.id.
     */
    private Long invoiceType;

    public Long getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(Long invoiceType) {
        this.invoiceType = invoiceType;
    }
    /**
     * Stored by reference: the setter keeps the caller's list and getAttachments returns that same
     * list, so edits on either side are shared.
     */
    private List<AttachmentDescriptor> attachments;

    public List<AttachmentDescriptor> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentDescriptor> attachments) {
        this.attachments = attachments;
    }
    private String identityCard;

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }
    private Long ownerId;

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }
    private Long referId;

    public Long getReferId() {
        return referId;
    }

    public void setReferId(Long referId) {
        this.referId = referId;
    }
    private String plateOwnerPhone;

    public String getPlateOwnerPhone() {
        return plateOwnerPhone;
    }

    public void setPlateOwnerPhone(String plateOwnerPhone) {
        this.plateOwnerPhone = plateOwnerPhone;
    }
}
