package com.taltevo.android.vendor.modual.search;

/**
 * Constants shared by the search screens.
 */
public interface SearchConstant {
}
