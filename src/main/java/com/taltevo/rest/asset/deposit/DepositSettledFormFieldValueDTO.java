/*
 * Form-field value carrying a list of AssetDepositDeductionSchemeDTO records under the field
 * depositApprovalInfoDTOList. The getter returns the list as held, and it may be null.
 */
package com.taltevo.rest.asset.deposit;

import com.taltevo.rest.asset.AssetDepositDeductionSchemeDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class DepositSettledFormFieldValueDTO {
    private List<AssetDepositDeductionSchemeDTO> depositApprovalInfoDTOList;

    public List<AssetDepositDeductionSchemeDTO> getDepositApprovalInfoDTOList() {
        return depositApprovalInfoDTOList;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
