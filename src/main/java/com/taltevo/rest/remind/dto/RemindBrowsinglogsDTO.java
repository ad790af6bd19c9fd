/*
 * Read-only view of one browsing-log entry: a contact's name and avatar, the user and detail ids,
 * and the contact's job positions as OrganizationJobPositionDTO items. The fields have getters but
 * no setters, so values reach them only through direct field access such as reflection. toString
 * renders the object through StringHelper.toJsonString.
 */
package com.taltevo.rest.remind.dto;

import com.taltevo.rest.organization.OrganizationJobPositionDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class RemindBrowsinglogsDTO {
    private String contactAvatar;
    private String contactName;
    private Long detailId;
    private List<OrganizationJobPositionDTO> jobPositionDTOList;
    private Long userId;

    public String getContactAvatar() {
        return contactAvatar;
    }

    public String getContactName() {
        return contactName;
    }

    public Long getDetailId() {
        return detailId;
    }

    public List<OrganizationJobPositionDTO> getJobPositionDTOList() {
        return jobPositionDTOList;
    }

    public Long getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
