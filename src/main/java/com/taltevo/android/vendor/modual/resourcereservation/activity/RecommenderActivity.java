package com.taltevo.android.vendor.modual.resourcereservation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * The recommended users of a reservation attachment. actionActivity takes them as the JSON of a
 * RentalRecommendUser list; that DTO carries no fields to show, so the screen shows its title.
 */
public class RecommenderActivity extends BaseFragmentActivity {
    private static final String KEY_JSON = "json";

    public static void actionActivity(Context context, String json) {
        Intent intent = new Intent(context, RecommenderActivity.class);
        intent.putExtra(KEY_JSON, json);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        setTitle(getString(R.string.recommender_title));
    }
}
