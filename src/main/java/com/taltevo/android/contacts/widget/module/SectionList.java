package com.taltevo.android.contacts.widget.module;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of a SectionSelectView: its items, the one selected (null for none), and the
 * colours of the column, its rows and its selection mark.
 */
public abstract class SectionList<T> {
    public List<T> dtoList = new ArrayList<>();
    public Integer currentSelectedPosition;

    public int listBackgroundColor;
    public int defaultItemColor;
    public int defaultTextColor;
    public int selectedItemColor;
    public int selectedTextColor;
    public int selectedDotColor;

    public T getItem(int position) {
        return dtoList.get(position);
    }

    /**
     * The text the row at this position shows.
     */
    public abstract String getTag(int position);
}
