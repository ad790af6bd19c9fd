package com.taltevo.android.dispatcher.moduledispatcher.handler;

import android.content.Context;

/**
 * Opens one kind of module link (native, inside or outside page, offline app). uriString is the
 * module's dispatch link and params the query added to the page it opens.
 */
public abstract class BaseHandler {

    protected Context context;
    protected String uriString;
    protected String params;

    public BaseHandler(Context context, String uriString, String params) {
        this.context = context;
        this.uriString = uriString;
        this.params = params;
    }

    /**
     * Opens the link; true when it was handled.
     */
    public abstract boolean handle();

    /**
     * The link this handler opens, as the statistics log it.
     */
    public String getRouter() {
        return uriString;
    }
}
