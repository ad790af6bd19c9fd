/*
 * Searches regions by keyword and keeps the server's RegionDTO list in the order returned, with no
 * sorting, unlike the list and listChildren requests. Callers read it through getRegionDTOs after
 * onBackgroundResult has run. Before that, or when the response holds no list, it is null.
 */
package com.taltevo.android.rest.region;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.region.ListRegionByKeywordRestResponse;
import com.taltevo.rest.region.ListRegionCommand;
import com.taltevo.rest.region.RegionDTO;

import java.util.List;

public class ListRegionByKeywordRequest extends RestRequestBase {

    private List<RegionDTO> regionDTOs;

    public ListRegionByKeywordRequest(Context context, ListRegionCommand command) {
        super(context, command);
        setApi("/region/listRegionByKeyword");
        setResponseClazz(ListRegionByKeywordRestResponse.class);
        setMethod(0);
    }

    public List<RegionDTO> getRegionDTOs(){
        return regionDTOs;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        ListRegionByKeywordRestResponse listRegionByKeywordRestResponse = (ListRegionByKeywordRestResponse) getRestResponse();
        regionDTOs = listRegionByKeywordRestResponse.getResponse();
    }
}
