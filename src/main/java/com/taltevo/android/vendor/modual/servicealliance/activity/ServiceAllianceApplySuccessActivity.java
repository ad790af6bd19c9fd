/*
 * Shows a fixed confirmation layout after a service application is submitted; it reads no extras
 * and keeps no state.
 */
package com.taltevo.android.vendor.modual.servicealliance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * Tells the user the service application was submitted.
 */
public class ServiceAllianceApplySuccessActivity extends BaseFragmentActivity {

    /**
     * Builds an explicit Intent with no extras, so every caller sees the same screen.
     */
    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, ServiceAllianceApplySuccessActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_alliance_apply_success);
    }
}
