/*
 * Wraps a floor number as a selectable entry. Its id is the number itself, which may be negative,
 * its label is the aclink_floor_number string formatted with it through the owning activity, and
 * getArg returns the item.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.widget.selector.ISelectAble;

class FloorSelectItem implements ISelectAble {
    final int floorNumber;
    final SearchSpaceActivity outer;

    FloorSelectItem(SearchSpaceActivity searchSpaceActivity, int i) {
        this.outer = searchSpaceActivity;
        this.floorNumber = i;
    }

    @Override
    public long getId() {
        return floorNumber;
    }

    @Override
    public String getName() {
        return outer.getString(R.string.aclink_floor_number, floorNumber);
    }

    @Override
    public Object getArg() {
        return this;
    }
}
