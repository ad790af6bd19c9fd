/*
 * Batch form that wraps an ArrayList of CreateOrganizationAdminCommand items together with one
 * organization id.
 */
package com.taltevo.rest.acl.admin;

import com.taltevo.util.StringHelper;
import java.util.ArrayList;

public class CreateOrganizationAdminsCommand {
    private ArrayList<CreateOrganizationAdminCommand> commands;
    private Long organizationId;

    /**
     * Stores the caller's list itself, so items added to that list later show up in this command.
     */
    public void setCommands(ArrayList<CreateOrganizationAdminCommand> commands) {
        this.commands = commands;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
