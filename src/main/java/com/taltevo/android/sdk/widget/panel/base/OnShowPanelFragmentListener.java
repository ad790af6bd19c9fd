package com.taltevo.android.sdk.widget.panel.base;

/**
 * Told each time a panel dialog pushes a new panel fragment.
 */
public interface OnShowPanelFragmentListener {
    void onShowPanelFragment(BasePanelFragment panelFragment);
}
