/*
 * Query bean with an owner id, an owner type byte, an Integer page size and a passManageFlag byte,
 * each with a getter and a setter; toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class ListDoorAccessGroupCommand {
    private Long ownerId;
    private Byte ownerType;
    /**
     * Boxed Integer, so it can be null as well as zero.
     */
    private Integer pageSize;
    private Byte passManageFlag;

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Byte getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Byte getPassManageFlag() {
        return passManageFlag;
    }

    public void setPassManageFlag(Byte passManageFlag) {
        this.passManageFlag = passManageFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
