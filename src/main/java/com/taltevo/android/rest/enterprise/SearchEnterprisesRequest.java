/*
 * Searches enterprises through /userAuth/searchEnterprise and keeps a copy of the command's
 * keyword, readable through getKeyWord once the request is built.
 */
package com.taltevo.android.rest.enterprise;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.userauth.UserAuthSearchEnterpriseCommand;
import com.taltevo.rest.userauth.controller.SearchEnterpriseRestResponse;

public class SearchEnterprisesRequest extends RestRequestBase {
    private String keyword;

    public SearchEnterprisesRequest(Context context, UserAuthSearchEnterpriseCommand command) {
        super(context, command);
        setApi("/userAuth/searchEnterprise");
        setResponseClazz(SearchEnterpriseRestResponse.class);

        // With a null command, keyword stays null and getKeyWord returns null.
        if(command != null) {
            keyword = command.getKeyword();
        }
    }

    public String getKeyWord(){
        return keyword;
    }
}
