/*
 * Sends a delete command for a user remind tag. Once the server has replied, it posts
 * DeleteUserRemindTagEvent with the command's target id. The Long reply is declared as the
 * response type but is not read, and no cache changes.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;

import com.taltevo.android.vendor.modual.remind.event.DeleteUserRemindTagEvent;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.LongRestResponse;
import com.taltevo.rest.remind.command.DeleteUserRemindTagCommand;

import org.greenrobot.eventbus.EventBus;

public class DeleteUserRemindTagRequest extends RestRequestBase {
    /**
     * Null if no command was given, and the event then carries null.
     */
    private Long targetId;

    public DeleteUserRemindTagRequest(Context context, DeleteUserRemindTagCommand command) {
        super(context, command);
        if (command != null) {
            targetId = command.getTargetId();
        }
        setApi("/remind/deleteUserRemindTag");
        setResponseClazz(LongRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        EventBus.getDefault().post(new DeleteUserRemindTagEvent(targetId));
    }
}
