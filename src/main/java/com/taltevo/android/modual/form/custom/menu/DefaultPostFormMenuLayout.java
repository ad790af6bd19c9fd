/*
 * The standard form footer: one submit button whose state follows the required-field check, with
 * submission left to the base class's delegation to the post callback.
 */
package com.taltevo.android.modual.form.custom.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.custom.ActivityCallback;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;

/**
 * 填写表单默认底部按钮
 */

public class DefaultPostFormMenuLayout extends BaseFormMenuLayout {

    /**
     * Set from createView during the base constructor; it has no initializer, so that value stays.
     */
    private SubmitMaterialButton submitButton;

    public DefaultPostFormMenuLayout(Activity activity, FormLayoutController formLayoutController, String moduleTypeParameter, OnPostGeneralFormValuesCallback callback, ActivityCallback activityCallback) {
        super(activity, formLayoutController, moduleTypeParameter, callback, activityCallback);
    }

    @Override
    protected View createView() {
        View footer = LayoutInflater.from(activity).inflate(R.layout.menu_candy_submit_button_done, null);
        submitButton = (SubmitMaterialButton) footer.findViewById(R.id.btn_done);

        return footer;
    }

    @Override
    public void onRequireInputCheck(boolean hasRequiredEmpty) {
        // State 1 when a required field is empty, 0 when none is.
        this.submitButton.updateState(hasRequiredEmpty ? 1 : 0);
    }

    @Override
    public void updateBtnSubmit(int state) {
        submitButton.updateState(state);
    }
}
