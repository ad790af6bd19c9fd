/*
 * RestResponseBase subclass wrapping a GetGroupMemberSnapshotResponse, exposed by getter only.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

public class GetGroupMemberSnapshotRestResponse extends RestResponseBase {
    private GetGroupMemberSnapshotResponse response;

    public GetGroupMemberSnapshotResponse getResponse() {
        return response;
    }
}
