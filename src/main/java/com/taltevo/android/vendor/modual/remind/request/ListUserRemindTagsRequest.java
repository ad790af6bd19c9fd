/*
 * Lists the user's tags by sending a ListUserRemindTagsCommand to the tag-list endpoint and parses
 * the reply as ListUserRemindTagsRestResponse, with nothing cached.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.ListUserRemindTagsRestResponse;
import com.taltevo.rest.remind.command.ListUserRemindTagsCommand;

/**
 * The user's tags.
 */
public class ListUserRemindTagsRequest extends RestRequestBase {

    public ListUserRemindTagsRequest(Context context, ListUserRemindTagsCommand command) {
        super(context, command);
        setApi("/remind/listUserRemindTags");
        setResponseClazz(ListUserRemindTagsRestResponse.class);
    }
}
