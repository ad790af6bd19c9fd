/*
 * Sends a create-or-update command for a user remind tag. When the reply arrives, the Long it
 * carries is posted with the command's target id in CreateOrUpdateRemindTagEvent; no cache is
 * touched.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;

import com.taltevo.android.vendor.modual.remind.event.CreateOrUpdateRemindTagEvent;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.LongRestResponse;
import com.taltevo.rest.remind.command.CreateRemindTagCommand;

import org.greenrobot.eventbus.EventBus;

public class CreateOrUpdateRemindTagRequest extends RestRequestBase {
    /**
     * Copied from the command at construction because the event is built only later, after the
     * reply; null if the command was null.
     */
    private Long targetId;

    public CreateOrUpdateRemindTagRequest(Context context, CreateRemindTagCommand command) {
        super(context, command);
        if (command != null) {
            targetId = command.getTargetId();
        }
        setApi("/remind/createOrUpdateUserRemindTag");
        setResponseClazz(LongRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        LongRestResponse restResponse = (LongRestResponse) getRestResponse();
        // Passed to the event without a check, so subscribers receive whatever Long the reply
        // holds.
        Long response = restResponse.getResponse();
        EventBus.getDefault().post(new CreateOrUpdateRemindTagEvent(targetId, response));
    }
}
