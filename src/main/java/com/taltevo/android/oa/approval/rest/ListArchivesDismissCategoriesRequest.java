/*
 * Calls the archives endpoint with no command, only a context, and parses the reply as the list of
 * dismissal categories.
 */
package com.taltevo.android.oa.approval.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.officeauto.archives.ArchivesListArchivesDismissCategoriesRestResponse;

/**
 * The categories of a dismissal.
 */
public class ListArchivesDismissCategoriesRequest extends RestRequestBase {

    public ListArchivesDismissCategoriesRequest(Context context) {
        super(context);
        setApi("/archives/listArchivesDismissCategories");
        setResponseClazz(ArchivesListArchivesDismissCategoriesRestResponse.class);
    }
}
