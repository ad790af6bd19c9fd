/*
 * Request for per-tab task flags that carries a location type, an organization id, search text and
 * a task type. Fields are written only through setters and are read back only by toString's
 * StringHelper call.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;

public class GetTabTaskFlagCommand {
    private String locationType;
    private Long organizationId;
    private String searchText;
    /**
     * taskType is a plain String. GeneralTaskType.getCode() values fit it, but this class accepts
     * any text.
     */
    private String taskType;

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
