/*
 * The base for handlers that react to the outcome of a form post. Successful posts and saved
 * drafts close the screen through the activity callback. Errors show the server message as a
 * toast. onDestroy clears both references.
 */
package com.taltevo.android.modual.form.custom.post;

import android.app.Activity;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.custom.ActivityCallback;
import com.taltevo.android.modual.form.custom.OnRequestForResultListener;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.rest.generalformv2.GeneralFormValueDTO;

public abstract class BasePostFormHandler implements OnRequestForResultListener {

    protected Activity activity;
    protected ActivityCallback callback;

    public BasePostFormHandler(Activity activity, ActivityCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    protected void finishActivity(){
        // After onDestroy, callback is null and this does nothing.
        if(callback != null){
            callback.finish();
        }
    }

    public void onPostFormSuccess(GeneralFormValueDTO response) {
        // Nothing happens when the response is null or the handler has been destroyed.
        if(activity != null && response != null){
            finishActivity();
        }
    }

    public void onPostFormDraftSuccess(GeneralFormValueDTO response) {
        // A saved draft always shows the fixed success message before closing, without checking
        // the response.
        ToastManager.show(activity, R.string.form_save_success);
        finishActivity();
    }

    public void onPostFormError(int errorCode, String errorMessage) {
        ToastManager.show(activity, errorMessage);
    }

    public void onPostFormDraftError(int errorCode, String errorMessage) {
        ToastManager.show(activity, errorMessage);
    }

    public void onDestroy() {
        this.activity = null;
        this.callback = null;
    }
}
