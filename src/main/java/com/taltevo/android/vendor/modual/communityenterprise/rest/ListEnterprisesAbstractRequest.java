/*
 * Calls the techpark list-enterprises-abstract endpoint. When the background result carries at
 * least one enterprise detail, those details are written into EnterpriseDetailCache on a further
 * async task. The constructor sets the response class, and onBackgroundResult casts the parsed
 * response to that same type. Cache entries are stored under this request's API key.
 */
package com.taltevo.android.vendor.modual.communityenterprise.rest;

import android.content.Context;

import com.taltevo.android.cache.EnterpriseDetailCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.techpark.expansion.EntryListEnterprisesAbstractRestResponse;
import com.taltevo.rest.techpark.expansion.ListEnterpriseDetailCommand;
import com.taltevo.rest.techpark.expansion.ListEnterpriseDetailResponse;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ListEnterprisesAbstractRequest extends RestRequestBase {

    public ListEnterprisesAbstractRequest(Context context, ListEnterpriseDetailCommand request) {
        super(context, request);
        setApi("/techpark/entry/listEnterprisesAbstract");
        setResponseClazz(EntryListEnterprisesAbstractRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        EntryListEnterprisesAbstractRestResponse response = (EntryListEnterprisesAbstractRestResponse) getRestResponse();
        ListEnterpriseDetailResponse resp = response.getResponse();
        // A missing inner response or an empty detail list skips the cache update entirely.
        if(resp != null && !CollectionUtils.isEmpty(resp.getDetails())){
            // 在后台线程更新企业详情缓存
            List details = resp.getDetails();
            // Runs the cache write through ThreadUtil's async task rather than inline, and passes
            // the outer request's context and API key so the entries are filed under this
            // endpoint. The first argument of doInBackground is not used.
            ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
                @Override
                protected Object doInBackground(Object activity, Object... params) {
                    EnterpriseDetailCache.updateAll(ListEnterprisesAbstractRequest.this.getContext(),
                            ListEnterprisesAbstractRequest.this.getApiKey(), details);
                    return null;
                }
            });
        }
    }
}
