/*
 * Wraps a CheckForumModuleAppAdminResponse as the RestResponseBase payload; getResponse may return
 * null before getFlag can be reached.
 */
package com.taltevo.rest.forum;

import com.taltevo.rest.RestResponseBase;

public class CheckForumModuleAppAdminRestResponse extends RestResponseBase {
    private CheckForumModuleAppAdminResponse response;

    public CheckForumModuleAppAdminResponse getResponse() {
        return response;
    }
}
