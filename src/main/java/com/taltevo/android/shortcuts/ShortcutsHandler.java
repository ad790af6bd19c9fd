/*
 * Base handler that requests the shortcut and 3D-touch entries for the configured namespace. It
 * receives the REST callbacks itself and forwards completion and errors to RequestHandler's
 * onComplete and onError, and state changes to the subclass's onStateChanged.
 */
package com.taltevo.android.shortcuts;

import android.app.Activity;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.shortcuts.rest.GetShortcutN3DTouchesRequest;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.shortcut_n_3dtouch.GetShortcutN3DTouchesCommand;

public abstract class ShortcutsHandler extends RequestHandler implements RestCallback {

    private final Activity activity;

    public ShortcutsHandler(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void getAvailableShortcutN3DTouches() {
        GetShortcutN3DTouchesCommand command = new GetShortcutN3DTouchesCommand();
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        GetShortcutN3DTouchesRequest request = new GetShortcutN3DTouchesRequest(activity, command);
        // The fixed id 12 lets callbacks that receive this request tell it apart from other
        // requests by id.
        request.setId(12);
        request.setRestCallback(this);
        call(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        onComplete(request, response);
        // Completion is always reported as handled, whatever onComplete does.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Whether the error counts as handled is left to onError's result.
        return onError(request, errorCode, errorDescription);
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        onStateChanged(request, restState);
    }

    public abstract void onStateChanged(RestRequestBase request, RestRequestBase.RestState restState);
}
