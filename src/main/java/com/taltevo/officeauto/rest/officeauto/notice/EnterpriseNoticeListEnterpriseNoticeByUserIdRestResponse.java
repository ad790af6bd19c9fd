/*
 * Wraps EnterpriseNoticeListEnterpriseNoticeByUserIdResponse as the payload of a RestResponseBase
 * subclass, exposed through getResponse.
 */
package com.taltevo.officeauto.rest.officeauto.notice;

import com.taltevo.rest.RestResponseBase;

public class EnterpriseNoticeListEnterpriseNoticeByUserIdRestResponse extends RestResponseBase {
    private EnterpriseNoticeListEnterpriseNoticeByUserIdResponse response;

    public EnterpriseNoticeListEnterpriseNoticeByUserIdResponse getResponse() {
        return response;
    }
}
