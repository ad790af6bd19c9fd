/*
 * Request for an organization member tree. It names the app, the organization and its top
 * organization, a list of data-type strings and a Byte flag for fetching members. All fields are
 * set through setters and the list is stored as given. Only fetchMemberFlag also has a getter, so
 * it is the one value this class exposes apart from toString.
 */
package com.taltevo.rest.neworganization;

import com.taltevo.util.StringHelper;
import java.util.List;

public class FetchOrganizationMemberTreeCommand {
    private Long appId;
    private List<String> dataTypes;
    private Byte fetchMemberFlag;
    private Long organizationId;
    private Long topOrganizationId;

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setDataTypes(List<String> dataTypes) {
        this.dataTypes = dataTypes;
    }

    public Byte getFetchMemberFlag() {
        return fetchMemberFlag;
    }

    public void setFetchMemberFlag(Byte fetchMemberFlag) {
        this.fetchMemberFlag = fetchMemberFlag;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setTopOrganizationId(Long topOrganizationId) {
        this.topOrganizationId = topOrganizationId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
