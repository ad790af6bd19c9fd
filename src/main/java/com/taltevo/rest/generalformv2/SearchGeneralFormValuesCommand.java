/*
 * Request parameters for searching form values by module id and type, namespace and organization,
 * with a page size. pageSize is the only field here that bounds the result; there is no offset or
 * anchor field.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;

public class SearchGeneralFormValuesCommand {
    private Long moduleId;
    private String moduleType;
    private Integer namespaceId;
    private Long organizationId;
    /**
     * Boxed Integer, so it stays null when the caller sets nothing.
     */
    private Integer pageSize;

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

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
