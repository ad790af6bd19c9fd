/*
 * One recharge rate option: a month count, original and charged price, a name, a token and an end
 * time. endTime, both prices and rateName have setters, while monthCount and rateToken can only be
 * read, and toString goes through StringHelper.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;
import java.math.BigDecimal;

public class ParkingRechargeRateDTO {
    private Long endTime;
    private Integer monthCount;
    /**
     * Both prices are BigDecimal; compare them with compareTo, as equals treats 10.0 and 10.00 as
     * unequal.
     */
    private BigDecimal originalPrice;
    private BigDecimal price;
    private String rateName;
    private String rateToken;

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getMonthCount() {
        return monthCount;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getRateName() {
        return rateName;
    }

    public void setRateName(String rateName) {
        this.rateName = rateName;
    }

    public String getRateToken() {
        return rateToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
