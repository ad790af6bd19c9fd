/*
 * Request for the namespace's listProjectIntroduction endpoint; the answer is parsed as
 * RongjiangListProjectIntroductionRestResponse and is not stored here, so the caller's callback
 * reads it.
 */
package com.taltevo.android.vendor.custom.rongjiang.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.dingzhi.rongjiang.DingzhiRongjiangListProjectIntroductionCommand;
import com.taltevo.rest.dingzhi.rongjiang.RongjiangListProjectIntroductionRestResponse;

/**
 * 项目介绍 card: the community's project introduction.
 */
public class ListProjectIntroDuctionRequest extends RestRequestBase {

    public ListProjectIntroDuctionRequest(Context context, DingzhiRongjiangListProjectIntroductionCommand cmd) {
        super(context, cmd);
        setApi("/dingzhi/rongjiang/listProjectIntroduction");
        setResponseClazz(RongjiangListProjectIntroductionRestResponse.class);
    }
}
