/*
 * Describes an offer to recharge an expired card: the end of the period, a member status code, a
 * month count, the original and current price, and the rate name and token. Fields are read-only
 * from outside, and toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;
import java.math.BigDecimal;

public class ParkingExpiredRechargeInfoDTO {
    private Long endPeriod;
    private Byte memberStatus;
    private Integer monthCount;
    /**
     * Both prices are BigDecimal, so they hold decimal amounts exactly, unlike the Float price in
     * OpenCardInfoDTO.
     */
    private BigDecimal originalPrice;
    private BigDecimal price;
    private String rateName;
    private String rateToken;

    public Long getEndPeriod() {
        return endPeriod;
    }

    public Byte getMemberStatus() {
        return memberStatus;
    }

    public Integer getMonthCount() {
        return monthCount;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public BigDecimal getPrice() {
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
