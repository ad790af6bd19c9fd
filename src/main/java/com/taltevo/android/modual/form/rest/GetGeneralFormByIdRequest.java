/*
 * Pairs a GetGeneralFormDraftValueCommand with the getGeneralFormByIdWithBusinessData API; the
 * request type and the endpoint name differ, so callers fill a draft-value command.
 */
package com.taltevo.android.modual.form.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.generalformv2.GetGeneralFormDraftValueCommand;
import com.taltevo.rest.generalformv2.GetGeneralFormByIdWithBusinessDataRestResponse;

/**
 * Fetches a form's fields (with the draft and business data filled in).
 */
public class GetGeneralFormByIdRequest extends RestRequestBase {
    /**
     * The reply is parsed as GetGeneralFormByIdWithBusinessDataRestResponse.
     */
    public GetGeneralFormByIdRequest(Context context, GetGeneralFormDraftValueCommand command) {
        super(context, command);
        setApi("/generalFormV2/getGeneralFormByIdWithBusinessData");
        setResponseClazz(GetGeneralFormByIdWithBusinessDataRestResponse.class);
    }
}
