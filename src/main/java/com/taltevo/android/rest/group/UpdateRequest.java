/*
 * Sends an UpdateGroupCommand through RestRequestBase to /group/update, passing the context and
 * command to the base before it sets the path.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.UpdateGroupCommand;

public class UpdateRequest extends RestRequestBase {

    public UpdateRequest(Context context, UpdateGroupCommand cmd) {
        super(context, cmd);
        setApi("/group/update");
    }
}
