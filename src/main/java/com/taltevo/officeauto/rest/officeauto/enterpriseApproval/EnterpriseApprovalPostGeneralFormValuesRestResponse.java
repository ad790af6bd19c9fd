/*
 * A typed RestResponseBase whose payload is a PostEnterpriseApprovalFormValuesResponse, imported
 * from the techpark.punch package rather than from general_approval.
 */
package com.taltevo.officeauto.rest.officeauto.enterpriseApproval;

import com.taltevo.officeauto.rest.techpark.punch.PostEnterpriseApprovalFormValuesResponse;
import com.taltevo.rest.RestResponseBase;

public class EnterpriseApprovalPostGeneralFormValuesRestResponse extends RestResponseBase {
    private PostEnterpriseApprovalFormValuesResponse response;

    public PostEnterpriseApprovalFormValuesResponse getResponse() {
        return response;
    }
}
