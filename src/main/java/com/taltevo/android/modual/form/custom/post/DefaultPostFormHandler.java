package com.taltevo.android.modual.form.custom.post;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.modual.form.custom.ActivityCallback;

/**
 * The post handler of every module without its own: the base reactions, no screen results.
 */
public class DefaultPostFormHandler extends BasePostFormHandler {

    public DefaultPostFormHandler(Activity activity, ActivityCallback callback) {
        super(activity, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
