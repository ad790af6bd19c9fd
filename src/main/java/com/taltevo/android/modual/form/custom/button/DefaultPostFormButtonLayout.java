/*
 * Plain submit-button bar used when no specific layout is mapped: a click asks the host callback
 * to submit, input checks and updateBtnSubmit set the button state directly, and posting falls
 * through to the base class, which returns the command to the host callback.
 */
package com.taltevo.android.modual.form.custom.button;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.custom.ActivityCallback;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;

public class DefaultPostFormButtonLayout extends BasePostFormButtonLayout {
    private SubmitButton submitButton;

    public DefaultPostFormButtonLayout(Activity activity, FormLayoutController controller, String formParameter, OnPostGeneralFormValuesCallback callback, ActivityCallback activityCallback) {
        super(activity, controller, formParameter, callback, activityCallback);
    }

    @Override
    protected View createButtonView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_default_post_form_button_layout, null);
        submitButton = view.findViewById(R.id.btn_submit);
        // The click reaches the host only while the callback is set, so after onDestroy the button
        // does nothing.
        submitButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (null != callback) {
                    callback.submit();
                }
            }
        });

        return view;
    }

    @Override
    public void onRequireInputCheck(boolean isRequired) {
        // Required input sets state 1, otherwise state 0, the same mapping the approval layout
        // uses.
        submitButton.updateState(isRequired ? 1 : 0);
    }

    @Override
    public void updateBtnSubmit(int state) {
        submitButton.updateState(state);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }
}
