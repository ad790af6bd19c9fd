/*
 * RestResponseBase subclass whose getResponse returns the member-tree payload, typed as
 * FetchOrganizationMemberTreeResponse.
 */
package com.taltevo.rest.neworganization;

import com.taltevo.rest.RestResponseBase;

public class FetchOrganizationMemberTreeRestResponse extends RestResponseBase {
    private FetchOrganizationMemberTreeResponse response;

    public FetchOrganizationMemberTreeResponse getResponse() {
        return response;
    }
}
