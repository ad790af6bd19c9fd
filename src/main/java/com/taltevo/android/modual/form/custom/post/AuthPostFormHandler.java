package com.taltevo.android.modual.form.custom.post;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.modual.form.custom.ActivityCallback;
import com.taltevo.rest.generalformv2.GeneralFormValueDTO;

/**
 * Post handler of the user authentication form (module 35000, "userauth"): a posted form tells
 * the opener that the authentication was sent, then closes the screen.
 */
public class AuthPostFormHandler extends BasePostFormHandler {

    public AuthPostFormHandler(Activity activity, ActivityCallback callback) {
        super(activity, callback);
    }

    @Override
    public void onPostFormSuccess(GeneralFormValueDTO response) {
        if (activity != null && response != null) {
            activity.setResult(Activity.RESULT_OK);
        }
        super.onPostFormSuccess(response);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
