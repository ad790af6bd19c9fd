/*
 * Fetches the remind filter setting for a target. When that target is the signed-in user, it
 * replaces the trustee list cached under this request's key with the returned one.
 * AddRemindTrusteeRequest and DeleteRemindTrusteeRequest rebuild this request's key so that they
 * edit the same cache entry.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.RemindTrusteesMeCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.GetRemindFilterSettingRestResponse;
import com.taltevo.rest.remind.command.GetRemindFilterSettingCommand;
import com.taltevo.rest.remind.response.RemindFilterSettingResponse;

public class GetRemindFilterSettingRequest extends RestRequestBase {
    private Long targetId;

    public GetRemindFilterSettingRequest(Context context, GetRemindFilterSettingCommand command) {
        super(context, command);
        if (command != null) {
            targetId = command.getTargetId();
        }
        setApi("/remind/getRemindFilterSetting");
        setResponseClazz(GetRemindFilterSettingRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // Replies about other users are not cached. For example, with current uid 42, a request
        // for target 42 fills the cache, while one for target 7 leaves it untouched.
        if (targetId.longValue() == UserInfoCache.getUid()) {
            GetRemindFilterSettingRestResponse restResponse = (GetRemindFilterSettingRestResponse) getRestResponse();
            RemindFilterSettingResponse filterSettingResponse = restResponse.getResponse();
            // A reply without a setting body leaves the cached trustee list as it was.
            if (null != filterSettingResponse) {
                RemindTrusteesMeCache.updateAll(getContext(), getApiKey(), filterSettingResponse.getTrusteesList());
            }
        }
    }
}
