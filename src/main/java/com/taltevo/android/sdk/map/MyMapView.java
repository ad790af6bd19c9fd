/*
 * Frame layout that stacks a full-size map view with a relocate button above it, pinned to the
 * bottom-start corner. Callers reach the map through getMap or getMapView and handle the button
 * themselves.
 */
package com.taltevo.android.sdk.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.taltevo.android.R;

/**
 * A map with a relocate button in its bottom-left corner.
 */
public class MyMapView extends FrameLayout {
    private MapView mapView;
    private Button relocateBtn;

    public MyMapView(Context context) {
        // Views built in code delegate to the attribute constructor with no attributes.
        this(context, null);
    }

    public MyMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        relocateBtn = new Button(context);
        relocateBtn.setText(R.string.map_relocate);
        // Added after the map, so it is drawn on top of it.
        addView(relocateBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
    }

    public MapView getMapView() {
        return mapView;
    }

    public BaiduMap getMap() {
        return mapView.getMap();
    }

    /**
     * No click handler is set here; the caller attaches one.
     */
    public Button getRelocateBtn() {
        return relocateBtn;
    }

    /** Enabled while the map shows somewhere other than the device's own position. */
    public void setRelocateEnable(boolean enable) {
        relocateBtn.setEnabled(enable);
    }
}
