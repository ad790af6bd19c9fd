/*
 * Sends a GetCountOfRemindTimeReflectCommand to its endpoint and parses the reply as
 * GetCountOfRemindTimeReflectRestResponse; nothing in this class reads or stores the reply.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.GetCountOfRemindTimeReflectRestResponse;
import com.taltevo.rest.remind.command.GetCountOfRemindTimeReflectCommand;

/**
 * How many of the invited colleagues are busy in the reminder's time.
 */
public class GetCountOfRemindTimeReflectRequest extends RestRequestBase {

    public GetCountOfRemindTimeReflectRequest(Context context, GetCountOfRemindTimeReflectCommand command) {
        super(context, command);
        setApi("/remind/getCountOfRemindTimeReflect");
        setResponseClazz(GetCountOfRemindTimeReflectRestResponse.class);
    }
}
