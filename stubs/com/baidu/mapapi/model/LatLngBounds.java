package com.baidu.mapapi.model;

/** Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map), native and not served: a map that shows nothing. */
public final class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    public LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public LatLng getCenter() {
        return new LatLng((northeast.latitude + southwest.latitude) / 2, (northeast.longitude + southwest.longitude) / 2);
    }
}
