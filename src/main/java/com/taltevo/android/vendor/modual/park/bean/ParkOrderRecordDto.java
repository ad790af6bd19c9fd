/*
 * Holds one parking order record as either a parking recharge order or a rental brief order. Each
 * constructor fills one field and leaves the other null, so the getter that returns non-null shows
 * which kind was given; the setters can replace or fill either field.
 */
package com.taltevo.android.vendor.modual.park.bean;

import com.taltevo.parking.rest.parking.ParkingRechargeOrderDTO;
import com.taltevo.rest.rentalv2.RentalBriefOrderDTO;

public class ParkOrderRecordDto {

    private ParkingRechargeOrderDTO rechargeOrderDTO;
    private RentalBriefOrderDTO briefOrderDTO;


    public ParkOrderRecordDto(RentalBriefOrderDTO briefOrderDTO) {
        this.briefOrderDTO = briefOrderDTO;
    }

    public ParkOrderRecordDto(ParkingRechargeOrderDTO rechargeOrderDTO) {
        this.rechargeOrderDTO = rechargeOrderDTO;
    }

    public RentalBriefOrderDTO getBriefOrderDTO() {
        return briefOrderDTO;
    }

    public ParkingRechargeOrderDTO getRechargeOrderDTO() {
        return rechargeOrderDTO;
    }

    public void setBriefOrderDTO(RentalBriefOrderDTO briefOrderDTO) {
        this.briefOrderDTO = briefOrderDTO;
    }

    public void setRechargeOrderDTO(ParkingRechargeOrderDTO rechargeOrderDTO) {
        this.rechargeOrderDTO = rechargeOrderDTO;
    }
}
