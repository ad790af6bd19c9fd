/*
 * Calls the namespace's getUserAuthInfo endpoint and stores what the answer holds. In
 * onBackgroundResult the user's project infos go to RongJiangUserInfoCache, and the community id
 * goes to RongJiangUserInfoHelper.
 */
package com.taltevo.android.vendor.custom.rongjiang.rest;

import android.content.Context;

import com.taltevo.android.cache.RongJiangUserInfoCache;
import com.taltevo.android.vendor.custom.rongjiang.util.RongJiangUserInfoHelper;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.dingzhi.rongjiang.DingzhiRongjiangGetUserAuthInfoCommand;
import com.taltevo.rest.dingzhi.rongjiang.DingzhiRongjiangGetUserAuthInfoResponse;
import com.taltevo.rest.dingzhi.rongjiang.DingzhiRongjiangGetUserAuthInfoRestResponse;

public class GetUserAuthInfoRequest extends RestRequestBase {

    public GetUserAuthInfoRequest(Context context, DingzhiRongjiangGetUserAuthInfoCommand cmd) {
        super(context, cmd);
        setApi("/dingzhi/rongjiang/getUserAuthInfo");
        setResponseClazz(DingzhiRongjiangGetUserAuthInfoRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // The cast holds because the constructor named this response class; a null inner response
        // leaves both the cache and the stored id as they were.
        DingzhiRongjiangGetUserAuthInfoResponse response = ((DingzhiRongjiangGetUserAuthInfoRestResponse) getRestResponse()).getResponse();
        if (response != null) {
            RongJiangUserInfoCache.deleteOldThenInsertNew(getContext(), response.getUserInfos());
            // A null id in the answer removes the stored one rather than keeping the old value.
            RongJiangUserInfoHelper.setERongJiangCommunityId(response.getERongJiangCommunityId());
        }
    }
}
