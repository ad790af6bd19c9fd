/*
 * Common base for the submit-button bar under a form: it holds the activity, host callback and
 * ActivityCallback, builds the button view through createButtonView during construction and
 * exposes it through getView. Subclasses react to input checks and submit-state changes, while
 * postGeneralFormValues by default hands the command back to the host callback.
 */
package com.taltevo.android.modual.form.custom.button;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.custom.ActivityCallback;
import com.taltevo.android.modual.form.custom.OnRequestForResultListener;
import com.taltevo.rest.generalformv2.PostGeneralFormValuesCommand;

public abstract class BasePostFormButtonLayout implements FormLayoutController.OnFormListener, OnRequestForResultListener {
    protected Activity activity;
    protected View view;
    protected OnPostGeneralFormValuesCallback callback;
    protected ActivityCallback activityCallback;
    public BasePostFormButtonLayout(Activity activity, FormLayoutController controller, String formParameter, OnPostGeneralFormValuesCallback callback, ActivityCallback activityCallback) {
        this.activity = activity;
        this.callback = callback;
        this.activityCallback = activityCallback;
        // createButtonView runs here, before any subclass constructor body, so in it subclasses
        // can rely only on the three fields set above.
        this.view = createButtonView();
    }

    public interface OnPostGeneralFormValuesCallback {
        public void setPostFormValuesSuccess(boolean success);
        public void submit();
        public void postGeneralFormValues(PostGeneralFormValuesCommand cmd);
    }

    protected abstract View createButtonView();

    public View getView() {
        return view;
    }

    /**
     * Clears every reference; afterwards getView returns null and postGeneralFormValues does
     * nothing.
     */
    public void onDestroy() {
        activity = null;
        view = null;
        callback = null;
        activityCallback = null;
    }

    public void postGeneralFormValues(PostGeneralFormValuesCommand cmd) {
        if (null != callback) {
            callback.postGeneralFormValues(cmd);
        }
    }

    public abstract void updateBtnSubmit(int enable);
}
