/*
 * Query parameters for a person's own reminds by date: a dateTime string, owner and target ids,
 * and three filter lists holding creator types as Byte, remind tags as RemindTagsDTO and source
 * types as String. The three lists are the only fields with both getters and setters; the rest are
 * write-only.
 */
package com.taltevo.rest.remind.command;

import com.taltevo.rest.remind.dto.RemindTagsDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class GetSelfRemindsByDateCommand {
    private String dateTime;
    /**
     * Each list setter stores the caller's reference and each getter returns it, so command and
     * caller share one list object; a null list and an empty list are both accepted and stay
     * distinct.
     */
    private List<Byte> includedCreatorTypesList;
    private List<RemindTagsDTO> includedRemindTagsList;
    private List<String> includedSourceTypesList;
    private Long ownerId;
    private Long targetId;

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public List<Byte> getIncludedCreatorTypesList() {
        return includedCreatorTypesList;
    }

    public List<RemindTagsDTO> getIncludedRemindTagsList() {
        return includedRemindTagsList;
    }

    public void setIncludedRemindTagsList(List<RemindTagsDTO> includedRemindTagsList) {
        this.includedRemindTagsList = includedRemindTagsList;
    }

    public List<String> getIncludedSourceTypesList() {
        return includedSourceTypesList;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    /**
     * These two setters sit after the others; their placement has no effect on behaviour.
     */
    public void setIncludedCreatorTypesList(List<Byte> includedCreatorTypesList) {
        this.includedCreatorTypesList = includedCreatorTypesList;
    }

    public void setIncludedSourceTypesList(List<String> includedSourceTypesList) {
        this.includedSourceTypesList = includedSourceTypesList;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
