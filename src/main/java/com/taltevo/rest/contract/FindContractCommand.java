/*
 * Lookup request for a contract, with ids for category, community, namespace, organization and
 * party A, a contract number and the contract id itself. Every field can only be set. toString
 * delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.contract;

import com.taltevo.util.StringHelper;

public class FindContractCommand {
    private Long categoryId;
    private Long communityId;
    /**
     * contractNumber is an Integer, while every id here is a Long.
     */
    private Integer contractNumber;
    private Long id;
    private Long namespaceId;
    /**
     * orgId and organizationId are separate fields, so setting one leaves the other null.
     */
    private Long orgId;
    private Long organizationId;
    private Long partyAId;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setContractNumber(Integer contractNumber) {
        this.contractNumber = contractNumber;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setPartyAId(Long partyAId) {
        this.partyAId = partyAId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
