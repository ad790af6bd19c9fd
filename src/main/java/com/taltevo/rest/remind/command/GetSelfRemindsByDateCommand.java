package com.taltevo.rest.remind.command;

import com.taltevo.rest.remind.dto.RemindTagsDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class GetSelfRemindsByDateCommand {
    private String dateTime;
    private List<Object> includedCreatorTypesList;
    private List<RemindTagsDTO> includedRemindTagsList;
    private List<Object> includedSourceTypesList;
    private Long ownerId;
    private Long targetId;

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public List<Object> getIncludedCreatorTypesList() {
        return includedCreatorTypesList;
    }

    public List<RemindTagsDTO> getIncludedRemindTagsList() {
        return includedRemindTagsList;
    }

    public void setIncludedRemindTagsList(List<RemindTagsDTO> includedRemindTagsList) {
        this.includedRemindTagsList = includedRemindTagsList;
    }

    public List<Object> getIncludedSourceTypesList() {
        return includedSourceTypesList;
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
