/*
 * Holds one nullable Byte, myPublishFlag, exposed only by its getter. toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.launchpadbase.indexconfigjson;

import com.taltevo.util.StringHelper;

public class Me {
    private Byte myPublishFlag;

    public Byte getMyPublishFlag() {
        return myPublishFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
