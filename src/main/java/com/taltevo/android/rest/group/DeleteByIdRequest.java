/*
 * Sends a DeleteGroupByIdCommand to /group/deleteById; like the other group actions here, it names
 * no response class.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.DeleteGroupByIdCommand;

public class DeleteByIdRequest extends RestRequestBase {

    public DeleteByIdRequest(Context context, DeleteGroupByIdCommand cmd) {
        super(context, cmd);
        setApi("/group/deleteById");
    }
}
