package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map), native and not served: a map that shows nothing. */
public final class MapStatus {
    /** The map's centre. */
    public final LatLng target;
    public final float zoom;
    /** The area shown: nothing is drawn, so it is just the centre. */
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        this.bound = new LatLngBounds(target, target);
    }
}
