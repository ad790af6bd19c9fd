/*
 * Sends a CreateResetIdentifierAppealCommand through RestRequestBase to
 * /user/createResetIdentifierAppeal. The base takes the context and command, then the path is set.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.CreateResetIdentifierAppealCommand;

public class CreateResetIdentifierAppealRequest extends RestRequestBase {

    public CreateResetIdentifierAppealRequest(Context context, CreateResetIdentifierAppealCommand cmd) {
        super(context, cmd);
        setApi("/user/createResetIdentifierAppeal");
    }
}
