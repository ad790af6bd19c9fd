/*
 * Event object wrapping an Android Context, which is set once at construction and exposed
 * read-only.
 */
package com.taltevo.android.vendor.modual.task.event;

import android.content.Context;

public class SearchTaskSuccessEvent {

    private Context context;

    public SearchTaskSuccessEvent(Context context){
        this.context = context;
    }

    public Context getContext(){
        return context;
    }
}
