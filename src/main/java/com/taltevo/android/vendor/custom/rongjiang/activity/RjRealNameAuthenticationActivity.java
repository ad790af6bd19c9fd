/*
 * Real-name verification screen of this namespace, started through actionActivity for a result and
 * given a page type in an extra; onCreate sets its fixed title.
 */
package com.taltevo.android.vendor.custom.rongjiang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * The real-name verification screen of this namespace, opened for a result with its page type.
 */
public class RjRealNameAuthenticationActivity extends BaseFragmentActivity {

    public static final String KEY_TYPE_PAGE = "type";

    /**
     * The caller's onActivityResult gets requestCode back; type travels in the intent under
     * KEY_TYPE_PAGE for the screen to read.
     */
    public static void actionActivity(Activity activity, int requestCode, int type) {
        Intent intent = new Intent(activity, RjRealNameAuthenticationActivity.class);
        intent.putExtra(KEY_TYPE_PAGE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.rj_real_name_authentication);
    }
}
