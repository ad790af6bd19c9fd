/*
 * RestResponseBase subclass whose payload is a list of RegionDTO, returned by getResponse and
 * never set here.
 */
package com.taltevo.rest.region;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListRegionByKeywordRestResponse extends RestResponseBase {
    private List<RegionDTO> response;

    public List<RegionDTO> getResponse() {
        return response;
    }
}
