package com.taltevo.android.appwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Gives the widget's grid its items, through a {@link WidgetFactory} per widget.
 */
public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetFactory(getApplicationContext(), intent);
    }
}
