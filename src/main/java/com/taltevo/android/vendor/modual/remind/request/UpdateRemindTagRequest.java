/*
 * Sends a tag change for a remind. On a parsed reply it replaces the cached remind matched by
 * remindId and remindIdentifier with the server's copy, then posts the argument-less
 * UpdateRemindTagEvent.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;

import com.taltevo.android.cache.RemindCache;
import com.taltevo.android.vendor.modual.remind.event.UpdateRemindTagEvent;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.RemindDTO;
import com.taltevo.rest.remind.UpdateRemindTagRestResponse;
import com.taltevo.rest.remind.command.UpdateRemindTagCommand;

import org.greenrobot.eventbus.EventBus;

public class UpdateRemindTagRequest extends RestRequestBase {
    /**
     * Copied from the command in the constructor because the cache update runs later, after the
     * reply arrives.
     */
    private Long remindId;
    private String remindIdentifier;

    public UpdateRemindTagRequest(Context context, UpdateRemindTagCommand command) {
        super(context, command);
        if (null != command) {
            remindId = command.getRemindId();
            remindIdentifier = command.getRemindIdentifier();
        }
        setApi("/remind/updateRemindTag");
        setResponseClazz(UpdateRemindTagRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        if (null != getRestResponse()) {
            UpdateRemindTagRestResponse restResponse = (UpdateRemindTagRestResponse) getRestResponse();
            RemindDTO dto = restResponse.getResponse();
            // Done before posting so the event's listeners find the new tag in the cache. It is
            // skipped, along with the event, when the reply is null.
            RemindCache.updateItem(getContext(), getApiKey(), remindId, remindIdentifier, dto);
            EventBus.getDefault().post(new UpdateRemindTagEvent());
        }
    }
}
