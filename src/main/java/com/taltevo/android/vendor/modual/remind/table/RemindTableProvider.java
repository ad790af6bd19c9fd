package com.taltevo.android.vendor.modual.remind.table;

import com.taltevo.android.sdk.widget.smartTable.core.TableProvider;

/**
 * The busy-time table's provider: the table provider's layout and drawing (names fixed at the
 * left, the half-hour columns scrolling, the selection drawn over).
 */
public class RemindTableProvider<T> extends TableProvider<T> {
}
