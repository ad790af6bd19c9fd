package com.taltevo.android.vendor.modual.park.apply.event;

/**
 * A brand was selected in the category list; its series are loaded by parent id.
 */
public class SelectCategoryEvent {
    public Long id;

    public SelectCategoryEvent(Long id) {
        this.id = id;
    }
}
