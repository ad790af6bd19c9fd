/*
 * Write-only request naming the app, organization, top organization, data types and a member-fetch
 * flag for a relevant-contact lookup; no getters are declared, so within this class the values
 * surface only through toString, which passes the whole object to StringHelper.toJsonString.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GetRelevantContactInfoCommand {
    private Long appId;
    /**
     * dataTypes is typed List<Object>, so the compiler checks nothing about its elements.
     */
    private List<Object> dataTypes;
    private Byte fetchMemberFlag;
    private Long organizationId;
    private Long topOrganizationId;

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setDataTypes(List<Object> dataTypes) {
        this.dataTypes = dataTypes;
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
