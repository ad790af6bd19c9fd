/*
 * Read-only contact entry with a name, a token, a detail id and a target id. No setters exist, so
 * values arrive only reflectively; toString delegates to StringHelper.
 */
package com.taltevo.officeauto.rest.archives;

import com.taltevo.util.StringHelper;

public class ArchivesContactDTO {
    private String contactName;
    private String contactToken;
    private Long detailId;
    private Long targetId;

    public String getContactName() {
        return contactName;
    }

    public String getContactToken() {
        return contactToken;
    }

    public Long getDetailId() {
        return detailId;
    }

    public Long getTargetId() {
        return targetId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
