/*
 * Sends a delete-trustee command. After the server replies, it removes the trustee identified by
 * targetDetailId from the trustee cache entry, then posts SetRemindTrusteeMeEvent. The entry is
 * found through the key of a filter-setting request for the same owner and the current user, which
 * matches the key GetRemindFilterSettingRequest writes under.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.RemindTrusteesMeCache;
import com.taltevo.android.vendor.modual.remind.event.SetRemindTrusteeMeEvent;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.DeleteRemindTrusteeRestResponse;
import com.taltevo.rest.remind.command.DeleteRemindTrusteeCommand;
import com.taltevo.rest.remind.command.GetRemindFilterSettingCommand;

import org.greenrobot.eventbus.EventBus;

public class DeleteRemindTrusteeRequest extends RestRequestBase {
    private Long ownerId;
    /**
     * Selects which trustee in that cache entry is removed; null when the command was null.
     */
    private Long targetDetailId;

    public DeleteRemindTrusteeRequest(Context context, DeleteRemindTrusteeCommand command) {
        super(context, command);
        if (null != command) {
            this.ownerId = command.getOwnerId();
            this.targetDetailId = command.getTargetDetailId();
        }
        setApi("/remind/deleteRemindTrustee");
        setResponseClazz(DeleteRemindTrusteeRestResponse.class);
    }

    /**
     * The target is fixed to the current user's uid because GetRemindFilterSettingRequest only
     * caches trustees when its target equals that uid; any other target would produce a key with
     * no cached entry.
     */
    private String buildFilterSettingApiKey() {
        GetRemindFilterSettingCommand cmd = new GetRemindFilterSettingCommand();
        cmd.setOwnerId(ownerId);
        cmd.setTargetId(UserInfoCache.getUid());
        GetRemindFilterSettingRequest filterSettingRequest = new GetRemindFilterSettingRequest(getContext(), cmd);
        return filterSettingRequest.getApiKey();
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        RemindTrusteesMeCache.deleteByApiKey(getContext(), buildFilterSettingApiKey(), targetDetailId);
        EventBus.getDefault().post(new SetRemindTrusteeMeEvent());
    }
}
