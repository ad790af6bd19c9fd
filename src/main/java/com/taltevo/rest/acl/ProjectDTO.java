/*
 * Pairs a Long project id with a String project name; the id has a getter and a setter while the
 * name has only a getter, so only the id can be changed through methods.
 */
package com.taltevo.rest.acl;

import com.taltevo.util.StringHelper;

public class ProjectDTO {
    private Long projectId;
    private String projectName;

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
