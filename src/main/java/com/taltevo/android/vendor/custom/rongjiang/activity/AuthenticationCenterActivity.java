package com.taltevo.android.vendor.custom.rongjiang.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/**
 * The authentication center of this namespace.
 */
public class AuthenticationCenterActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "displayName" extra titles the screen by itself (BaseFragmentActivity).
        if (TextUtils.isEmpty(getIntent().getStringExtra("displayName"))) {
            setTitle(R.string.rj_authentication_center);
        }
    }
}
