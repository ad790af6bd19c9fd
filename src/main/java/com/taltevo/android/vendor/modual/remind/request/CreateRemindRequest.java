/*
 * Sends a create-remind command. On a non-null reply it inserts the returned remind into
 * RemindCache under this request's key, then posts CreateRemindEvent with the command's target id.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;

import com.taltevo.android.cache.RemindCache;
import com.taltevo.android.vendor.modual.remind.event.CreateRemindEvent;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.CreateRemindRestResponse;
import com.taltevo.rest.remind.RemindDTO;
import com.taltevo.rest.remind.command.CreateRemindCommand;

import org.greenrobot.eventbus.EventBus;

public class CreateRemindRequest extends RestRequestBase {
    private Long targetId;

    public CreateRemindRequest(Context context, CreateRemindCommand command) {
        super(context, command);
        if (null != command) {
            targetId = command.getTargetId();
        }
        setApi("/remind/createRemind");
        setResponseClazz(CreateRemindRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // With no parsed response, neither the cache insert nor the event happens, so listeners
        // hear nothing for this call.
        if (null != getRestResponse()) {
            CreateRemindRestResponse restResponse = (CreateRemindRestResponse) getRestResponse();
            RemindDTO dto = restResponse.getResponse();
            // The insert comes before the post so a subscriber reloading from the cache finds the
            // new remind.
            RemindCache.insertItem(getContext(), getApiKey(), dto);
            EventBus.getDefault().post(new CreateRemindEvent(targetId));
        }
    }
}
