/*
 * Wraps a ListBizActivitiesCommand as a REST request; the constructor fixes the launchpadbase
 * endpoint path and the response class, so a caller only attaches a callback and queues it.
 */
package com.taltevo.android.modual.standardlaunchpad.view.cardextension.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.launchpadbase.ListBizActivitiesCommand;
import com.taltevo.rest.launchpadbase.ListBizActivitiesRestResponse;

/**
 * 限时折扣 card: the flash-sale activities of a module.
 */
public class ListBizActivitiesRequest extends RestRequestBase {

    public ListBizActivitiesRequest(Context context, ListBizActivitiesCommand cmd) {
        super(context, cmd);
        setApi("/launchpadbase/listBizActivities");
        setResponseClazz(ListBizActivitiesRestResponse.class);
    }
}
