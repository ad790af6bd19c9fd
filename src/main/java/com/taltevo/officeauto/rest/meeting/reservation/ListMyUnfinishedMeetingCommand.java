/*
 * Request for a user's unfinished meetings, scoped by organization and limited by a page size; it
 * has setters only.
 */
package com.taltevo.officeauto.rest.meeting.reservation;

import com.taltevo.util.StringHelper;

public class ListMyUnfinishedMeetingCommand {
    private Long organizationId;
    /**
     * A boxed Integer, so if it is never set it stays null rather than 0.
     */
    private Integer pageSize;

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
