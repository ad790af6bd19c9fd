/*
 * First step of the Bluetooth activation flow. It shows an explanatory image and tip text, and its
 * Next button passes the data and model extras unchanged to AclinkActiveQrNextActivity1. It closes
 * itself when it receives a successful ActiveResultEvent, which the success screen posts at the
 * end of the flow.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event.ActiveResultEvent;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//激活器材
public class AclinkActiveQrNextActivity extends BaseFragmentActivity {

    private ImageView ivTips;
    private TextView tvTips;

    private TextView btnActive;

    public static void actionActivity(Context c, String data, String model) {
        Intent intent = new Intent(c, AclinkActiveQrNextActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("model", model);
        c.startActivity(intent);
    }

    /**
     * Runs on the main thread; a null or failed event leaves this screen open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActiveResultEvent(ActiveResultEvent event) {
        if (event != null && event.isSuccess()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_aclink_active_next);
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();

        // data and model are only read here and handed on; this screen does not parse them.
        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        String model = intent.getStringExtra("model");
        ivTips = findViewById(R.id.iv_tips);
        tvTips = findViewById(R.id.tv_tips);
        btnActive = findViewById(R.id.btn_active);

        // The next step reuses the same layout, so the image, tip and button text are set here in
        // code instead of in the layout.
        ivTips.setBackgroundResource(R.drawable.aclink_entrance_guard_management_activation_diagram_img);
        tvTips.setText(R.string.aclink_bluetooth_active_tips);
        btnActive.setText(R.string.aclink_next);
        btnActive.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                AclinkActiveQrNextActivity1.actionActivity(AclinkActiveQrNextActivity.this, data, model);
            }
        });
    }
}
