/*
 * Gathers the fields for registering a door visitor, which CreateDoorVisitorRequest sends. Besides
 * the door, names, phone, organization and a validity window, it can carry a list of custom input
 * fields. It exposes setters but no getters.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class CreateDoorVisitorCommand {
    private Byte authRuleType;
    /**
     * The setter stores the caller's list reference as given and makes no copy, so later changes
     * to that list show up in this command.
     */
    private List<CreateCustomFieldCommand> customInputs;
    private String description;
    private Long doorId;
    private Byte enableNotice;
    private Long id;
    private String name;
    private Integer namespaceId;
    private String organization;
    private String phone;
    /**
     * Boxed Integer, so if it is left unset it is null, not zero.
     */
    private Integer totalAuthAmount;
    private String userName;
    /**
     * Set apart from validFromMs, and nothing here checks that the two form an ordered range.
     */
    private Long validEndMs;
    private Long validFromMs;

    public void setAuthRuleType(Byte authRuleType) {
        this.authRuleType = authRuleType;
    }

    public void setCustomInputs(List<CreateCustomFieldCommand> customInputs) {
        this.customInputs = customInputs;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }

    public void setEnableNotice(Byte enableNotice) {
        this.enableNotice = enableNotice;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setTotalAuthAmount(Integer totalAuthAmount) {
        this.totalAuthAmount = totalAuthAmount;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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
