package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.GetUserTreasureNewRestResponse;

/**
 * The user's treasure (points, coupons...) counts shown in the personal center.
 */
public class GetUserTreasureNewRequest extends RestRequestBase {

    public GetUserTreasureNewRequest(Context context) {
        super(context);
        setApi("/user/getUserTreasureNew");
        setResponseClazz(GetUserTreasureNewRestResponse.class);
    }
}
