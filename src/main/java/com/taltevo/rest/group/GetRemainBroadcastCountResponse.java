/*
 * Payload holding a single Integer count, which is null until assigned, readable through a getter.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class GetRemainBroadcastCountResponse {
    private Integer count;

    public Integer getCount() {
        return count;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
