/*
 * Wraps a FindContractCommand in a request to "/contract/findContract". The reply is parsed as
 * FindContractRestResponse, so callers cast the response in onRestComplete to that class.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.contract.FindContractCommand;
import com.taltevo.rest.contract.contract.FindContractRestResponse;

public class FindContractRequest extends RestRequestBase {

    public FindContractRequest(Context context, FindContractCommand command) {
        super(context, command);

        setApi("/contract/findContract");
        setResponseClazz(FindContractRestResponse.class);
    }

}
