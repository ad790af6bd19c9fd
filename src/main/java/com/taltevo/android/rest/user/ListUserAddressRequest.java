/*
 * Requests /user/listUserAddress through RestRequestBase with a ListAddressUsersCommand. The reply
 * is typed as ListUserAddressRestResponse, whose name differs from the command's.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.ListAddressUsersCommand;
import com.taltevo.rest.user.ListUserAddressRestResponse;

public class ListUserAddressRequest extends RestRequestBase {

    public ListUserAddressRequest(Context context, ListAddressUsersCommand cmd) {
        super(context, cmd);
        setApi("/user/listUserAddress");
        setResponseClazz(ListUserAddressRestResponse.class);
    }
}
