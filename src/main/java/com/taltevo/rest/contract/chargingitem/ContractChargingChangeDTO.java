/*
 * Describes one change applied to a contract charging item. It records the apartments covered,
 * Long start and expiry times, a duration in days, a period with a Byte unit, and a BigDecimal
 * range. It also holds Byte values for adjust type and change method. Every field is read through
 * a getter only, so callers cannot change this object through its own methods.
 */
package com.taltevo.rest.contract.chargingitem;

import com.taltevo.rest.contract.BuildingApartmentDTO;
import com.taltevo.util.StringHelper;
import java.math.BigDecimal;
import java.util.List;

public class ContractChargingChangeDTO {
    private Byte adjustType;
    private List<BuildingApartmentDTO> apartments;
    private Integer changeDurationDays;
    private Long changeExpiredTime;
    private Byte changeMethod;
    private Integer changePeriod;
    /**
     * changeRange is a BigDecimal, so decimal values are kept exactly, without binary
     * floating-point rounding.
     */
    private BigDecimal changeRange;
    private Long changeStartTime;
    private Byte periodUnit;

    public Byte getAdjustType() {
        return adjustType;
    }

    public List<BuildingApartmentDTO> getApartments() {
        return apartments;
    }

    public Integer getChangeDurationDays() {
        return changeDurationDays;
    }

    public Long getChangeExpiredTime() {
        return changeExpiredTime;
    }

    public Byte getChangeMethod() {
        return changeMethod;
    }

    public Integer getChangePeriod() {
        return changePeriod;
    }

    public BigDecimal getChangeRange() {
        return changeRange;
    }

    public Long getChangeStartTime() {
        return changeStartTime;
    }

    public Byte getPeriodUnit() {
        return periodUnit;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
