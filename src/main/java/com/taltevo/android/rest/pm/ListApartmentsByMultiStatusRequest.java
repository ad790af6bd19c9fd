/*
 * Requests /pm/listApartmentsByMultiStatus through RestRequestBase with a
 * ListApartmentsByMultiStatusCommand, and names ListApartmentsByMultiStatusRestResponse as the
 * reply type. Both setters run after the base takes the context and command.
 */
package com.taltevo.android.rest.pm;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.organization.pm.ListApartmentsByMultiStatusCommand;
import com.taltevo.rest.organization.pm.ListApartmentsByMultiStatusRestResponse;

public class ListApartmentsByMultiStatusRequest extends RestRequestBase {

    public ListApartmentsByMultiStatusRequest(Context context, ListApartmentsByMultiStatusCommand cmd) {
        super(context, cmd);
        setApi("/pm/listApartmentsByMultiStatus");
        setResponseClazz(ListApartmentsByMultiStatusRestResponse.class);
    }
}
