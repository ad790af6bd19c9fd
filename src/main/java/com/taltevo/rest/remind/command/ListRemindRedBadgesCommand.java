/*
 * Query parameters for red badges: a date range as dateStartTime and dateEndTime strings, a single
 * dateTime as Long, owner and target ids, and three filter lists. The filter lists have getters
 * and setters; the date and id fields are write-only.
 */
package com.taltevo.rest.remind.command;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListRemindRedBadgesCommand {
    private String dateEndTime;
    private String dateStartTime;
    /**
     * dateTime is a Long while the start and end bounds are Strings, so one date cannot be copied
     * between them without conversion.
     */
    private Long dateTime;
    /**
     * Typed as List<Object>, so the compiler accepts any element; unlike
     * GetSelfRemindsByDateCommand, nothing ties these lists to Byte, RemindTagsDTO or String, and
     * the setters keep the caller's reference.
     */
    private List<Object> includedCreatorTypesList;
    private List<Object> includedRemindTagsList;
    private List<Object> includedSourceTypesList;
    private Long ownerId;
    private Long targetId;

    public void setDateEndTime(String dateEndTime) {
        this.dateEndTime = dateEndTime;
    }

    public void setDateStartTime(String dateStartTime) {
        this.dateStartTime = dateStartTime;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    public List<Object> getIncludedCreatorTypesList() {
        return includedCreatorTypesList;
    }

    public void setIncludedCreatorTypesList(List<Object> includedCreatorTypesList) {
        this.includedCreatorTypesList = includedCreatorTypesList;
    }

    public List<Object> getIncludedRemindTagsList() {
        return includedRemindTagsList;
    }

    public void setIncludedRemindTagsList(List<Object> includedRemindTagsList) {
        this.includedRemindTagsList = includedRemindTagsList;
    }

    public List<Object> getIncludedSourceTypesList() {
        return includedSourceTypesList;
    }

    public void setIncludedSourceTypesList(List<Object> includedSourceTypesList) {
        this.includedSourceTypesList = includedSourceTypesList;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
