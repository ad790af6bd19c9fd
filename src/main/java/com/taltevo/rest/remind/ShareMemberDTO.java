/*
 * Describes one member a remind or colleague group is shared with; it appears both in command
 * classes that send member lists and in DTOs that return them, hence the mix of accessors. Getters
 * and setters do not match one to one: detailId, targetId and topOrganizationId are write-only, id
 * and jobPositionDTOList are read-only, while contactAvatar, sourceId, sourceName and userId have
 * both.
 */
package com.taltevo.rest.remind;

import com.taltevo.rest.organization.OrganizationJobPositionDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ShareMemberDTO {
    private String contactAvatar;
    private Long detailId;
    private Long id;
    /**
     * Returned as stored, so edits to this list change the member; there is no setter for it.
     */
    private List<OrganizationJobPositionDTO> jobPositionDTOList;
    private Long sourceId;
    private String sourceName;
    private Long targetId;
    private Long topOrganizationId;
    private Long userId;

    public String getContactAvatar() {
        return contactAvatar;
    }

    public void setContactAvatar(String contactAvatar) {
        this.contactAvatar = contactAvatar;
    }

    public void setDetailId(Long detailId) {
        this.detailId = detailId;
    }

    public Long getId() {
        return id;
    }

    public List<OrganizationJobPositionDTO> getJobPositionDTOList() {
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

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public void setTopOrganizationId(Long topOrganizationId) {
        this.topOrganizationId = topOrganizationId;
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
