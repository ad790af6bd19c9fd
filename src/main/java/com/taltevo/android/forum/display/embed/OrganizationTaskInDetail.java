package com.taltevo.android.forum.display.embed;

import android.app.Activity;

import com.taltevo.android.forum.PostHandler;

/**
 * The organization task embed on the detail page: the same status line as in the list.
 */
public class OrganizationTaskInDetail extends OrganizationTask {

    public OrganizationTaskInDetail(Activity activity, PostHandler handler, byte viewType) {
        super(activity, handler, viewType);
    }
}
