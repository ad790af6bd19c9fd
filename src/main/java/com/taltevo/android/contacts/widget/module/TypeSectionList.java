package com.taltevo.android.contacts.widget.module;

/**
 * A column of type names, each row showing its name.
 */
public class TypeSectionList extends SectionList<String> {

    @Override
    public String getTag(int position) {
        return getItem(position);
    }
}
