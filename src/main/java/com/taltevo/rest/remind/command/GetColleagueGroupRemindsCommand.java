/*
 * Write-only query parameters: a dateTime string, a list of ids, a list of sourceType strings, and
 * owner and target ids.
 */
package com.taltevo.rest.remind.command;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GetColleagueGroupRemindsCommand {
    /**
     * dateTime is a String here but a Long in ListRemindRedBadgesCommand, so values cannot be
     * passed between the two unchanged.
     */
    private String dateTime;
    private List<Long> ids;
    private Long ownerId;
    private List<String> sourceType;
    private Long targetId;

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Both list setters keep the caller's reference, so later edits to those lists change this
     * command.
     */
    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setSourceType(List<String> sourceType) {
        this.sourceType = sourceType;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
