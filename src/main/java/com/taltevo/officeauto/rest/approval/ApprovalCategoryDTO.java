/*
 * Read-only view of an approval category: id, name, a remaining count as a Double with its display
 * string, a remainder flag byte, and a time unit with tip text.
 */
package com.taltevo.officeauto.rest.approval;

import com.taltevo.util.StringHelper;

public class ApprovalCategoryDTO {
    private String categoryName;
    private Long id;
    private Double remainCount;
    private String remainCountDisplay;
    /**
     * Byte that can be compared with ApprovalCategoryReminderFlag codes, where ACTIVE is 0.
     * Because it is boxed, compare with equals.
     */
    private Byte remainderFlag;
    private String timeUnit;
    private String timeUnitTipInfo;

    public String getCategoryName() {
        return categoryName;
    }

    public Long getId() {
        return id;
    }

    public Double getRemainCount() {
        return remainCount;
    }

    public String getRemainCountDisplay() {
        return remainCountDisplay;
    }

    public Byte getRemainderFlag() {
        return remainderFlag;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public String getTimeUnitTipInfo() {
        return timeUnitTipInfo;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
