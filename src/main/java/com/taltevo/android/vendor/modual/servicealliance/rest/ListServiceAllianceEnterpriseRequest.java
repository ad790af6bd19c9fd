/*
 * Fetches one page of service-alliance enterprises and records paging state from the reply. The
 * anchor sent in the command marks which page this is, and onBackgroundResult reads the reply's
 * next anchor and list, sets hasNextPage and empty, and writes the list to ServiceAllianceCache on
 * an async task. Callers read getNextAnchor, isHasNext and isEmpty after the result to decide
 * whether to request another page.
 */
package com.taltevo.android.vendor.modual.servicealliance.rest;

import android.content.Context;

import com.taltevo.android.cache.ServiceAllianceCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.yellowPage.GetServiceAllianceEnterpriseListCommand;
import com.taltevo.rest.yellowPage.ListServiceAllianceEnterpriseRestResponse;
import com.taltevo.rest.yellowPage.ServiceAllianceListResponse;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ListServiceAllianceEnterpriseRequest extends RestRequestBase {

    private boolean hasNextPage = true;
    private boolean empty = false;
    /**
     * Null means this request asked for the first page.
     */
    private Long anchor = null;
    private Long nextAnchor = null;

    public ListServiceAllianceEnterpriseRequest(Context context, GetServiceAllianceEnterpriseListCommand request) {
        super(context, request);
        setApi("/yellowPage/ListServiceAllianceEnterprise");
        setResponseClazz(ListServiceAllianceEnterpriseRestResponse.class);
        if (request != null) {
            this.anchor = request.getNextPageAnchor();
        }

    }

    public Long getNextAnchor() {
        return nextAnchor;
    }

    public boolean isEmpty() {
        return empty;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        ServiceAllianceListResponse response = ((ListServiceAllianceEnterpriseRestResponse) getRestResponse()).getResponse();
        // With no payload the flags keep their defaults: hasNextPage true, empty false.
        if (response == null) {
            return;
        }

        final List dtos = response.getDtos();
        nextAnchor = response.getNextPageAnchor();

        if (nextAnchor == null){
            hasNextPage = false;
        }

        // Only an empty first page counts as empty: a null anchor with no dtos gives empty true,
        // while an empty later page, say with anchor 40, leaves it false.
        if (CollectionUtils.isEmpty(dtos) && this.anchor == null) {
            this.empty = true;
        }

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object o, Object... objects) {
                ServiceAllianceCache.update(ListServiceAllianceEnterpriseRequest.this.getContext(), ListServiceAllianceEnterpriseRequest.this.getApiKey(), dtos);
                return null;
            }
        });

    }

    public boolean isHasNext() {
        return hasNextPage;
    }
}
