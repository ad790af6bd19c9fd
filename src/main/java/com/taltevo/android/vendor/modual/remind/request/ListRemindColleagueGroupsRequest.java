/*
 * Lists the user's colleague groups by sending a ListRemindColleagueGroupsCommand; the reply
 * parses as ListRemindColleagueGroupsRestResponse and, unlike the cached list requests, is not
 * stored by this class.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.ListRemindColleagueGroupsRestResponse;
import com.taltevo.rest.remind.command.ListRemindColleagueGroupsCommand;

/**
 * The user's colleague groups.
 */
public class ListRemindColleagueGroupsRequest extends RestRequestBase {

    public ListRemindColleagueGroupsRequest(Context context, ListRemindColleagueGroupsCommand command) {
        super(context, command);
        setApi("/remind/listRemindColleagueGroups");
        setResponseClazz(ListRemindColleagueGroupsRestResponse.class);
    }
}
