/*
 * Holds only a ContractFormV2BusinessDataDTO as businessData, read through its getter and printed
 * via StringHelper.toJsonString.
 */
package com.taltevo.rest.contract.contractFlow;

import com.taltevo.util.StringHelper;

public class PriceRulesFormContractDTO {
    private ContractFormV2BusinessDataDTO businessData;

    public ContractFormV2BusinessDataDTO getBusinessData() {
        return businessData;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
