/*
 * Carries a badge flag byte and a reminder date held as a String, both getter-only; toString goes
 * through StringHelper.toJsonString.
 */
package com.taltevo.rest.remind.dto;

import com.taltevo.util.StringHelper;

public class RemindRedBadgeDTO {
    private Byte badgeFlag;
    private String remindDate;

    public Byte getBadgeFlag() {
        return badgeFlag;
    }

    public String getRemindDate() {
        return remindDate;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
