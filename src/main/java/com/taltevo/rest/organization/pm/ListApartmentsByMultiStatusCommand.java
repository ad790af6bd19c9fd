/*
 * Filter values for listing apartments: a building name, a community id and a namespace id, each a
 * reference type that may stay null and each set through its own setter. Only toString reads them,
 * via StringHelper.toJsonString.
 */
package com.taltevo.rest.organization.pm;

import com.taltevo.util.StringHelper;

public class ListApartmentsByMultiStatusCommand {
    private String buildingName;
    private Long communityId;
    private Integer namespaceId;

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
