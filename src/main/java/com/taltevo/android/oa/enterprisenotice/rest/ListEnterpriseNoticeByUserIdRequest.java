package com.taltevo.android.oa.enterprisenotice.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.notice.ListEnterpriseNoticeCommand;
import com.taltevo.officeauto.rest.officeauto.notice.EnterpriseNoticeListEnterpriseNoticeByUserIdRestResponse;

/**
 * Lists the enterprise notices the current user may read.
 */
public class ListEnterpriseNoticeByUserIdRequest extends RestRequestBase {

    public ListEnterpriseNoticeByUserIdRequest(Context context, ListEnterpriseNoticeCommand command) {
        super(context, command);
        setApi("/enterpriseNotice/listEnterpriseNoticeByUserId");
        setResponseClazz(EnterpriseNoticeListEnterpriseNoticeByUserIdRestResponse.class);
    }
}
