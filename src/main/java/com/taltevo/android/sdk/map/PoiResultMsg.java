package com.taltevo.android.sdk.map;

import java.util.List;

/**
 * One page of places; a null list when the search found none.
 */
public class PoiResultMsg {
    private List<PoiMsg> poiInfoList;

    public PoiResultMsg(List<PoiMsg> poiInfoList) {
        this.poiInfoList = poiInfoList;
    }

    public List<PoiMsg> getPoiInfoList() {
        return poiInfoList;
    }
}
