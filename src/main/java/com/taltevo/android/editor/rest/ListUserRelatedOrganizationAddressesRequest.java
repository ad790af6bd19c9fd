/*
 * Request for the "/org/listUserRelatedOrganizationAddresses" API; the caller's command object
 * goes to RestRequestBase, and the reply is read as a
 * ListUserRelatedOrganizationAddressesRestResponse.
 */
package com.taltevo.android.editor.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.organization.ListUserRelatedOrganizationAddressesRestResponse;

public class ListUserRelatedOrganizationAddressesRequest extends RestRequestBase {
    public ListUserRelatedOrganizationAddressesRequest(Context context, Object commandObj) {
        super(context, commandObj);
        setApi("/org/listUserRelatedOrganizationAddresses");
        setResponseClazz(ListUserRelatedOrganizationAddressesRestResponse.class);
    }
}
