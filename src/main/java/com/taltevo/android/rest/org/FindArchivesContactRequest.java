/*
 * Requests /org/findArchivesContact through RestRequestBase with a FindArchivesContactCommand from
 * the neworganization package. The reply is typed as FindArchivesContactRestResponse.
 */
package com.taltevo.android.rest.org;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.neworganization.FindArchivesContactCommand;
import com.taltevo.rest.neworganization.FindArchivesContactRestResponse;

public class FindArchivesContactRequest extends RestRequestBase {

    public FindArchivesContactRequest(Context context, FindArchivesContactCommand cmd) {
        super(context, cmd);
        setApi("/org/findArchivesContact");
        setResponseClazz(FindArchivesContactRestResponse.class);
    }
}
