package com.taltevo.android.volley.vendor;

import com.taltevo.rest.RestResponseBase;

/**
 * Receives the outcome of a RestRequestBase, on the main thread.
 */
public interface RestCallback {

    /**
     * The server answered with success (errorCode 200); the request's onBackgroundResult has run.
     */
    boolean onRestComplete(RestRequestBase request, RestResponseBase response);

    /**
     * The server answered with an error. Returning false leaves it to the default handling, which
     * shows the error's description.
     */
    boolean onRestError(RestRequestBase request, int errorCode, String errorDescription);

    /**
     * RUNNING when the request is made, DONE once an answer was handled, QUIT when it ended
     * without one (no network, timeout, refused).
     */
    void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state);
}
