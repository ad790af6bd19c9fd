package com.taltevo.android.volley.vendor;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;

/**
 * Base of the helpers that run requests on behalf of a screen (posts, news, shortcuts...): the
 * screen sends the requests, shows the progress, starts activities for results and receives the
 * outcomes.
 */
public abstract class RequestHandler {

    /**
     * Gets the result of an activity that the handler asked the screen to start.
     */
    public interface OnRequestForResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    protected final Activity activity;

    /**
     * @param activity the screen the handler works for
     */
    public RequestHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sends a request made by the handler.
     */
    public abstract void call(Request request);

    /**
     * Cancels a request sent through call(); its answer is not delivered.
     */
    public void cancel(Request request) {
        RestRequestManager.cancelRequest(request);
    }

    public abstract void onComplete(RestRequestBase request, RestResponseBase response);

    /**
     * Returning false leaves the error to the default handling.
     */
    public abstract boolean onError(RestRequestBase request, int errorCode, String errorDescription);

    public abstract void progressShow();

    public abstract void progressHide();

    /**
     * Starts the activity for a result, which is then handed to the listener.
     */
    public abstract void requestForResult(OnRequestForResultListener listener, Intent intent, int requestCode);
}
