/*
 * Wraps a QuitAndTransferPrivilegeCommand as a RestRequestBase call to
 * /group/quitAndTransferPrivilege. The constructor hands the context and command to the base, then
 * sets the path.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.QuitAndTransferPrivilegeCommand;

public class QuitAndTransferPrivilegeRequest extends RestRequestBase {

    public QuitAndTransferPrivilegeRequest(Context context, QuitAndTransferPrivilegeCommand cmd) {
        super(context, cmd);
        setApi("/group/quitAndTransferPrivilege");
    }
}
