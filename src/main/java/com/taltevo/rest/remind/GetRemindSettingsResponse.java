/*
 * Holds the list of RemindSettingDTO entries, each pairing a type id with a display name;
 * remindTypes has no setter or constructor, so only reflection can fill it.
 */
package com.taltevo.rest.remind;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GetRemindSettingsResponse {
    private List<RemindSettingDTO> remindTypes;

    public List<RemindSettingDTO> getRemindTypes() {
        return remindTypes;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
