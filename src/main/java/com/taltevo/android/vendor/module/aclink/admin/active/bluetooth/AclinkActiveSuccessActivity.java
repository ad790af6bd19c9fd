/*
 * Final screen of the activation flow. It shows the activated device's name, and when Continue is
 * pressed it posts ActiveResultEvent(true) on the default EventBus and closes. The earlier
 * activation screens finish when their onActiveResultEvent methods receive that success event. The
 * activity registers itself with EventBus in onCreate and unregisters in onDestroy, and both calls
 * are guarded by isRegistered.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event.ActiveResultEvent;
import com.google.android.material.button.MaterialButton;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

public class AclinkActiveSuccessActivity extends BaseFragmentActivity {

    private String deviceName;
    private TextView tvName;
    private MaterialButton btnContinue;

    public static void actionActivity(Context c, String deviceName) {
        Intent intent = new Intent(c, AclinkActiveSuccessActivity.class);
        intent.putExtra("device_name", deviceName);
        c.startActivity(intent);
    }

    private void redirectToMainIfNeeded() {
        tvName = findViewById(R.id.tv_name);
        btnContinue = findViewById(R.id.btn_continue_active);

        // A null name leaves the layout's own text in place.
        if (null != deviceName) {
            tvName.setText(deviceName);
        }

        btnContinue.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                ActiveResultEvent activeResultEvent = new ActiveResultEvent(true);
                // Posted on the default bus, so every subscriber to ActiveResultEvent registered
                // there receives it.
                EventBus.getDefault().post(activeResultEvent);
                finish();
            }
        });
    }

    private void parseArguments() {
        Intent intent = getIntent();
        deviceName = intent.getStringExtra("device_name");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_aclink_active_success);
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();
        // The isRegistered check stops a second register call, which EventBus would reject with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // parseArguments must run first because redirectToMainIfNeeded reads deviceName.
        parseArguments();
        redirectToMainIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
