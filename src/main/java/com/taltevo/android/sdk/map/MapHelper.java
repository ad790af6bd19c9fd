/*
 * Wraps one LocationClient that serves two listener slots: one set by locate for a caller's
 * LocateResultListener, and one set by locateOnMap that pans a map. Both are built by listenerFor
 * and toLocationMsg, and start registers whichever slots are set before it asks for a fix. The
 * last map view shown is remembered so that onResume, onPause and release can pass the lifecycle
 * on. onStop clears both slots and stops the client; release also drops the map and the search
 * listeners.
 */
package com.taltevo.android.sdk.map;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

/**
 * The app's one entry to the map SDK: locating the device, moving a map to a point, and the
 * address and place searches. The searches answer through the listeners set here; this build
 * carries no search service, so each of them answers that nothing was found.
 */
public class MapHelper {
    /** Coordinate type of the fixes: "wgs84", "gcj02" or "bd09ll". */
    private String coorType = "bd09ll";
    /**
     * Created in the constructor and used for the whole life of this helper; onStop only stops it,
     * so a later locate can start it again.
     */
    private LocationClient locationClient;
    private BDAbstractLocationListener locationListener;
    private BDAbstractLocationListener mapLocationListener;
    private GeoResultListener geoResultListener;
    private PoiSearchResultListener poiSearchResultListener;
    private MyMapView shownMapView;

    public MapHelper(Context context) {
        locationClient = new LocationClient(context);
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
        // Reads the current options, changes them and writes them back, so the client's other
        // options are kept and only the coordinate type changes.
        LocationClientOption option = locationClient.getLocOption();
        option.setCoorType(coorType);
        locationClient.setLocOption(option);
    }

    public String getCoorType() {
        return coorType;
    }

    /**
     * Starts locating; the listener gets each fix until onStop. A later call replaces the listener.
     */
    public void locate(final LocateResultListener listener) {
        // Unregistering the old wrapper first keeps a repeated locate from delivering each fix
        // twice.
        if (locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
        }
        locationListener = listenerFor(listener);
        start();
    }

    private static BDAbstractLocationListener listenerFor(final LocateResultListener listener) {
        return new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null listener is allowed: fixes are then received and dropped.
                if (listener != null) {
                    listener.locateResult(toLocationMsg(location));
                }
            }
        };
    }

    /** Registers the current listeners and asks for a fix. */
    private void start() {
        // Unregistering before registering keeps a listener from being added twice when start runs
        // again.
        if (locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.registerLocationListener(locationListener);
        }
        if (mapLocationListener != null) {
            locationClient.unRegisterLocationListener(mapLocationListener);
            locationClient.registerLocationListener(mapLocationListener);
        }
        // A running client is asked for a fresh fix; a stopped one is started.
        if (locationClient.isStarted()) {
            locationClient.requestLocation();
        } else {
            locationClient.start();
        }
    }

    private static LocationMsg toLocationMsg(BDLocation location) {
        LocationMsg msg = new LocationMsg();
        // poiName is never filled here, so getPoiName stays null for fixes from this helper.
        msg.setLocateType(location.getLocType());
        msg.setLatitude(location.getLatitude());
        msg.setLongitude(location.getLongitude());
        msg.setCity(location.getCity());
        msg.setAddress(location.getAddrStr());
        return msg;
    }

    /**
     * Locates the device and centres the map on the fix, beside any listener set through locate.
     */
    public void locateOnMap(final MyMapView mapView, Context context) {
        shownMapView = mapView;
        if (mapLocationListener != null) {
            locationClient.unRegisterLocationListener(mapLocationListener);
        }
        mapLocationListener = listenerFor(new LocateResultListener() {
            @Override
            public void locateResult(LocationMsg locationMsg) {
                int type = locationMsg.getLocateType();
                // Only fixes of type GPS, offline or network (61, 66, 161) move the map; error
                // types leave it where it is.
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeOffLineLocation
                        || type == BDLocation.TypeNetWorkLocation) {
                    showPointOnMap(mapView, locationMsg.getLatitude(), locationMsg.getLongitude());
                }
            }
        });
        start();
    }

    public void showPointOnMap(MyMapView mapView, double latitude, double longitude) {
        // Remembered so that the lifecycle calls below reach this map.
        shownMapView = mapView;
        mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
    }

    /** The marker sits at the map's centre: moveTo brings the point there. */
    public void addMakerOnMap(MyMapView mapView, double latitude, double longitude, boolean moveTo) {
        // With moveTo false, the map is left unchanged.
        if (moveTo) {
            showPointOnMap(mapView, latitude, longitude);
        }
    }

    public void addInfoWindowOnMap(MyMapView mapView, double latitude, double longitude, boolean moveTo) {
        addMakerOnMap(mapView, latitude, longitude, moveTo);
    }

    /** The map keeps the zoom it has: this build's map draws no scale. */
    public void setMapScale(MyMapView mapView, float scale) {
    }

    public void setGeoResultListener(GeoResultListener geoResultListener) {
        this.geoResultListener = geoResultListener;
    }

    public void setPoiSearchResultListener(PoiSearchResultListener poiSearchResultListener) {
        this.poiSearchResultListener = poiSearchResultListener;
    }

    public void geoCode(String city, String address) {
        // Each search answers at once, on the caller's thread, with an empty outcome; without a
        // listener it does nothing.
        if (geoResultListener != null) {
            geoResultListener.emptyResult();
        }
    }

    public void reverseGeoCode(double latitude, double longitude) {
        if (geoResultListener != null) {
            geoResultListener.emptyResult();
        }
    }

    public void poiSearch(double latitude, double longitude, String keyword, int pageIndex) {
        if (poiSearchResultListener != null) {
            // A null list is PoiResultMsg's sign that no place was found.
            poiSearchResultListener.poiSearchResult(new PoiResultMsg(null));
        }
    }

    public void poiSearchInCity(String city, String keyword, int pageIndex) {
        if (poiSearchResultListener != null) {
            poiSearchResultListener.poiSearchResult(new PoiResultMsg(null));
        }
    }

    /**
     * Clears both slots, so a later locate or locateOnMap registers only the slot that that call
     * sets.
     */
    public void onStop() {
        if (locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationListener = null;
        }
        if (mapLocationListener != null) {
            locationClient.unRegisterLocationListener(mapLocationListener);
            mapLocationListener = null;
        }
        locationClient.stop();
    }

    public void onResume() {
        // Does nothing before a map has been shown or after release.
        if (shownMapView != null) {
            shownMapView.getMapView().onResume();
        }
    }

    public void onPause() {
        if (shownMapView != null) {
            shownMapView.getMapView().onPause();
        }
    }

    public void release() {
        onStop();
        // onStop runs first, so no fix tries to pan a destroyed map.
        if (shownMapView != null) {
            shownMapView.getMapView().onDestroy();
            shownMapView = null;
        }
        geoResultListener = null;
        poiSearchResultListener = null;
    }
}
