/*
 * Binds a ListEnterpriseNoticeCommand to the /notice/listEnterpriseNoticeByUserId path; the
 * constructor is the whole class, setting the path and the response class before the request is
 * used.
 */
package com.taltevo.android.oa.enterprisenotice.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.notice.ListEnterpriseNoticeCommand;
import com.taltevo.officeauto.rest.officeauto.notice.EnterpriseNoticeListEnterpriseNoticeByUserIdRestResponse;

/**
 * The enterprise notices sent to the user.
 */
public class ListEnterpriseNoticeByUserIdRequest extends RestRequestBase {

    public ListEnterpriseNoticeByUserIdRequest(Context context, ListEnterpriseNoticeCommand cmd) {
        super(context, cmd);
        setApi("/notice/listEnterpriseNoticeByUserId");
        setResponseClazz(EnterpriseNoticeListEnterpriseNoticeByUserIdRestResponse.class);
    }
}
