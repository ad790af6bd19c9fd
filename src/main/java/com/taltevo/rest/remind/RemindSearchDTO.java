/*
 * Pairs a RemindDTO with a remindGroupDateIdentify string; both are read-only here and may be null
 * when unset.
 */
package com.taltevo.rest.remind;

import com.taltevo.util.StringHelper;

public class RemindSearchDTO {
    private RemindDTO remindDTO;
    private String remindGroupDateIdentify;

    public RemindDTO getRemindDTO() {
        return remindDTO;
    }

    public String getRemindGroupDateIdentify() {
        return remindGroupDateIdentify;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
