/*
 * Shows a single point on a map. actionActivity puts the coordinates in two double extras, and
 * onCreate reads them back with parseArgument and hides the map's relocate button. If either value
 * is 0.0, it shows a data-error toast and draws nothing; otherwise MapHelper marks the point and
 * sets the scale to 15.
 */
package com.taltevo.android.vendor.modual.communityenterprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.sdk.map.MyMapView;
import com.taltevo.android.utils.manager.ToastManager;

public class ShowLocationActivity extends BaseFragmentActivity {

    private double latitude;
    private double longitude;
    private MapHelper mapHelper;
    private MyMapView mapView;

    public static void actionActivity(Context context, double latitude, double longitude) {
        Intent intent = new Intent(context, ShowLocationActivity.class);
        intent.putExtra("location_latitude", latitude);
        intent.putExtra("location_longitude", longitude);
        context.startActivity(intent);
    }

    private void parseArgument() {
        Intent intent = getIntent();
        // A missing extra defaults to 0.0, which onCreate treats as invalid data.
        latitude = intent.getDoubleExtra("location_latitude", 0.0);
        longitude = intent.getDoubleExtra("location_longitude", 0.0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_location);
        parseArgument();

        mapView = (MyMapView) findViewById(R.id.map_view);
        mapView.getRelocateBtn().setVisibility(View.GONE);

        if (latitude == 0.0 || longitude == 0.0) {
            ToastManager.showToastShort(this, R.string.toast_data_error);
        } else {
            // MapHelper is constructed with the module's application context rather than with this
            // activity.
            mapHelper = new MapHelper(ModuleApplication.getContext());
            mapHelper.showPointOnMap(mapView, latitude, longitude);
            mapHelper.setMapScale(mapView, 15.0F);
        }

    }
}
