/*
 * Wraps the list of ContractDepositApprovalDTO results; unlike the RestResponse classes it does
 * not extend RestResponseBase.
 */
package com.taltevo.rest.contract.deposit;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListContractDepositApprovalResponse {
    private List<ContractDepositApprovalDTO> contractDepositApprovals;

    public List<ContractDepositApprovalDTO> getContractDepositApprovals() {
        return contractDepositApprovals;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
