/*
 * Requests the reminder settings with no command and parses the reply as
 * GetRemindSettingsRestResponse; nothing is cached here.
 */
package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.GetRemindSettingsRestResponse;

/**
 * The notice types a reminder can have.
 */
public class GetRemindNoticeSettingsRequest extends RestRequestBase {

    public GetRemindNoticeSettingsRequest(Context context) {
        // The context-only constructor sends no command.
        super(context);
        setApi("/remind/getRemindSettings");
        setResponseClazz(GetRemindSettingsRestResponse.class);
    }
}
