/*
 * One badge entry made of a module id, a badge type and a count. badgeType and countNum can be
 * set, while moduleId is read-only.
 */
package com.taltevo.message.rest.messaging;

import com.taltevo.util.StringHelper;

public class ModuleBadge {
    /**
     * Boxed Integer, so it may be null and should be compared with equals rather than ==.
     * BadgeType codes are the same Integer type.
     */
    private Integer badgeType;
    private Integer countNum;
    private Long moduleId;

    public Integer getBadgeType() {
        return badgeType;
    }

    public void setBadgeType(Integer badgeType) {
        this.badgeType = badgeType;
    }

    public Integer getCountNum() {
        return countNum;
    }

    public void setCountNum(Integer countNum) {
        this.countNum = countNum;
    }

    public Long getModuleId() {
        return moduleId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
