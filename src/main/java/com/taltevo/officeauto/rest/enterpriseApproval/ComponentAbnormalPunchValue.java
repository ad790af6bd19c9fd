/*
 * Value of one abnormal punch entry: a date and an item as strings, an interval number and a punch
 * type byte, all readable and settable. toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.officeauto.rest.enterpriseApproval;

import com.taltevo.util.StringHelper;

public class ComponentAbnormalPunchValue {
    /**
     * Kept as a plain string, so nothing here checks the date format.
     */
    private String abnormalDate;
    private String abnormalItem;
    /**
     * The interval number and punch type are boxed Integer and Byte, so both can be null when
     * unset.
     */
    private Integer punchIntervalNo;
    private Byte punchType;

    public String getAbnormalDate() {
        return abnormalDate;
    }

    public void setAbnormalDate(String abnormalDate) {
        this.abnormalDate = abnormalDate;
    }

    public String getAbnormalItem() {
        return abnormalItem;
    }

    public void setAbnormalItem(String abnormalItem) {
        this.abnormalItem = abnormalItem;
    }

    public Integer getPunchIntervalNo() {
        return punchIntervalNo;
    }

    public void setPunchIntervalNo(Integer punchIntervalNo) {
        this.punchIntervalNo = punchIntervalNo;
    }

    public Byte getPunchType() {
        return punchType;
    }

    public void setPunchType(Byte punchType) {
        this.punchType = punchType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
