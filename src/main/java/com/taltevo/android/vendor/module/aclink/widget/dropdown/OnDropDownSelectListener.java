package com.taltevo.android.vendor.module.aclink.widget.dropdown;

/**
 * Told which row of a DropDownMenu's list was picked.
 */
public interface OnDropDownSelectListener {
    void onItemSelected(DropDownMenu dropDownMenu, int position);
}
