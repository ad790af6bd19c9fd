/*
 * Sends a create-or-update command for a remind colleague group. After the server replies, it
 * posts CreateOrUpdateRemindColleagueGroupEvent carrying the command's target id; the response
 * body is not read and nothing is cached.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;

import com.taltevo.android.vendor.modual.remind.event.CreateOrUpdateRemindColleagueGroupEvent;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.CreateOrUpdateRemindColleagueGroupRestResponse;
import com.taltevo.rest.remind.command.CreateOrUpdateRemindColleagueGroupCommand;

import org.greenrobot.eventbus.EventBus;

public class CreateOrUpdateRemindColleagueGroupRequest extends RestRequestBase {
    /**
     * Kept only to tag the event; null if the command was null.
     */
    private Long targetId;

    public CreateOrUpdateRemindColleagueGroupRequest(Context context, CreateOrUpdateRemindColleagueGroupCommand command) {
        super(context, command);
        if (command != null) {
            targetId = command.getTargetId();
        }
        setApi("/remind/createOrUpdateRemindColleagueGroup");
        setResponseClazz(CreateOrUpdateRemindColleagueGroupRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // Posted after super.onBackgroundResult() returns, so the base class has finished with the
        // response first.
        EventBus.getDefault().post(new CreateOrUpdateRemindColleagueGroupEvent(targetId));
    }
}
