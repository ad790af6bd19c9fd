/*
 * Request parameters for listing general forms, scoped by module id and type, namespace,
 * organization, and project id and type. Each value is set through its own setter, and toString
 * delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;

public class ListGeneralFormsCommand {
    private Long moduleId;
    private String moduleType;
    /**
     * namespaceId is an Integer while the other ids are Long, so callers must not pass a Long
     * here.
     */
    private Integer namespaceId;
    private Long organizationId;
    private Long projectId;
    private String projectType;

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

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
