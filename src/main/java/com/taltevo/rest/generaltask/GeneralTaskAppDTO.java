/*
 * Pairs an app name with its originAppId. This is the same kind of Long id that
 * GeneralTaskServiceTypeDTO carries and that CountGeneralTasksCommand filters on. Both fields have
 * getters and setters.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;

public class GeneralTaskAppDTO {
    private String name;
    private Long originAppId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getOriginAppId() {
        return originAppId;
    }

    public void setOriginAppId(Long originAppId) {
        this.originAppId = originAppId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
