/*
 * Fetches a list of regions and sorts them by pinyin name, with the same ordering as the
 * child-region request. onBackgroundResult stores the response list and then calls sortRegions, so
 * getRegionDTOs returns sorted data only after the result has been handled.
 */
package com.taltevo.android.rest.region;

import android.content.Context;

import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.region.ListRegionCommand;
import com.taltevo.rest.region.ListRestResponse;
import com.taltevo.rest.region.RegionDTO;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListRequest extends RestRequestBase {

    private List<RegionDTO> regionDTOs;

    public ListRequest(Context context, ListRegionCommand command) {
        super(context, command);
        setApi("/region/list");
        setResponseClazz(ListRestResponse.class);
        setMethod(0);
    }

    /**
     * Sorts the list in place and skips a null list, so a missing response list stays null.
     */
    private void sortRegions(){
        if(regionDTOs != null) {
            Collections.sort(regionDTOs, pinyinComparator);
        }
    }

    public List<RegionDTO> getRegionDTOs(){
        return regionDTOs;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        ListRestResponse listRestResponse = (ListRestResponse) getRestResponse();
        regionDTOs = listRestResponse.getResponse();
        sortRegions();
    }

    /**
     * Null regions, and those whose pinyin name Utils.isNullString flags, come first and tie with
     * each other; for example, comparing null with "shanghai" gives -1. Named regions are compared
     * with String.compareTo, by UTF-16 code units.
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
