package com.taltevo.android.oa.punch.activity;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.techpark.punch.ExchangeTargetDTO;

/**
 * Picks the shift given back for an exchange with the chosen colleague. The choice comes back as the
 * "ExchangeTargetDTO" JSON extra of an OK result.
 */
public class PunchAlsoClassActivity extends BaseFragmentActivity {

    public static Intent buildIntent(Activity activity, long organizationId, ExchangeTargetDTO exchangeTarget,
                                     ExchangeTargetDTO alsoTarget) {
        Intent intent = new Intent(activity, PunchAlsoClassActivity.class);
        intent.putExtra("organizationId", organizationId);
        if (exchangeTarget != null) {
            intent.putExtra("exchangeTarget", GsonHelper.toJson(exchangeTarget));
        }
        if (alsoTarget != null) {
            intent.putExtra("ExchangeTargetDTO", GsonHelper.toJson(alsoTarget));
        }
        return intent;
    }
}
