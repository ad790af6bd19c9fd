/*
 * Posts an AddCommentCommand to /comment/addComment and parses the reply as
 * AddCommentRestResponse. It carries a caller-given localId alongside the command, which can be
 * read back through getLocalId.
 */
package com.taltevo.android.comment.request;

import android.content.Context;

import com.taltevo.android.R;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.comment.AddCommentCommand;
import com.taltevo.rest.comment.AddCommentRestResponse;

public class AddCommentRequest extends RestRequestBase {

    private Context context;
    private AddCommentCommand command;
    private long localId;

    public AddCommentRequest(Context context, AddCommentCommand command, long localId) {
        super(context, command);
        this.context = context;
        setApi("/comment/addComment");
        setResponseClazz(AddCommentRestResponse.class);
        this.command = command;
        this.localId = localId;
    }

    public GsonRequest customCall() {
        // The network state is refreshed before isConnected is read, so the check reflects current
        // connectivity.
        VolleyTrigger.getNetHelper().updateState();
        // When offline, it shows a toast, notifies that the request has quit and returns null, so
        // callers of customCall must handle a null GsonRequest.
        if (!VolleyTrigger.getNetHelper().isConnected()) {
            ToastManager.show(context, context.getString(R.string.comment_error));
            notityStateChanged(RestState.QUIT);
            return null;
        } else {
            return super.call();
        }
    }

    public long getLocalId() {
        return localId;
    }

    @Override
    public AddCommentCommand getCommand() {
        return command;
    }
}
