/*
 * Wraps an AddPersonToBlackListCommand in a request to "/aclink/anjufang/person/addBlackList". The
 * path is set with setOriginApi, not the setApi that the workflow requests use, and the reply
 * parses as AnjufangPersonAddBlackListRestResponse.
 */
package com.taltevo.android.vendor.modual.workflow.yunanju.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.aclink.rest.aclink.anjufang.AddPersonToBlackListCommand;
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangPersonAddBlackListRestResponse;

public class AddBlackListRequest extends RestRequestBase {

    public AddBlackListRequest(Context context, AddPersonToBlackListCommand command) {
        super(context, command);

        setOriginApi("/aclink/anjufang/person/addBlackList");
        setResponseClazz(AnjufangPersonAddBlackListRestResponse.class);
    }
}
