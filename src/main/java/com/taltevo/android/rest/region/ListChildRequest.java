/*
 * Lists a region's child regions and sorts them by pinyin name before exposing them.
 * onBackgroundResult stores the response list and sorts it in place with pinyinComparator, so
 * getRegionDTOs returns the sorted list once the result has been handled.
 */
package com.taltevo.android.rest.region;

import android.content.Context;

import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.region.ListChildrenRestResponse;
import com.taltevo.rest.region.ListRegionCommand;
import com.taltevo.rest.region.RegionDTO;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListChildRequest extends RestRequestBase {

    private List<RegionDTO> regionDTOs;

    public ListChildRequest(Context context, ListRegionCommand command) {
        super(context, command);
        setApi("/region/listChildren");
        setResponseClazz(ListChildrenRestResponse.class);
        setMethod(0);
    }

    public List<RegionDTO> getRegionDTOs(){
        return regionDTOs;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        ListChildrenRestResponse listChildrenRestResponse = (ListChildrenRestResponse) getRestResponse();
        regionDTOs = listChildrenRestResponse.getResponse();

        // A null response list stays null rather than being replaced by an empty list.
        if (regionDTOs != null) {
            Collections.sort(regionDTOs, pinyinComparator);
        }
    }

    /**
     * Regions that are null, or whose pinyin name Utils.isNullString flags, sort first and tie
     * with each other. All others use String.compareTo, which is case-sensitive, so "Beijing"
     * sorts before "beijing". Collections.sort is stable, so tied regions keep the server's order.
     */
    private Comparator<RegionDTO> pinyinComparator = new Comparator<RegionDTO>() {
        @Override
        public int compare(RegionDTO regionDTO, RegionDTO t1) {
            boolean noName = regionDTO == null || Utils.isNullString(regionDTO.getPinyinName());
            boolean t1NoName = t1 == null || Utils.isNullString(t1.getPinyinName());
            if (noName || t1NoName) {
                return noName == t1NoName ? 0 : (noName ? -1 : 1);
            }
            return regionDTO.getPinyinName().compareTo(t1.getPinyinName());
        }
    };
}
