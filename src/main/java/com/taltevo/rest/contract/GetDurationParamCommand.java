package com.taltevo.rest.contract;

import com.taltevo.util.StringHelper;

public class GetDurationParamCommand {
    private Long categoryId;
    private Long communityId;
    private Long contractId;
    private Long endTimeByDay;
    private Long namespaceId;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setContractId(Long contractId) {
        this.contractId = contractId;
    }

    public void setEndTimeByDay(Long endTimeByDay) {
        this.endTimeByDay = endTimeByDay;
    }

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
