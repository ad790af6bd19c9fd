package com.taltevo.rest.remind;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ShareMemberDTO {
    private String contactAvatar;
    private List<Object> jobPositionDTOList;
    private Long sourceId;
    private String sourceName;
    private Long userId;

    public String getContactAvatar() {
        return contactAvatar;
    }

    public void setContactAvatar(String contactAvatar) {
        this.contactAvatar = contactAvatar;
    }

    public List<Object> getJobPositionDTOList() {
        return jobPositionDTOList;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
