/*
 * Shows a panel dialog built on BasePanelDialog through PanelHalfDialogFragment, adding an
 * outside-touch setting to the inherited draggable flag, style, fragment builder and callback. The
 * nested Builder takes an Activity and gathers settings, and show() creates the dialog, copies
 * them onto it and shows it at once.
 */
package com.taltevo.android.sdk.widget.panel.dialog;

import android.app.Activity;
import android.content.Context;

import com.taltevo.android.sdk.widget.panel.base.BasePanelDialog;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.panel.base.OnDialogStatusListener;
import com.taltevo.android.sdk.widget.panel.base.OnShowPanelFragmentListener;
import com.taltevo.android.sdk.widget.panel.base.PanelBaseDialogFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelHalfDialogFragment;

public class PanelHalfDialog extends BasePanelDialog<BasePanelHalfFragment.Builder> {

    /**
     * Defaults to true here and in the Builder, so outside touch stays enabled unless turned off.
     */
    private boolean outsideTouchable = true;

    public PanelHalfDialog(Context context) {
        super(context);
    }

    @Override
    protected PanelBaseDialogFragment createDialogFragment(Context context) {
        // Built from the current fields, so setOutsideTouchable and the other setters only affect
        // fragments created after they are called; unlike the full-screen variant, no background
        // color is passed.
        return new PanelHalfDialogFragment.Builder(context)
                .setDraggable(draggable)
                .setOutsideTouchable(outsideTouchable)
                .setPanelFragmentBuilder(panelFragmentBuilder)
                .setDialogCallback(dialogCallback)
                .setDialogStyle(dialogStyle)
                .create();
    }

    public void setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
    }

    @Override
    protected void afterDismiss() {

    }

    public static class Builder{
        private OnShowPanelFragmentListener fragmentListener;
        private int dialogStyle;
        private boolean draggable = false;//是否可以拖拽
        private Activity activity;
        private boolean outsideTouchable = true;
        private BasePanelHalfFragment.Builder panelFragmentBuilder;
        private OnDialogStatusListener statusListener;

        /**
         * Takes an Activity rather than any Context and uses it both to create and to show the
         * dialog.
         */
        public Builder(Activity activity){
            this.activity = activity;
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

        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public Builder setPanelFragmentBuilder(BasePanelHalfFragment.Builder builder) {
            panelFragmentBuilder = builder;
            return this;
        }

        /**
         * Each call creates and shows a new dialog; unset values keep their defaults: not
         * draggable, style 0, outside touch on, and null fragment builder and listeners.
         */
        public PanelHalfDialog show(){
            PanelHalfDialog dialog = new PanelHalfDialog(activity);
            dialog.setDraggable(draggable);
            dialog.setOutsideTouchable(outsideTouchable);
            dialog.setPanelFragmentBuilder(panelFragmentBuilder);
            dialog.setOnDialogStatusListener(statusListener);
            dialog.setOnShowPanelFragmentListener(fragmentListener);
            dialog.setDialogStyle(dialogStyle);
            dialog.show(activity);
            return dialog;
        }
    }
}
