/*
 * Abstract callback for an upload request. It carries the response class used to parse the reply
 * into T and receives start, progress, success, failure and cancel events; start and cancel do
 * nothing by default.
 */
package com.taltevo.android.sdk.message.core.client;

import com.taltevo.rest.RestResponseBase;

public abstract class UploadRequestCallback<T extends RestResponseBase> {
    private Class<T> responseClass;

    public UploadRequestCallback(Class<T> cls) {
        responseClass = cls;
    }

    public Class<T> getResposeClz() {
        return responseClass;
    }

    public void onCancelled() {

    }

    public abstract void onFailure(String info);

    public void onStart() {

    }

    public abstract void onSuccess(T response);

    public abstract void progress(float percentage);
}
