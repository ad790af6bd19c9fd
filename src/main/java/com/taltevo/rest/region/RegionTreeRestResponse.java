/*
 * RestResponseBase subclass whose payload is one RegionTreeDTO node.
 */
package com.taltevo.rest.region;

import com.taltevo.rest.RestResponseBase;

public class RegionTreeRestResponse extends RestResponseBase {
    private RegionTreeDTO response;

    public RegionTreeDTO getResponse() {
        return response;
    }
}
