/*
 * Sends a group-creation command to /group/create with the reply parsed as CreateRestResponse.
 * When the result is handled, it stores the returned group in the group cache on a background
 * task.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.group.CreateGroupCommand;
import com.taltevo.rest.group.CreateRestResponse;

/**
 * 创建小组
 * CreateRequest
 */
public class CreateRequest extends RestRequestBase {

    public CreateRequest(Context context, CreateGroupCommand cmd) {
        super(context, cmd);
        setApi("/group/create");
        setResponseClazz(CreateRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        // The cache update is queued on a background task instead of running inside this callback.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {

            @Override
            protected Object doInBackground(Object weak, Object... args) {
                // When no response was parsed, this check skips both the cast and the cache
                // update, so nothing is stored.
                if (null != getRestResponse()) {
                    CreateRestResponse restResponse = (CreateRestResponse) getRestResponse();
                    GroupCacheSupport.update(getContext(), restResponse.getResponse());
                }

                return null;
            }
        });
    }

}
