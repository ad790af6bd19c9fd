package com.taltevo.android.contacts.widget.module;

/**
 * A column of time slot names, each row showing its name.
 */
public class TimeSlotSectionList extends SectionList<String> {

    @Override
    public String getTag(int position) {
        return getItem(position);
    }
}
