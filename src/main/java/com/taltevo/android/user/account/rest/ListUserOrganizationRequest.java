/*
 * Requests the user's organization list. After the response is parsed in the background callback,
 * a separate async task writes the list into the account organization cache, keyed by this
 * request's API key.
 */
package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.cache.AccountOrganizationCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.personal_center.ListUserOrganizationCommand;
import com.taltevo.rest.personal_center.ListUserOrganizationResponse;
import com.taltevo.rest.personal_center.ListUserOrganizationRestResponse;

/**
 *
 * 获取用户组织列表并更新缓存 ListUserOrganizationRequest
 *
 */
public class ListUserOrganizationRequest extends RestRequestBase {

    public ListUserOrganizationRequest(Context context, ListUserOrganizationCommand request) {
        super(context, request);
        setApi("/personal_center/listUserOrganization");
        setResponseClazz(ListUserOrganizationRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        // 解析结果
        final ListUserOrganizationRestResponse response = (ListUserOrganizationRestResponse) getRestResponse();
        final ListUserOrganizationResponse dtos = response.getResponse();
        // A response without a body leaves the cache untouched.
        if (dtos != null) {
            // 异步保存
            ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
                @Override
                protected Object doInBackground(Object context, Object... params) {
                    // Replaces the cached organizations for this API key with the returned list.
                    AccountOrganizationCache.updateAll(ListUserOrganizationRequest.this.getContext(),
                            ListUserOrganizationRequest.this.getApiKey(), dtos.getDtos());
                    return null;
                }
            });
        }
    }
}
