/*
 * Sends a CreateOrganizationAdminsCommand to "/admin/createOrganizationSuperAdmins". Unlike the
 * user requests beside it, it sets no response class.
 */
package com.taltevo.android.contacts.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.acl.admin.CreateOrganizationAdminsCommand;

public class CreateOrganizationSuperAdminsRequest extends RestRequestBase {

    public CreateOrganizationSuperAdminsRequest(Context context, CreateOrganizationAdminsCommand cmd) {
        super(context, cmd);
        setApi("/admin/createOrganizationSuperAdmins");
    }
}
