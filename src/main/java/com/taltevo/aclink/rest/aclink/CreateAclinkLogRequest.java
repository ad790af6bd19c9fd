/*
 * Request bound to the "/aclink/createAclinkLog" path, built either with or without an
 * AclinkLogCreateCommand body.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.AclinkLogCreateCommand;

public class CreateAclinkLogRequest extends RestRequestBase {

    /**
     * Passes only the context to the base constructor; neither constructor here sets a response
     * class.
     */
    public CreateAclinkLogRequest(Context context) {
        super(context);
        setOriginApi("/aclink/createAclinkLog");
    }

    public CreateAclinkLogRequest(Context context, AclinkLogCreateCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/createAclinkLog");
    }
}
