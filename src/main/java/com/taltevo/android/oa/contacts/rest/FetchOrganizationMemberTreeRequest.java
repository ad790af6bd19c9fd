package com.taltevo.android.oa.contacts.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.neworganization.FetchOrganizationMemberTreeCommand;
import com.taltevo.rest.neworganization.FetchOrganizationMemberTreeRestResponse;

/**
 * Fetches an organization's departments, labels and members as one tree, for the contacts lists.
 */
public class FetchOrganizationMemberTreeRequest extends RestRequestBase {

    public FetchOrganizationMemberTreeRequest(Context context, FetchOrganizationMemberTreeCommand command) {
        super(context, command);
        setApi("/org/fetchOrganizationMemberTree");
        setResponseClazz(FetchOrganizationMemberTreeRestResponse.class);
    }
}
