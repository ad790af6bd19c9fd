/*
 * Requests the list of active regions and keeps the returned RegionDTO list, unsorted, for callers
 * to read through getRegionDTOs after the result has been handled.
 */
package com.taltevo.android.rest.region;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.region.ListActiveRegionRestResponse;
import com.taltevo.rest.region.ListRegionCommand;
import com.taltevo.rest.region.RegionDTO;

import java.util.List;

public class ListActiveRegionRequest extends RestRequestBase {

    /**
     * Stays null until onBackgroundResult runs, and stays null if the response carries no list.
     */
    private List<RegionDTO> regionDTOs;

    public ListActiveRegionRequest(Context context, ListRegionCommand command) {
        super(context, command);
        setApi("/region/listActiveRegion");
        setResponseClazz(ListActiveRegionRestResponse.class);
    }

    public List<RegionDTO> getRegionDTOs(){
        return regionDTOs;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        ListActiveRegionRestResponse listActiveRegionResponse = (ListActiveRegionRestResponse) getRestResponse();
        regionDTOs = listActiveRegionResponse.getResponse();
    }
}
