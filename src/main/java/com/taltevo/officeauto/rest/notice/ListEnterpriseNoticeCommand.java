/*
 * Paged request for notices within an organization, with an offset, a page size and an only-unread
 * flag; it has setters only.
 */
package com.taltevo.officeauto.rest.notice;

import com.taltevo.util.StringHelper;

public class ListEnterpriseNoticeCommand {
    /**
     * A Byte flag rather than a boolean, so it can be null, 0 or any other byte value.
     */
    private Byte onlyUnRead;
    private Long organizationId;
    /**
     * Boxed, and this class applies no default and no bounds check.
     */
    private Integer pageOffset;
    private Integer pageSize;

    public void setOnlyUnRead(Byte onlyUnRead) {
        this.onlyUnRead = onlyUnRead;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setPageOffset(Integer pageOffset) {
        this.pageOffset = pageOffset;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
