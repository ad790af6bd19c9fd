package com.taltevo.rest.contract;

import com.taltevo.util.StringHelper;

/**
 * Request for contract duration figures, answered in the shape of DurationParamDTO. It carries the
 * same ids as FindContractCommand plus a contractId and an endTimeByDay value. Every field can
 * only be set, and toString passes the object to StringHelper.toJsonString.
 */
public class GetDurationParamCommand {
    private Long categoryId;
    private Long communityId;
    /**
     * contractId and id are distinct fields, and setting one does not fill the other.
     */
    private Long contractId;
    private Integer contractNumber;
    /**
     * This is a Long here, but ChargingItemVariables holds endTimeByDay as a String, so values
     * moved between the two need converting.
     */
    private Long endTimeByDay;
    private Long id;
    private Long namespaceId;
    private Long orgId;
    private Long organizationId;
    private Long partyAId;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setContractId(Long contractId) {
        this.contractId = contractId;
    }

    public void setContractNumber(Integer contractNumber) {
        this.contractNumber = contractNumber;
    }

    public void setEndTimeByDay(Long endTimeByDay) {
        this.endTimeByDay = endTimeByDay;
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
