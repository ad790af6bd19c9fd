/*
 * Full-screen form of the panel dialog: isFullPanel is fixed to true. addPanelFragment creates the
 * named panel class through the child fragment manager's factory and accepts only a
 * BasePanelFullFragment. The Builder packs its options into the arguments Bundle that the base
 * class reads in onCreate, and hands dialogCallback over directly.
 */
package com.taltevo.android.sdk.widget.panel.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.utils.Utils;

public class PanelFullDialogFragment extends PanelBaseDialogFragment {

    @Override
    final boolean isFullPanel() {
        return true;
    }

    @Override
    final boolean addPanelFragment() {
        // An empty name returns false, which makes the base dialog dismiss itself.
        if (Utils.isNullString(panelClassName)) {
            return false;
        }

        // The class is loaded with the activity's class loader; a fragment of any other type
        // returns false.
        Fragment fragment = getChildFragmentManager().getFragmentFactory().instantiate(getActivity().getClassLoader(), panelClassName);
        if (fragment instanceof BasePanelFullFragment) {
            BasePanelFullFragment panelFullFragment = (BasePanelFullFragment)fragment;

            if (panelArguments == null) {
                panelArguments = new Bundle();
            }
            // These values overwrite the same keys in the caller's panel arguments;
            // isTopLevelPanel marks the first panel.
            panelArguments.putBoolean("draggable", draggable);
            panelArguments.putBoolean("isTopLevelPanel", true);

            panelArguments.putInt("backgroundColor", backgroundColor);

            panelFullFragment.setArguments(panelArguments);
            panelFullFragment.setPanelCallback(panelCallback);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.layout_panel_fragment, panelFullFragment);
            // This leaves one back stack entry, which the base dialog's back handling treats as
            // closing the whole dialog.
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
            return true;
        }

        return false;
    }

    public static class Builder {
        @ColorInt
        private int backgroundColor = ContextCompat.getColor(ModuleApplication.getContext(), android.R.color.white);
        /**
         * 可下拉关闭
         */
        private boolean draggable;
        /**
         * 面板fragment
         */
        private BasePanelFullFragment.Builder panelFragmentBuilder;

        private PanelBaseDialogFragment.DialogCallback dialogCallback;

        private int dialogStyle;

        public Builder(Context context) {

        }

        public PanelFullDialogFragment create() {
            PanelFullDialogFragment panelFullDialogFragment = new PanelFullDialogFragment();

            Bundle arguments = new Bundle();
            arguments.putBoolean("draggable", draggable);
            // setPanelFragmentBuilder must be called before create, because the class name and
            // arguments are read from it. outsideTouchable and the heights are not written, so
            // readArguments falls back to true and 0.
            arguments.putString("panelClassName", panelFragmentBuilder.getPanelClassName());
            arguments.putBundle("panelArguments", panelFragmentBuilder.getPanelArguments());


            arguments.putInt("backgroundColor", backgroundColor);
            // 0 leaves the choice to the base class, which then uses DialogFull_PanelFull.
            arguments.putInt("dialogStyle", dialogStyle);

            panelFullDialogFragment.setArguments(arguments);
            panelFullDialogFragment.dialogCallback = dialogCallback;

            return panelFullDialogFragment;
        }

        public Builder setDialogCallback(PanelBaseDialogFragment.DialogCallback callback) {
            this.dialogCallback = callback;
            return this;
        }

        public Builder setPanelBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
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

        public Builder setPanelFragmentBuilder(BasePanelFullFragment.Builder fragmentBuilder) {
            this.panelFragmentBuilder = fragmentBuilder;
            return this;
        }
    }
}
