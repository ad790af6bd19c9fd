/*
 * Sends a delete command for a remind colleague group. After the server replies, it posts
 * DeleteUserRemindColleagueGroupEvent with the command's target id; the string reply is ignored
 * and no cache is changed.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;

import com.taltevo.android.vendor.modual.remind.event.DeleteUserRemindColleagueGroupEvent;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.remind.command.DeleteRemindColleagueGroupCommand;

import org.greenrobot.eventbus.EventBus;

public class DeleteRemindColleagueGroupRequest extends RestRequestBase {
    /**
     * Null when the command was null, in which case the event carries null.
     */
    private Long targetId;

    public DeleteRemindColleagueGroupRequest(Context context, DeleteRemindColleagueGroupCommand command) {
        super(context, command);
        if (command != null) {
            targetId = command.getTargetId();
        }
        setApi("/remind/deleteRemindColleagueGroup");
        setResponseClazz(StringRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        EventBus.getDefault().post(new DeleteUserRemindColleagueGroupEvent(targetId));
    }
}
