/*
 * Request for one page of the general task list, built from a list command, aimed at the
 * listGeneralTasks API, with its response parsed as ListGeneralTasksRestResponse.
 */
package com.taltevo.android.vendor.modual.task.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.generaltask.ListGeneralTasksCommand;
import com.taltevo.rest.generaltask.ListGeneralTasksRestResponse;

public class ListGeneralTasksRequest extends RestRequestBase {

    private Long currentPageAnchor;
    private boolean needGroup;

    public ListGeneralTasksRequest(Context context, ListGeneralTasksCommand command) {
        super(context, command);
        setApi("/generalTask/listGeneralTasks");
        setResponseClazz(ListGeneralTasksRestResponse.class);
        // Remembers the anchor of the page being asked for and stays null for a null command;
        // needGroup is held only on this object for the caller to read back.
        if (command != null) {
            this.currentPageAnchor = command.getPageAnchor();
        }
    }

    public Long getCurrentPageAnchor() {
        return currentPageAnchor;
    }

    public boolean isNeedGroup() {
        return needGroup;
    }

    public void setNeedGroup(boolean needGroup) {
        this.needGroup = needGroup;
    }
}
