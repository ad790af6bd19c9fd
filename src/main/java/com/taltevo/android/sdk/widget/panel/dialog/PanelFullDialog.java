/*
 * Shows a full-screen panel dialog built on BasePanelDialog. The nested Builder gathers settings,
 * and show() creates the dialog, copies them onto it and shows it at once. When the fragment is
 * needed, createDialogFragment passes the dialog's draggable flag, style, background color,
 * fragment builder and callback to PanelFullDialogFragment.Builder.
 */
package com.taltevo.android.sdk.widget.panel.dialog;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.panel.base.BasePanelDialog;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFullFragment;
import com.taltevo.android.sdk.widget.panel.base.OnDialogStatusListener;
import com.taltevo.android.sdk.widget.panel.base.OnShowPanelFragmentListener;
import com.taltevo.android.sdk.widget.panel.base.PanelBaseDialogFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelFullDialogFragment;

public class PanelFullDialog extends BasePanelDialog<BasePanelFullFragment.Builder> {

    public PanelFullDialog(Context context) {
        super(context);
    }

    @Override
    protected PanelBaseDialogFragment createDialogFragment(Context context) {
        // The values come from inherited fields, so the dialog's setters must run before the
        // fragment is built, which Builder.show does by setting everything before show(context).
        return new PanelFullDialogFragment.Builder(context)
                .setDraggable(draggable)
                .setDialogStyle(dialogStyle)
                .setPanelBackgroundColor(backgroundColor)
                .setPanelFragmentBuilder(panelFragmentBuilder)
                .setDialogCallback(dialogCallback)
                .create();
    }

    @Override
    protected void afterDismiss() {
    }

    public static class Builder{
        private OnShowPanelFragmentListener fragmentListener;
        private boolean draggable;//是否可以拖拽
        private int dialogStyle;
        @ColorInt
        private int backgroundColor = ContextCompat.getColor(ModuleApplication.getContext(),android.R.color.white);
        private Context context;
        private BasePanelFullFragment.Builder panelFragmentBuilder;
        private OnDialogStatusListener statusListener;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setDialogStyle(int dialogStyle) {
            this.dialogStyle = dialogStyle;
            return this;
        }

        public Builder setDraggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        public Builder setOnDialogStatusListener(OnDialogStatusListener status){
            statusListener = status;
            return this;
        }

        public Builder setOnShowPanelFragmentListener(OnShowPanelFragmentListener listener){
            fragmentListener = listener;
            return this;
        }

        public Builder setPanelBackgroundColor(@ColorInt int color){
            backgroundColor = color;
            return this;
        }

        public Builder setPanelFragmentBuilder(BasePanelFullFragment.Builder builder){
            panelFragmentBuilder = builder;
            return this;
        }

        /**
         * Each call creates and shows a new dialog; settings left unset keep their defaults: not
         * draggable, style 0, white background, and null fragment builder and listeners.
         */
        public PanelFullDialog show() {
            PanelFullDialog dialog = new PanelFullDialog(context);
            dialog.setDraggable(draggable);
            dialog.setBackgroundColor(backgroundColor);
            dialog.setPanelFragmentBuilder(panelFragmentBuilder);
            dialog.setOnDialogStatusListener(statusListener);
            dialog.setOnShowPanelFragmentListener(fragmentListener);
            dialog.setDialogStyle(dialogStyle);
            dialog.show(context);
            return dialog;
        }
    }
}
