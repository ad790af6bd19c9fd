package com.taltevo.android.oa.punch.activity;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.techpark.punch.ExchangeTargetDTO;

/**
 * Picks the colleague and shift to exchange with, in an organization. The choice comes back as the
 * "ExchangeTargetDTO" JSON extra of an OK result.
 */
public class PunchExchangeClassActivity extends BaseFragmentActivity {

    public static Intent buildIntent(Activity activity, long organizationId, ExchangeTargetDTO exchangeTarget) {
        Intent intent = new Intent(activity, PunchExchangeClassActivity.class);
        intent.putExtra("organizationId", organizationId);
        if (exchangeTarget != null) {
            intent.putExtra("ExchangeTargetDTO", GsonHelper.toJson(exchangeTarget));
        }
        return intent;
    }
}
