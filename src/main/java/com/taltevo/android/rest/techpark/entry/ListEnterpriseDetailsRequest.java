/*
 * Sends a ListEnterpriseDetailCommand through RestRequestBase to
 * /techpark/entry/listEnterpriseDetails. The base takes the context and command, then the path is
 * set.
 */
package com.taltevo.android.rest.techpark.entry;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.techpark.expansion.ListEnterpriseDetailCommand;

public class ListEnterpriseDetailsRequest extends RestRequestBase {

    public ListEnterpriseDetailsRequest(Context context, ListEnterpriseDetailCommand cmd) {
        super(context, cmd);
        setApi("/techpark/entry/listEnterpriseDetails");
    }
}
