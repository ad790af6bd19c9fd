package com.taltevo.android.sdk.widget.panel.base;

/**
 * Marker for the panel dialogs. The panel states they use are BottomSheetBehavior's:
 * 3 expanded (panel shown), 4 collapsed at peek height 0 (panel closed), 1 dragging.
 */
public interface PanelConstants {
}
