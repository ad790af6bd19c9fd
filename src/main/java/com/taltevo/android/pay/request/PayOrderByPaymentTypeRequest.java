/*
 * Request that sends a PayOrderByPaymentTypeCommand to the given URL and parses the reply as
 * PayOrderByUserRestResponse, with the context, command and method setting passed to
 * RestRequestBase. The PayMethod field is only stored and returned here, so a caller can keep the
 * chosen method with the request.
 */
package com.taltevo.android.pay.request;

import android.content.Context;

import com.taltevo.android.pay.v2.PayMethod;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.promotion.order.PayOrderByPaymentTypeCommand;
import com.taltevo.rest.promotion.order.controller.PayOrderByUserRestResponse;

public class PayOrderByPaymentTypeRequest extends RestRequestBase {

    private PayMethod payMethod;

    public PayOrderByPaymentTypeRequest(Context context, String url, PayOrderByPaymentTypeCommand cmd) {
        super(context, cmd);
        setOriginApi(url);
        setResponseClazz(PayOrderByUserRestResponse.class);
        setMethod(0);
    }

    public PayMethod getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(PayMethod payMethod) {
        this.payMethod = payMethod;
    }
}
