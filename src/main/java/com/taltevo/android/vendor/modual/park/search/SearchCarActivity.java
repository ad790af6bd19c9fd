/*
 * Shows where a parked car is, from a ParkingCarLocationDTO passed in as JSON. actionActivity puts
 * the JSON in the "json" extra. onCreate inflates the layout and binds the views, then loadData
 * parses the JSON and fills each row. Rows with a missing value are hidden through their
 * container, while the name and space number keep their layout text. When a car image URL is
 * present, the submit button is shown and opens ImageViewActivity with that URL.
 */
package com.taltevo.android.vendor.modual.park.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingCarLocationDTO;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SearchCarActivity extends BaseFragmentActivity {
    private TextView vendorNameView;
    private TextView parkingNumberView;
    private TextView parkingPlaceView;
    private TextView floorView;
    private TextView plateNumberView;
    private TextView parkingDurationView;
    private TextView parkingTimeView;
    private SubmitMaterialButton submitButton;

    /**
     * Formats the entry time as year-month-day hour:minute on a 24-hour clock under Chinese locale
     * rules. It is only used from onCreate on the UI thread, which matters because
     * SimpleDateFormat is not thread-safe.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public static void actionActivity(Context ctx, String json) {
        Intent intent = new Intent(ctx, SearchCarActivity.class);
        intent.putExtra("json", json);
        // With SINGLE_TOP, if this activity is already at the top of the task, the intent goes to
        // that instance instead of creating a new one, so onCreate and loadData do not run again.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ctx.startActivity(intent);
    }

    private void findViews() {
        vendorNameView = (TextView) findViewById(R.id.tv_vendor_name);
        parkingNumberView = (TextView) findViewById(R.id.tv_parking_number);
        parkingPlaceView = (TextView) findViewById(R.id.tv_parking_place);
        floorView = (TextView) findViewById(R.id.tv_floor);
        plateNumberView = (TextView) findViewById(R.id.tv_plate_number);
        parkingDurationView = (TextView) findViewById(R.id.tv_parking_duration);
        parkingTimeView = (TextView) findViewById(R.id.tv_parking_time);
        submitButton = (SubmitMaterialButton) findViewById(R.id.btn_submit);
    }

    /**
     * Must run after findViews, since every branch writes into a bound view. The container views
     * are looked up only on the paths that hide them.
     */
    private void loadData() {
        String json = getIntent().getStringExtra("json");
        ParkingCarLocationDTO dto = GsonHelper.fromJson(json, ParkingCarLocationDTO.class);
        if (!Utils.isNullString(dto.getParkingName())) {
            vendorNameView.setText(dto.getParkingName());
        }

        if (!Utils.isNullString(dto.getSpaceNo())) {
            parkingNumberView.setText(dto.getSpaceNo());
        }

        if (!Utils.isNullString(dto.getLocation())) {
            parkingPlaceView.setText(dto.getLocation());
        } else {
            findViewById(R.id.parking_place_container).setVisibility(View.GONE);
        }

        if (!Utils.isNullString(dto.getFloorName())) {
            floorView.setText(dto.getFloorName());
        } else {
            findViewById(R.id.floor_container).setVisibility(View.GONE);
        }

        if (!Utils.isNullString(dto.getPlateNumber())) {
            plateNumberView.setText(dto.getPlateNumber());
        } else {
            findViewById(R.id.plate_number_container).setVisibility(View.GONE);
        }

        // Only a null value hides this row or the entry-time row below, whereas the text rows
        // above also hide on blank strings.
        if (null != dto.getParkingTime()) {
            parkingDurationView.setText(dto.getParkingTime());
        } else {
            findViewById(R.id.parking_duration_container).setVisibility(View.GONE);
        }

        if (null != dto.getEntryTime()) {
            parkingTimeView.setText(dateFormat.format(dto.getEntryTime()));
        } else {
            findViewById(R.id.parking_time_container).setVisibility(View.GONE);
        }

        if (!Utils.isNullString(dto.getCarImageUrl())) {
            submitButton.setVisibility(View.VISIBLE);
            // Copied into a final local so the anonymous listener can capture it.
            final String imageUrl = dto.getCarImageUrl();
            submitButton.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    ImageViewActivity.actionActivity(SearchCarActivity.this, imageUrl);
                }
            });
        } else {
            // Hidden explicitly because the button is made visible only when a URL exists.
            submitButton.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_car);

        findViews();
        loadData();
    }
}
