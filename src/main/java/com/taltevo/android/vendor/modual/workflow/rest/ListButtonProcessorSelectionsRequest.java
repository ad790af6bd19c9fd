/*
 * Sends the given object to /flow/listButtonProcessorSelections and parses the reply as
 * ListButtonProcessorSelectionsRestResponse; since the parameter is an Object, the caller decides
 * what command is sent.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.ListButtonProcessorSelectionsRestResponse;

public class ListButtonProcessorSelectionsRequest extends RestRequestBase {

    public ListButtonProcessorSelectionsRequest(Context context, Object request) {
        super(context, request);

        setApi("/flow/listButtonProcessorSelections");
        setResponseClazz(ListButtonProcessorSelectionsRestResponse.class);
    }

}
