/*
 * One remind type entry: an Integer remindTypeId with its remindDisplayName, as listed by
 * GetRemindSettingsResponse; with no setters, both stay null unless filled reflectively.
 */
package com.taltevo.rest.remind;

import com.taltevo.util.StringHelper;

public class RemindSettingDTO {
    private String remindDisplayName;
    private Integer remindTypeId;

    public String getRemindDisplayName() {
        return remindDisplayName;
    }

    public Integer getRemindTypeId() {
        return remindTypeId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
