/*
 * Posts a PostEnterpriseApprovalFormValuesCommand, a form together with its values, to the
 * enterpriseApproval postGeneralFormValues endpoint and parses the reply as
 * EnterpriseApprovalPostGeneralFormValuesRestResponse.
 */
package com.taltevo.android.oa.approval.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.techpark.punch.PostEnterpriseApprovalFormValuesCommand;
import com.taltevo.officeauto.rest.officeauto.enterpriseApproval.EnterpriseApprovalPostGeneralFormValuesRestResponse;

/**
 * Submits an approval form with its values.
 */
public class OAPostGeneralFormValuesRequest extends RestRequestBase {

    public OAPostGeneralFormValuesRequest(Context context, PostEnterpriseApprovalFormValuesCommand cmd) {
        super(context, cmd);
        setApi("/enterpriseApproval/postGeneralFormValues");
        setResponseClazz(EnterpriseApprovalPostGeneralFormValuesRestResponse.class);
    }
}
