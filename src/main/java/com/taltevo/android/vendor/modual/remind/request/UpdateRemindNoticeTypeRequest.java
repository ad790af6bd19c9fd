/*
 * Sends a command that changes a remind's notice type. On a non-null reply it writes the returned
 * remind into RemindCache, matched by remindId and remindIdentifier, then posts
 * UpdateRemindNoticeTypeEvent. That event carries no data, so a subscriber learns the new state
 * from the cache.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;

import com.taltevo.android.cache.RemindCache;
import com.taltevo.android.vendor.modual.remind.event.UpdateRemindNoticeTypeEvent;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.RemindDTO;
import com.taltevo.rest.remind.UpdateRemindTypeRestResponse;
import com.taltevo.rest.remind.command.UpdateRemindTypeCommand;

import org.greenrobot.eventbus.EventBus;

public class UpdateRemindNoticeTypeRequest extends RestRequestBase {
    private Long remindId;
    private String remindIdentifier;

    public UpdateRemindNoticeTypeRequest(Context context, UpdateRemindTypeCommand command) {
        super(context, command);
        if (null != command) {
            remindId = command.getRemindId();
            remindIdentifier = command.getRemindIdentifier();
        }
        setApi("/remind/updateRemindType");
        setResponseClazz(UpdateRemindTypeRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // A null reply skips both the cache update and the event.
        if (null != getRestResponse()) {
            UpdateRemindTypeRestResponse restResponse = (UpdateRemindTypeRestResponse) getRestResponse();
            RemindDTO dto = restResponse.getResponse();
            // Cache first, then the event, so the updated remind is in place when subscribers
            // react.
            RemindCache.updateItem(getContext(), getApiKey(), remindId, remindIdentifier, dto);
            EventBus.getDefault().post(new UpdateRemindNoticeTypeEvent());
        }
    }
}
