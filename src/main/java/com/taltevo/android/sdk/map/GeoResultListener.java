package com.taltevo.android.sdk.map;

/**
 * Gets the outcome of a geocode (address to point) or reverse geocode (point to address); an
 * empty result when the search found nothing.
 */
public interface GeoResultListener {
    void geoResult(GeoResultMsg geoResultMsg);

    void reverseGeoResult(ReverseGeoResultMsg reverseGeoResultMsg);

    void emptyResult();
}
