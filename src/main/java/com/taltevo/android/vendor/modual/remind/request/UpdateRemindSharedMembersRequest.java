/*
 * Sends a new shared-member list for a remind. When a reply is parsed, it overwrites the cached
 * remind matched by remindId and remindIdentifier with the returned copy, then posts
 * UpdateRemindSharedMembersEvent. That event carries no ids, so listeners read the new members
 * from the cache.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;

import com.taltevo.android.cache.RemindCache;
import com.taltevo.android.vendor.modual.remind.event.UpdateRemindSharedMembersEvent;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.RemindDTO;
import com.taltevo.rest.remind.UpdateRemindSharedMembersRestResponse;
import com.taltevo.rest.remind.command.UpdateRemindSharedMembersCommand;

import org.greenrobot.eventbus.EventBus;

public class UpdateRemindSharedMembersRequest extends RestRequestBase {
    /**
     * Both fields stay null if the command was null and are then passed as null to the cache
     * update.
     */
    private Long remindId;
    private String remindIdentifier;

    public UpdateRemindSharedMembersRequest(Context context, UpdateRemindSharedMembersCommand command) {
        super(context, command);
        if (null != command) {
            remindId = command.getRemindId();
            remindIdentifier = command.getRemindIdentifier();
        }
        setApi("/remind/updateRemindSharedMembers");
        setResponseClazz(UpdateRemindSharedMembersRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // A null reply leaves the cache untouched and posts nothing.
        if (null != getRestResponse()) {
            UpdateRemindSharedMembersRestResponse restResponse = (UpdateRemindSharedMembersRestResponse) getRestResponse();
            RemindDTO dto = restResponse.getResponse();
            RemindCache.updateItem(getContext(), getApiKey(), remindId, remindIdentifier, dto);
            EventBus.getDefault().post(new UpdateRemindSharedMembersEvent());
        }
    }
}
