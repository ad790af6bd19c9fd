/*
 * Describes a card that is being opened: card number and type, open and expire dates, discount
 * text, order type, the lot, the amounts, the plate and its owner, and the chosen rate. Fields
 * have getters only, and toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;
import java.math.BigDecimal;

public class OpenCardInfoDTO {
    private String cardNumber;
    private String cardType;
    /**
     * Expire and open dates are stored as Long values rather than date objects.
     */
    private Long expireDate;
    private String monthlyDiscount;
    private Long openDate;
    private Byte orderType;
    private Long parkingLotId;
    private String parkingLotName;
    /**
     * payMoney is a BigDecimal, which holds decimal amounts exactly, while price below is a Float,
     * a binary value that can only approximate many decimal fractions.
     */
    private BigDecimal payMoney;
    private String plateNumber;
    private String plateOwnerName;
    private Float price;
    private String rateName;
    /**
     * Rate token is kept as a String next to the readable rate name.
     */
    private String rateToken;

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public Long getExpireDate() {
        return expireDate;
    }

    public String getMonthlyDiscount() {
        return monthlyDiscount;
    }

    public Long getOpenDate() {
        return openDate;
    }

    public Byte getOrderType() {
        return orderType;
    }

    public Long getParkingLotId() {
        return parkingLotId;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public BigDecimal getPayMoney() {
        return payMoney;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getPlateOwnerName() {
        return plateOwnerName;
    }

    public Float getPrice() {
        return price;
    }

    public String getRateName() {
        return rateName;
    }

    public String getRateToken() {
        return rateToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
