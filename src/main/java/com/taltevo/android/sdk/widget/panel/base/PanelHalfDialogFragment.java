/*
 * Half-screen form of the panel dialog: isFullPanel is fixed to false. addPanelFragment creates
 * the named panel class through the child fragment manager's factory, accepts only a
 * BasePanelHalfFragment, and hands it the height limits read from the arguments. The Builder takes
 * the class name, panel arguments and heights from the panel fragment builder and packs them with
 * its own options into the arguments the base class reads in onCreate.
 */
package com.taltevo.android.sdk.widget.panel.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.utils.Utils;

public class PanelHalfDialogFragment extends PanelBaseDialogFragment {

    @Override
    final boolean isFullPanel() {
        return false;
    }

    @Override
    final boolean addPanelFragment() {
        // An empty name returns false, which makes the base dialog dismiss itself.
        if (Utils.isNullString(panelClassName)) {
            return false;
        }

        // A fragment of any type other than BasePanelHalfFragment returns false, and no
        // transaction is made.
        Fragment fragment = getChildFragmentManager().getFragmentFactory().instantiate(getActivity().getClassLoader(), panelClassName);
        if (fragment instanceof BasePanelHalfFragment) {
            BasePanelHalfFragment panelHalfFragment = (BasePanelHalfFragment)fragment;

            if (panelArguments == null) {
                panelArguments = new Bundle();
            }

            // The heights go to the panel fragment as given, with 0 meaning that the builder set
            // none; these values overwrite the same keys in the caller's panel arguments.
            panelArguments.putInt("maxHeight", maxHeight);
            panelArguments.putInt("minHeight", minHeight);
            panelArguments.putInt("fixedHeight", fixedHeight);
            panelArguments.putBoolean("draggable", draggable);
            panelArguments.putBoolean("isTopLevelPanel", true);

            panelHalfFragment.setArguments(panelArguments);
            panelHalfFragment.setPanelCallback(panelCallback);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.layout_panel_fragment, panelHalfFragment);
            // This leaves one back stack entry, so a back press with nothing consumed closes the
            // whole dialog.
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
            return true;
        }

        return false;
    }

    public static class Builder {
        /**
         * 点击外部可关闭
         */
        private boolean outsideTouchable = true;
        /**
         * 可下拉关闭
         */
        private boolean draggable;
        /**
         * 面板fragment
         */
        private BasePanelHalfFragment.Builder panelFragmentBuilder;

        private PanelBaseDialogFragment.DialogCallback dialogCallback;

        private int dialogStyle;

        public Builder(Context context) {

        }

        /**
         * No backgroundColor is written, so the panel background falls back to white in
         * readArguments.
         */
        public PanelHalfDialogFragment create() {
            PanelHalfDialogFragment panelHalfDialogFragment = new PanelHalfDialogFragment();

            Bundle arguments = new Bundle();
            arguments.putBoolean("draggable", draggable);
            arguments.putBoolean("outsideTouchable", outsideTouchable);
            // setPanelFragmentBuilder must be called before create, because the class name,
            // arguments and heights are all read from it.
            arguments.putString("panelClassName", panelFragmentBuilder.getPanelClassName());
            arguments.putBundle("panelArguments", panelFragmentBuilder.getPanelArguments());
            arguments.putInt("minHeight", panelFragmentBuilder.getMinHeight());
            arguments.putInt("maxHeight", panelFragmentBuilder.getMaxHeight());
            arguments.putInt("fixedHeight", panelFragmentBuilder.getFixedHeight());

            // 0 leaves the choice to the base class, which then uses DialogFull_PanelHalf.
            arguments.putInt("dialogStyle", dialogStyle);

            panelHalfDialogFragment.setArguments(arguments);
            panelHalfDialogFragment.dialogCallback = dialogCallback;

            return panelHalfDialogFragment;
        }

        public Builder setDialogCallback(PanelBaseDialogFragment.DialogCallback callback) {
            this.dialogCallback = callback;
            return this;
        }

        public Builder setDialogStyle(int dialogStyle) {
            this.dialogStyle = dialogStyle;
            return this;
        }

        public Builder setDraggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setPanelFragmentBuilder(BasePanelHalfFragment.Builder fragmentBuilder) {
            this.panelFragmentBuilder = fragmentBuilder;
            return this;
        }
    }
}
