/*
 * Lets one panel open another on top of itself in the same container, keeping the previous panel
 * on the fragment back stack. actionNextPanel instantiates the target class by name, passes on the
 * current draggable setting, marks the new panel as not top level, wires it to the same dialog
 * callback and announces it. It then hides this panel and adds the new one. onCreateAnimation
 * supplies the animations for those open and close transitions.
 */
package com.taltevo.android.sdk.widget.panel.base;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.utils.Utils;

/**
 * Panel fragment that can push further panels on top of itself via the back stack.
 */
public abstract class BasePanelFullFragment extends BasePanelFragment {

    public static class Builder {
        private String panelClassName;
        private Bundle panelArguments;

        public Bundle getPanelArguments() {
            return panelArguments;
        }

        public String getPanelClassName() {
            return panelClassName;
        }

        public Builder setPanelArguments(Bundle panelArguments) {
            this.panelArguments = panelArguments;
            return this;
        }

        public Builder setPanelClassName(String panelClassName) {
            this.panelClassName = panelClassName;
            return this;
        }
    }

    /**
     * Time of the last accepted call in milliseconds; zero at first, so the first call passes the
     * check.
     */
    private long lastActionTime;

    public final void actionNextPanel(final Builder builder) {
        if (null == builder) {
            return;
        }

        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }

        // Ignore repeated calls within 300 ms
        long nowTs = System.currentTimeMillis();
        // Example: accepted at 1000, a call at 1250 gives 250 and is ignored, while one at 1301
        // proceeds; ignored calls leave the timestamp unchanged.
        if (nowTs - lastActionTime <= 300L) {
            return;
        }
        // Stamped before the class name is checked, so a failed attempt still blocks the next 300
        // ms.
        lastActionTime = nowTs;

        if (!Utils.isNullString(builder.panelClassName)) {
            // A class that is not a BasePanelFragment is dropped without error.
            Fragment fragment = getFragmentManager().getFragmentFactory().instantiate(getContext().getClassLoader(), builder.panelClassName);

            if (fragment instanceof BasePanelFragment) {
                BasePanelFragment nextFragment = (BasePanelFragment) fragment;
                if (null == builder.panelArguments) {
                    // The caller's bundle is written into, so the flags below end up in its
                    // builder.
                    builder.panelArguments = new Bundle();
                }
                builder.panelArguments.putBoolean("draggable", isDraggable());
                builder.panelArguments.putBoolean("isTopLevelPanel", false);
                nextFragment.setArguments(builder.panelArguments);
                nextFragment.setDialogCallback(dialogCallback);
                dispatchShowPanelFragment(nextFragment);
                // Hiding keeps this panel's state; popping the back-stack entry removes the new
                // panel and shows this one again.
                getFragmentManager().beginTransaction()
                        .hide(this)
                        .add(R.id.layout_panel_fragment, nextFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A pop reverses the open transit into a close, selecting the close animations; other
        // transits return null.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            if (enter) {
                return AnimationUtils.loadAnimation(this.getContext(), R.anim.activity_open_enter);
            } else {
                return AnimationUtils.loadAnimation(this.getContext(), R.anim.activity_open_exit);
            }
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            if (enter) {
                return AnimationUtils.loadAnimation(this.getContext(), R.anim.activity_close_enter);
            } else {
                return AnimationUtils.loadAnimation(this.getContext(), R.anim.activity_close_exit);
            }
        }
        return null;
    }

    @Override
    boolean isFullPanel() {
        return true;
    }
}
