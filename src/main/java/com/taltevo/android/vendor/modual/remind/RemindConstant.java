package com.taltevo.android.vendor.modual.remind;

/**
 * Constants shared by the remind screens.
 */
public interface RemindConstant {
}
