/*
 * Requests a contact's top department by pointing the base request at /org/getContactTopDepartment
 * and setting GetContactTopDepartmentRestResponse as the response class; it adds no handling of
 * its own.
 */
package com.taltevo.android.rest.contact;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.organization.GetContactTopDepartmentCommand;
import com.taltevo.rest.organization.GetContactTopDepartmentRestResponse;

public class GetContactTopDepartmentRequest extends RestRequestBase {
    public GetContactTopDepartmentRequest(Context context, GetContactTopDepartmentCommand command) {
        super(context, command);
        setApi("/org/getContactTopDepartment");
        setResponseClazz(GetContactTopDepartmentRestResponse.class);
    }
}
