package com.taltevo.android.modual.standardlaunchpad.view.oppushview.view;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A push section whose style this version does not know: an empty view, loads nothing.
 */
public class UnSupportView extends OPPushBaseView {

    public UnSupportView(Activity activity) {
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
