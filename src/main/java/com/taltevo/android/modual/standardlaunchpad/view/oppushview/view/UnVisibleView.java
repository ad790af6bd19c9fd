package com.taltevo.android.modual.standardlaunchpad.view.oppushview.view;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The push section style that is not shown: an empty view, loads nothing.
 */
public class UnVisibleView extends OPPushBaseView {

    public UnVisibleView(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        return new View(context);
    }

    @Override
    public void changeCursor(Cursor cursor) {
    }
}
