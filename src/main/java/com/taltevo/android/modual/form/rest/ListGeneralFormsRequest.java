/*
 * Points a ListGeneralFormsCommand at the listGeneralForms API; the reply type comes from the
 * admin response package.
 */
package com.taltevo.android.modual.form.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.generalformv2.ListGeneralFormsCommand;
import com.taltevo.rest.generalformv2.admin.GeneralFormV2ListGeneralFormsRestResponse;

/**
 * Lists the forms of a module.
 */
public class ListGeneralFormsRequest extends RestRequestBase {
    /**
     * Only the path and reply class are fixed; the command holds the filters.
     */
    public ListGeneralFormsRequest(Context context, ListGeneralFormsCommand command) {
        super(context, command);
        setApi("/generalFormV2/listGeneralForms");
        setResponseClazz(GeneralFormV2ListGeneralFormsRestResponse.class);
    }
}
