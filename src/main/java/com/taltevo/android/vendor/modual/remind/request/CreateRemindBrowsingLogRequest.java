/*
 * Posts a CreateRemindBrowsingLogCommand to the browsing-log endpoint; the reply is parsed as a
 * plain StringRestResponse, and this class adds no handling of it.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.remind.command.CreateRemindBrowsingLogCommand;

/**
 * Records that the user looked at a colleague's reminders.
 */
public class CreateRemindBrowsingLogRequest extends RestRequestBase {

    public CreateRemindBrowsingLogRequest(Context context, CreateRemindBrowsingLogCommand command) {
        // The base request carries the command.
        super(context, command);
        setApi("/remind/createRemindBrowsingLog");
        setResponseClazz(StringRestResponse.class);
    }
}
