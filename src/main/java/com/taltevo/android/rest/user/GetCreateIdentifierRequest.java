/*
 * Sends a CreateIdentifierCommand through RestRequestBase to /user/getCreateIdentifier, passing
 * the context and command to the base before it sets the path.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.CreateIdentifierCommand;

public class GetCreateIdentifierRequest extends RestRequestBase {

    public GetCreateIdentifierRequest(Context context, CreateIdentifierCommand cmd) {
        super(context, cmd);
        setApi("/user/getCreateIdentifier");
    }
}
