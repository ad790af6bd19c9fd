/*
 * Groups the identifiers of a contract form: category, community, contract, namespace and
 * organization ids, plus a contract number. ChargeSettledFormContractDTO and
 * PriceRulesFormContractDTO each hold it as businessData.
 */
package com.taltevo.rest.contract.contractFlow;

import com.taltevo.util.StringHelper;

public class ContractFormV2BusinessDataDTO {
    private Long categoryId;
    private Long communityId;
    private Long contractId;
    /**
     * contractNumber is an Integer, while every id field here is a Long.
     */
    private Integer contractNumber;
    private Long namespaceId;
    private Long organizationId;

    public Long getCategoryId() {
        return categoryId;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public Long getContractId() {
        return contractId;
    }

    public Integer getContractNumber() {
        return contractNumber;
    }

    public Long getNamespaceId() {
        return namespaceId;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
