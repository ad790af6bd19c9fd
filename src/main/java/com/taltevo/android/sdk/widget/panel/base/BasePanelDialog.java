/*
 * Wraps a panel DialogFragment that subclasses build in createDialogFragment, and tracks whether
 * it is showing. show() creates the fragment and attaches it to the activity's fragment manager.
 * The fragment then reports back through dialogCallback, which updates the showing flag, notifies
 * statusListener, runs the afterShow/afterDismiss hooks and forwards each shown panel to
 * showPanelFragmentListener.
 */
package com.taltevo.android.sdk.widget.panel.base;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Panel Dialog
 */
public abstract class BasePanelDialog<T> {

    protected Context context;
    protected int dialogStyle;
    @ColorInt
    protected int backgroundColor;
    protected boolean draggable;
    protected T panelFragmentBuilder;
    protected PanelBaseDialogFragment dialogFragment;
    protected OnDialogStatusListener statusListener;
    /**
     * Set only from dialogCallback, so it becomes true when the fragment reports onShow, not when
     * show() is called.
     */
    private boolean showing;
    private OnShowPanelFragmentListener showPanelFragmentListener;

    public BasePanelDialog(Context context) {
    }

    /**
     * The only writer of the showing flag; a fragment that never receives this callback leaves it
     * false.
     */
    protected PanelBaseDialogFragment.DialogCallback dialogCallback = new PanelBaseDialogFragment.DialogCallback() {
        @Override
        public void onShowPanelFragment(BasePanelFragment panelFragment) {
            dispatchShowPanelFragment(panelFragment);
        }

        @Override
        public void onShow() {
            showing = true;
            if (null != statusListener) {
                statusListener.onShow();
            }
            afterShow();
        }

        @Override
        public void onDismiss() {
            showing = false;
            if (null != statusListener) {
                statusListener.onDismiss();
            }

            afterDismiss();

            // Cleared after afterDismiss, so that hook can still read the context.
            context = null;
        }
    };

    public final void dismiss() {
        // Read once into a local so the check and the call use the same reference;
        // dismissAllowingStateLoss also works after the activity saved its state.
        DialogFragment fragment = dialogFragment;
        if (null != fragment) {
            fragment.dismissAllowingStateLoss();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setDialogStyle(int dialogStyle) {
        this.dialogStyle = dialogStyle;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setOnDialogStatusListener(OnDialogStatusListener listener) {
        statusListener = listener;
    }

    public void setOnShowPanelFragmentListener(OnShowPanelFragmentListener listener) {
        showPanelFragmentListener = listener;
    }

    public void setPanelFragmentBuilder(T builder) {
        this.panelFragmentBuilder = builder;
    }


    public void show(Context context) {
        dialogFragment = createDialogFragment(context);
        // For a context that is not a FragmentActivity, the fragment is created but never shown,
        // so no callbacks arrive.
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            // The tag is this object's hash code as a string, giving each dialog instance its own
            // tag.
            dialogFragment.show(fragmentActivity.getSupportFragmentManager(), hashCode() + "");
        }
    }


    protected void dispatchShowPanelFragment(BasePanelFragment panelFragment) {
        if (null != showPanelFragmentListener) {
            showPanelFragmentListener.onShowPanelFragment(panelFragment);
        }
    }

    protected abstract PanelBaseDialogFragment createDialogFragment(Context context);

    /**
     * Called after the dialog has been dismissed and the listener notified.
     */
    protected void afterDismiss() {

    }

    /**
     * Called after the dialog has been shown and the listener notified.
     */
    protected void afterShow() {

    }


}
