/*
 * Wraps a TransferCreatorPrivilegeCommand as a RestRequestBase call to
 * /group/transferCreatorPrivilege. The constructor hands the context and command to the base, then
 * sets the path.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.TransferCreatorPrivilegeCommand;

public class TransferCreatorPrivilegeRequest extends RestRequestBase {

    public TransferCreatorPrivilegeRequest(Context context, TransferCreatorPrivilegeCommand cmd) {
        super(context, cmd);
        setApi("/group/transferCreatorPrivilege");
    }
}
