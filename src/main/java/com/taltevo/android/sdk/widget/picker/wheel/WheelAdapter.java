/*
 * Holds the title strings a WheelView shows and tells the one observer, set by
 * WheelView.setAdapter, whenever the list is replaced.
 */
package com.taltevo.android.sdk.widget.picker.wheel;

import java.util.ArrayList;
import java.util.List;

/**
 * The titles a WheelView shows. A new title list redraws the wheel it is set on.
 */
public class WheelAdapter {

    interface Observer {
        void onChanged();
    }

    /**
     * Titles are copied in, so later changes to the caller's list do not reach the wheel.
     */
    private final List<String> titleList = new ArrayList<>();
    private Observer observer;

    public void setTitleList(List<String> titles) {
        titleList.clear();
        if (titles != null) {
            titleList.addAll(titles);
        }
        if (observer != null) {
            observer.onChanged();
        }
    }

    public int getItemsCount() {
        return titleList.size();
    }

    public String getItem(int index) {
        // An index out of range returns an empty string instead of throwing.
        return index >= 0 && index < titleList.size() ? titleList.get(index) : "";
    }

    /**
     * Only one observer is kept; setting another replaces the first.
     */
    void setObserver(Observer observer) {
        this.observer = observer;
    }
}
