/*
 * RestResponseBase subclass whose payload is a list of RegionCodeDTO, readable through getResponse
 * only.
 */
package com.taltevo.rest.region;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListRegionCodesRestResponse extends RestResponseBase {
    private List<RegionCodeDTO> response;

    public List<RegionCodeDTO> getResponse() {
        return response;
    }
}
