/*
 * Collects the fields for creating a door authorization, which CreateDoorAuthRequest sends. The
 * class exposes setters but no getters, so from Java code the values can only be written, and
 * toString hands the whole object to StringHelper.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class CreateDoorAuthCommand {
    /**
     * Boxed like every field here, so any value never set stays null rather than zero.
     */
    private Byte authType;
    private String description;
    private Long doorId;
    private Integer namespaceId;
    private String organization;
    private String phone;
    /**
     * Set independently of validFromMs; nothing in this class checks that the end comes after the
     * start.
     */
    private Long validEndMs;
    private Long validFromMs;

    public void setAuthType(Byte authType) {
        this.authType = authType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setValidEndMs(Long validEndMs) {
        this.validEndMs = validEndMs;
    }

    public void setValidFromMs(Long validFromMs) {
        this.validFromMs = validFromMs;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
