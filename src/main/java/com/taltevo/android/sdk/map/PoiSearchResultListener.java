package com.taltevo.android.sdk.map;

/**
 * Gets one page of a place search.
 */
public interface PoiSearchResultListener {
    void poiSearchResult(PoiResultMsg poiResultMsg);
}
