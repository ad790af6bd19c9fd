/*
 * Base for launchpad list views: a subclass builds its view in getView and then receives data
 * through changeCursor, while this class keeps the Activity as context and the latest module id.
 */
package com.taltevo.android.modual.standardlaunchpad.view.oppushview.view;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract  class OPPushBaseView {
    protected Context context;

    protected Long moduleId;

    public OPPushBaseView(Activity context) {
        this.context = context;
    }

    public abstract View getView(LayoutInflater inflater, ViewGroup container);

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public abstract void changeCursor(Cursor cursor);
}
