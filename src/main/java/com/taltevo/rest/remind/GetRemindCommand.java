/*
 * Request parameters for one remind, carrying both a numeric id and a remindIdentifier string,
 * together with organization, owner, remind user and user ids; only id and remindIdentifier can be
 * read back through getters.
 */
package com.taltevo.rest.remind;

import com.taltevo.util.StringHelper;

public class GetRemindCommand {
    /**
     * All ids are boxed Long, so any may be left null; no setter checks or rejects its value.
     */
    private Long id;
    private Long organizationId;
    private Long ownerId;
    private String remindIdentifier;
    private Long remindUserId;
    private Long userId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public String getRemindIdentifier() {
        return remindIdentifier;
    }

    public void setRemindIdentifier(String remindIdentifier) {
        this.remindIdentifier = remindIdentifier;
    }

    public void setRemindUserId(Long remindUserId) {
        this.remindUserId = remindUserId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * The string form comes from StringHelper.toJsonString on this whole object, not from
     * hand-built field text.
     */
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
