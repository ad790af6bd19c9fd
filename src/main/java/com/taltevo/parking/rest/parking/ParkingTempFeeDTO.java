/*
 * Read-only temporary parking fee quote for one plate: entry, parking, pay and delay times,
 * original and charged price, an order token, and two Integer timers. It has only getters plus a
 * toString through StringHelper.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;
import java.math.BigDecimal;

public class ParkingTempFeeDTO {
    private Long delayTime;
    private Long entryTime;
    private String orderToken;
    private BigDecimal originalPrice;
    private Long parkingTime;
    /**
     * A text form kept next to the Long parkingTime; nothing here keeps the two consistent.
     */
    private String parkingTimeStr;
    private Long payTime;
    private String plateNumber;
    private BigDecimal price;
    /**
     * refreshTime and remainingTime are Integer while the other time values are Long, so
     * arithmetic mixing them widens to long.
     */
    private Integer refreshTime;
    private Integer remainingTime;

    public Long getDelayTime() {
        return delayTime;
    }

    public Long getEntryTime() {
        return entryTime;
    }

    public String getOrderToken() {
        return orderToken;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public Long getParkingTime() {
        return parkingTime;
    }

    public String getParkingTimeStr() {
        return parkingTimeStr;
    }

    public Long getPayTime() {
        return payTime;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public Integer getRefreshTime() {
        return refreshTime;
    }

    public Integer getRemainingTime() {
        return remainingTime;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
