package com.taltevo.android.oa.approval.fragment;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.ui.FormEditFragment;
import com.taltevo.android.sdk.widget.panel.base.OnDialogStatusListener;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;

/**
 * The form editor as the approval screens show it: a form sent sets the host screen's result OK,
 * so the case detail that started the host reloads the case (or closes it, for a copy).
 */
public class ApprovalFormFragment extends FormEditFragment {

    /**
     * Shows the form of args (the keys of the form route form/second/submit) in a full panel over
     * host, as that route does; the host closes with the panel.
     */
    public static void show(final Activity host, Bundle args) {
        new PanelFullDialog.Builder(host)
                .setPanelBackgroundColor(ContextCompat.getColor(host, R.color.activity_bg))
                .setPanelFragmentBuilder(FormEditFragment.newBuilder(args).setPanelClassName(ApprovalFormFragment.class.getName()))
                .setOnDialogStatusListener(new OnDialogStatusListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                        host.finish();
                    }
                })
                .show();
    }

    @Override
    public void setPostFormValuesSuccess(boolean success) {
        super.setPostFormValuesSuccess(success);
        if (success && getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
        }
    }
}
