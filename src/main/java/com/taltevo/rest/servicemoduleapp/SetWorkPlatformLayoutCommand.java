/*
 * Carries a list of WorkPlatformLayoutDTO entries together with a namespaceId and an orgId, all
 * settable and readable through plain accessors with no checks. toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.servicemoduleapp;

import com.taltevo.discover.ItemType;
import com.taltevo.util.StringHelper;

import java.util.List;

public class SetWorkPlatformLayoutCommand {

    /**
     * Unlike the other fields, dtos has package access, so code in this package can read or
     * replace it without the accessors.
     */
    @ItemType(WorkPlatformLayoutDTO.class)
    List<WorkPlatformLayoutDTO> dtos;

    private Integer namespaceId;

    private Long orgId;

    public List<WorkPlatformLayoutDTO> getDtos() {
        return dtos;
    }

    public Integer getNamespaceId() {
        return namespaceId;
    }

    public Long getOrgId() {
        return orgId;
    }

    /**
     * The setter keeps the caller's list reference as given, so later changes to that list show
     * through getDtos.
     */
    public void setDtos(List<WorkPlatformLayoutDTO> dtos) {
        this.dtos = dtos;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }


}
