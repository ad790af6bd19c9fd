/*
 * Request that carries an owner id, a punch date and a time-zone name, each set through its own
 * setter. toString hands the whole object to StringHelper.toJsonString.
 */
package com.taltevo.officeauto.rest.techpark.punch;

import com.taltevo.util.StringHelper;

public class GetUserPunchRuleInfoUrlCommand {
    private Long ownerId;
    /**
     * Boxed Long, so it stays null when the caller never sets it. This class gives the value no
     * unit and checks no range.
     */
    private Long punchDate;
    private String timeZone;

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setPunchDate(Long punchDate) {
        this.punchDate = punchDate;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
