/*
 * Read-only receiver entry with an avatar string, a detail id and a name. Only reflection can fill
 * them; otherwise each getter returns null.
 */
package com.taltevo.officeauto.rest.workReport;

import com.taltevo.util.StringHelper;

public class WorkReportReceiverDTO {
    private String contactAvatar;
    private Long detailId;
    private String name;

    public String getContactAvatar() {
        return contactAvatar;
    }

    public Long getDetailId() {
        return detailId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
