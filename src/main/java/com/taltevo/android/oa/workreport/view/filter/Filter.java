package com.taltevo.android.oa.workreport.view.filter;

import android.content.ContentValues;
import android.view.View;

/**
 * One section of a filter popup: its view, the values it sets, and a reset.
 */
public interface Filter {

    View getFilterView();

    // null when the section sets nothing
    ContentValues getValues();

    void setValues(ContentValues contentValues);

    void reset();
}
