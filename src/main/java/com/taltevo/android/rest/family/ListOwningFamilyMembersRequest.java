/*
 * Sends a ListOwningFamilyMembersCommand to /family/listOwningFamilyMembers and reads the reply as
 * ListOwningFamilyMembersRestResponse; the path, the command and the response all share one name
 * stem.
 */
package com.taltevo.android.rest.family;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.family.ListOwningFamilyMembersCommand;
import com.taltevo.rest.family.ListOwningFamilyMembersRestResponse;

public class ListOwningFamilyMembersRequest extends RestRequestBase {

    public ListOwningFamilyMembersRequest(Context context, ListOwningFamilyMembersCommand cmd) {
        super(context, cmd);
        setApi("/family/listOwningFamilyMembers");
        setResponseClazz(ListOwningFamilyMembersRestResponse.class);
    }
}
