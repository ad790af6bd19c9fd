/*
 * Describes one repeat type: a byte id, a name, a display name for the reminder and a
 * remindTypeId. Every field is getter-only, and the id is a Byte while remindTypeId is a Long.
 */
package com.taltevo.rest.remind.dto;

import com.taltevo.util.StringHelper;

public class RemindRepeatTypeDTO {
    private Byte id;
    private String name;
    private String remindDisplayName;
    private Long remindTypeId;

    public Byte getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRemindDisplayName() {
        return remindDisplayName;
    }

    public Long getRemindTypeId() {
        return remindTypeId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
