/*
 * Sends an edit of a remind. If a reply is parsed, the cached remind matching id and
 * remindIdentifier is overwritten with the server's copy, and UpdateRemindEvent is posted with the
 * target id. Nothing is cached or posted when the reply is null.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;

import com.taltevo.android.cache.RemindCache;
import com.taltevo.android.vendor.modual.remind.event.UpdateRemindEvent;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.RemindDTO;
import com.taltevo.rest.remind.UpdateRemindRestResponse;
import com.taltevo.rest.remind.command.UpdateRemindCommand;

import org.greenrobot.eventbus.EventBus;

public class UpdateRemindRequest extends RestRequestBase {
    /**
     * Used only to tag the event, while id and remindIdentifier select the cached remind.
     */
    private Long targetId;
    private Long id;
    private String remindIdentifier;

    public UpdateRemindRequest(Context context, UpdateRemindCommand command) {
        super(context, command);
        if (null != command) {
            targetId = command.getTargetId();
            id = command.getId();
            remindIdentifier = command.getRemindIdentifier();
        }
        setApi("/remind/updateRemind");
        setResponseClazz(UpdateRemindRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        if (null != getRestResponse()) {
            UpdateRemindRestResponse restResponse = (UpdateRemindRestResponse) getRestResponse();
            RemindDTO dto = restResponse.getResponse();
            // The server's returned remind, not the submitted command, is what replaces the local
            // data, so fields the server sets end up in the cache.
            RemindCache.updateItem(getContext(), getApiKey(), id, remindIdentifier, dto);
            EventBus.getDefault().post(new UpdateRemindEvent(targetId));
        }
    }
}
