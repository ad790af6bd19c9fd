/*
 * Sends an add-trustee command to the remind API. Once the server answers, it writes the returned
 * trustee record into the trustee cache and posts SetRemindTrusteeMeEvent. The cache entry is
 * found by the key that a filter-setting request for the same owner and the current user would
 * have, so the record lands where GetRemindFilterSettingRequest stores its trustee list.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.RemindTrusteesMeCache;
import com.taltevo.android.vendor.modual.remind.event.SetRemindTrusteeMeEvent;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.AddRemindTrusteeRestResponse;
import com.taltevo.rest.remind.command.AddRemindTrusteeCommand;
import com.taltevo.rest.remind.command.GetRemindFilterSettingCommand;
import com.taltevo.rest.remind.dto.RemindTrusteesDTO;

import org.greenrobot.eventbus.EventBus;

public class AddRemindTrusteeRequest extends RestRequestBase {
    /**
     * Null when the command was null, which gives the rebuilt key a null owner.
     */
    private Long ownerId;

    public AddRemindTrusteeRequest(Context context, AddRemindTrusteeCommand command) {
        super(context, command);
        if (null != command) {
            this.ownerId = command.getOwnerId();
        }
        setApi("/remind/addRemindTrustee");
        setResponseClazz(AddRemindTrusteeRestResponse.class);
    }

    /**
     * Builds a GetRemindFilterSettingRequest only to read its key; that request is not sent here.
     * The target is set to the current uid because only filter-setting replies for that uid are
     * cached.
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
        AddRemindTrusteeRestResponse restResponse = (AddRemindTrusteeRestResponse) getRestResponse();
        RemindTrusteesDTO dto = restResponse.getResponse();
        RemindTrusteesMeCache.updateItem(getContext(), buildFilterSettingApiKey(), dto);
        EventBus.getDefault().post(new SetRemindTrusteeMeEvent());
    }
}
