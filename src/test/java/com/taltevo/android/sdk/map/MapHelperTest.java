/*
 * Checks MapHelper against the location client's last known location, which the tests set as a
 * static value and tearDown clears so that one test's fix does not carry into the next. Each test
 * registers a callback through locate, idles the main looper so the delivery runs, then reads the
 * collected LocationMsg values. The tests cover a fix passed on field by field, no delivery after
 * onStop, an error type when no fix is set, and locateOnMap moving a map's centre to the fix while
 * a listener the caller set on that map still fires.
 */
package com.taltevo.android.sdk.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.taltevo.android.testsupport.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapHelperTest {

    @After
    public void tearDown() {
        // The last known location is static, so it is reset after every test.
        LocationClient.setLastKnownLocation(null);
    }

    @Test
    public void locateHandsOnTheFixUntilStopped() {
        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeNetWorkLocation);
        fix.setLatitude(22.54);
        fix.setLongitude(114.05);
        fix.setCity("Shenzhen");
        LocationClient.setLastKnownLocation(fix);
        final List<LocationMsg> results = new ArrayList<>();
        MapHelper helper = new MapHelper(AppStart.ensureStarted());

        helper.locate(results::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(161, results.get(0).getLocateType());
        assertEquals(22.54, results.get(0).getLatitude(), 0);
        assertEquals("Shenzhen", results.get(0).getCity());

        // After onStop, a second locate followed by another onStop must deliver nothing, so the
        // list still holds only the first result.
        helper.onStop();
        helper.locate(results::add);
        helper.onStop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
    }

    @Test
    public void withoutAFixTheResultIsAnError() {
        final List<LocationMsg> results = new ArrayList<>();
        // With no last known location set, the single delivered message carries the
        // criteria-exception type instead of coordinates.
        new MapHelper(AppStart.ensureStarted()).locate(results::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BDLocation.TypeCriteriaException, results.get(0).getLocateType());
    }

    @Test
    public void locateOnMapCentresTheMapAndKeepsTheCallersListener() {
        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeGpsLocation);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        LocationClient.setLastKnownLocation(fix);
        final List<LocationMsg> results = new ArrayList<>();
        final List<Double> centres = new ArrayList<>();
        MapHelper helper = new MapHelper(AppStart.ensureStarted());
        MyMapView mapView = new MyMapView(AppStart.ensureStarted());
        // This is the caller's own listener; locateOnMap has to leave it in place, which the
        // recorded centre latitude proves.
        mapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus status) { }
            public void onMapStatusChangeStart(MapStatus status, int reason) { }
            public void onMapStatusChange(MapStatus status) { }
            public void onMapStatusChangeFinish(MapStatus status) {
                centres.add(status.target.latitude);
            }
        });

        helper.locate(results::add);
        // With null as the second argument the map still centres on the fix, so the callback
        // result and the finished map status both give 31.23.
        helper.locateOnMap(mapView, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(31.23, results.get(0).getLatitude(), 0);
        assertEquals(31.23, centres.get(0), 0);
    }
}
