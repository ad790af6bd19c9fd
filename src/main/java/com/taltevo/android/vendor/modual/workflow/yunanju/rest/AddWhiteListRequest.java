/*
 * Wraps an AddPersonToWhiteListCommand in a request to "/aclink/anjufang/person/addWhiteList". The
 * path is set with setOriginApi, not the setApi that the workflow requests use, and the reply
 * parses as AnjufangPersonAddWhiteListRestResponse.
 */
package com.taltevo.android.vendor.modual.workflow.yunanju.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.aclink.rest.aclink.anjufang.AddPersonToWhiteListCommand;
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangPersonAddWhiteListRestResponse;

public class AddWhiteListRequest extends RestRequestBase {

    public AddWhiteListRequest(Context context, AddPersonToWhiteListCommand command) {
        super(context, command);

        setOriginApi("/aclink/anjufang/person/addWhiteList");
        setResponseClazz(AnjufangPersonAddWhiteListRestResponse.class);
    }
}
