/*
 * Flattens sections into one list for ListView. Subclasses supply the sections, their row counts,
 * items, views and enabled flags. The base class turns each flat position into a section and a row
 * within it by walking the section counts from the start, so every lookup and getCount takes time
 * in proportion to the number of sections.
 */
package com.taltevo.android.sdk.widget.lettersectionslistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter made of sections: the list shows every section's rows one after another, and
 * LetterSectionsListView draws each section's header view beside the section's rows.
 */
public abstract class BaseSectionsAdapter extends BaseAdapter {

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract Object getItem(int section, int position);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract int getItemViewType(int section, int position);

    public abstract boolean isRowEnabled(int section, int position);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * The section of a list position, or -1 past the last row.
     */
    public int getSectionForPosition(int position) {
        // With counts 3 and 2, position 4 fails 4 < 3, start becomes 3, then 4 < 5 holds, so the
        // result is section 1. An empty section takes no position.
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int count = getCountForSection(section);
            if (position < start + count) {
                return section;
            }
            start += count;
        }
        return -1;
    }

    /**
     * The row of a list position within its section, or -1 past the last row.
     */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int count = getCountForSection(section);
            if (position < start + count) {
                // The same walk: position 4 with counts 3 and 2 gives row 4 - 3 = 1 of section 1.
                return position - start;
            }
            start += count;
        }
        return -1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getCountForSection(section);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int section = getSectionForPosition(position);
        // Past the last row the section is -1, and null is returned without asking the subclass.
        return section < 0 ? null : getItem(section, getPositionInSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // The flat position serves as the id, so a row's id changes when rows are added or removed
        // ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView check isEnabled for each position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int section = getSectionForPosition(position);
        return section >= 0 && isRowEnabled(section, getPositionInSectionForPosition(position));
    }
}
