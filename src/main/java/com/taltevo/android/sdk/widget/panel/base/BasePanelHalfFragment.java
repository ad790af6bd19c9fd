/*
 * Base for half-screen panel fragments that can push further half panels over themselves. A
 * Builder carries the class name, arguments and heights for the next panel. actionNextPanel
 * creates that class through the fragment factory and writes the heights and flags into its
 * arguments. It then adds the new panel over this one in the same container, with a back stack
 * entry. Later, applyHeight reads those argument keys back and hands the dialog callback either
 * the fixed height or the minimum and maximum.
 */
package com.taltevo.android.sdk.widget.panel.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.utils.Utils;

/**
 * Half-screen panel: its height is the builder's fixed height, or grows with its content between
 * the builder's minimum and maximum. It can push further half panels on top of itself.
 */
public abstract class BasePanelHalfFragment extends BasePanelFragment {

    /**
     * Heights are plain ints that default to 0; applyHeight treats only a fixedHeight above 0 as
     * fixed, otherwise it passes min and max on as they are.
     */
    public static class Builder {
        private String panelClassName;
        private Bundle panelArguments;
        private int minHeight;
        private int maxHeight;
        private int fixedHeight;

        public String getPanelClassName() {
            return panelClassName;
        }

        public Bundle getPanelArguments() {
            return panelArguments;
        }

        public int getMinHeight() {
            return minHeight;
        }

        public int getMaxHeight() {
            return maxHeight;
        }

        public int getFixedHeight() {
            return fixedHeight;
        }

        public Builder setPanelClassName(String panelClassName) {
            this.panelClassName = panelClassName;
            return this;
        }

        public Builder setPanelArguments(Bundle panelArguments) {
            this.panelArguments = panelArguments;
            return this;
        }

        public Builder setMinHeight(int minHeight) {
            this.minHeight = minHeight;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setFixedHeight(int fixedHeight) {
            this.fixedHeight = fixedHeight;
            return this;
        }
    }

    /**
     * Time in ms of the last accepted push; it starts at 0, so the first push is never held back
     * by the 300 ms check.
     */
    private long lastActionTime;

    /**
     * Pushes the builder's panel over this one (ignored within 300 ms of the last push).
     */
    public final void actionNextPanel(Builder builder) {
        // Pushing needs a live activity for the fragment manager and class loader below, so a
        // finishing activity or a null builder does nothing.
        if (builder == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Taps close together are dropped: with a push at t=1000, a tap at 1250 is ignored (250 <=
        // 300), and one at 1301 goes through.
        if (now - lastActionTime <= 300L) {
            return;
        }
        // The stamp is set before the class name is checked, so a push with no class name still
        // blocks another push for the next 300 ms.
        lastActionTime = now;
        if (Utils.isNullString(builder.panelClassName)) {
            return;
        }
        // The class is built by name through the fragment factory; a class that is not a
        // BasePanelHalfFragment is silently dropped by the check below.
        Fragment fragment = getParentFragmentManager().getFragmentFactory().instantiate(getContext().getClassLoader(), builder.panelClassName);
        if (fragment instanceof BasePanelHalfFragment) {
            Bundle arguments = builder.panelArguments == null ? new Bundle() : builder.panelArguments;
            // The bundle is stored back in the builder, so the builder and the new panel share it,
            // and reusing the builder sees the keys written here.
            builder.panelArguments = arguments;
            arguments.putInt("minHeight", builder.minHeight);
            arguments.putInt("maxHeight", builder.maxHeight);
            arguments.putInt("fixedHeight", builder.fixedHeight);
            // A pushed panel takes this panel's draggable flag, and isTopLevelPanel false marks it
            // as not the first panel of the dialog.
            arguments.putBoolean("draggable", isDraggable());
            arguments.putBoolean("isTopLevelPanel", false);
            BasePanelHalfFragment nextFragment = (BasePanelHalfFragment) fragment;
            nextFragment.setArguments(arguments);
            nextFragment.setDialogCallback(dialogCallback);
            // Listeners hear of the new panel before the transaction below is committed.
            dispatchShowPanelFragment(nextFragment);
            // This panel is hidden, not removed, so its view and state stay and popping the back
            // stack shows it again; commitAllowingStateLoss lets a push after state saving go
            // ahead without throwing.
            getParentFragmentManager().beginTransaction()
                    .hide(this)
                    .add(R.id.layout_panel_fragment, nextFragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void applyHeight(PanelBaseDialogFragment.Callback callback) {
        Bundle arguments = getArguments();
        // With no arguments, every height reads as 0, so the min/max branch runs with 0 and 0.
        int fixedHeight = arguments == null ? 0 : arguments.getInt("fixedHeight", 0);
        if (fixedHeight > 0) {
            callback.changeHeight(fixedHeight);
        } else {
            callback.changeHeight(arguments == null ? 0 : arguments.getInt("minHeight", 0),
                    arguments == null ? 0 : arguments.getInt("maxHeight", 0));
        }
    }

    @Override
    boolean isFullPanel() {
        return false;
    }
}
