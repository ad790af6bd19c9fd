/*
 * Wraps a ListNextBranchesResponse as the RestResponseBase payload, so the node list sits one
 * level deeper.
 */
package com.taltevo.rest.flow;

import com.taltevo.rest.RestResponseBase;

public class ListNextBranchesRestResponse extends RestResponseBase {
    private ListNextBranchesResponse response;

    public ListNextBranchesResponse getResponse() {
        return response;
    }
}
