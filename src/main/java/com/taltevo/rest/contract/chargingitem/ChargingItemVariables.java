/*
 * Read-only values for one charging item: its name, a start time as a Long, and two end times, by
 * day and by period, held as Strings rather than numbers. It is the element type of
 * DurationParamDTO's chargingPaymentTypeVariables list.
 */
package com.taltevo.rest.contract.chargingitem;

import com.taltevo.util.StringHelper;

public class ChargingItemVariables {
    private String chargingItemName;
    private String endTimeByDay;
    private String endTimeByPeriod;
    private Long startTime;

    public String getChargingItemName() {
        return chargingItemName;
    }

    public String getEndTimeByDay() {
        return endTimeByDay;
    }

    public String getEndTimeByPeriod() {
        return endTimeByPeriod;
    }

    public Long getStartTime() {
        return startTime;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
