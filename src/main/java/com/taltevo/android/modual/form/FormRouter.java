/*
 * Registers the "form/second/submit" route, which opens a full-screen panel dialog hosting a
 * FormEditFragment built from the route's bundle and posts a close status event when that dialog
 * is dismissed.
 */
package com.taltevo.android.modual.form;

import android.content.Context;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.modual.form.event.FormEditDialogStatus;
import com.taltevo.android.modual.form.ui.FormEditFragment;
import com.taltevo.android.sdk.widget.panel.base.OnDialogStatusListener;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;

import org.greenrobot.eventbus.EventBus;

public class FormRouter {
    /**
     * The annotation declares which route parameters arrive in the bundle and with which primitive
     * types.
     */
    @Router(
            value = "form/second/submit",
            longParams = {"formId", "formValueId", "flowCaseId", "flowButtonId", "flowId"},
            intParams = "layoutType",
            byteParams = {"flowFormFlag", "formRouteType"},
            stringParams = {"title", "businessData"}
    )

    public static void route(final Context context, final Bundle bundle) {
        new PanelFullDialog.Builder(context)
                .setPanelBackgroundColor(ContextCompat.getColor(context, R.color.activity_bg))
                .setPanelFragmentBuilder(FormEditFragment.newBuilder(bundle))
                .setOnDialogStatusListener(new OnDialogStatusListener() {

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onDismiss() {
                        // Announces the close on EventBus so other screens can react without
                        // holding a reference to the dialog.
                        EventBus.getDefault().post(FormEditDialogStatus.CLOSE);
                    }
                })
                .show();
    }
}
