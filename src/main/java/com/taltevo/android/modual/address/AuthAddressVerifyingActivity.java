/*
 * Screen shown while an address authentication is being verified, entering from the bottom and
 * leaving the same way. Both the back key and the confirm button go through onBackPressed. It
 * posts an AuthFinishEvent and, when the screen was opened from a scan, reopens the address flow
 * before closing. onCreate reads the scan flag before wiring the button.
 */
package com.taltevo.android.modual.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

public class AuthAddressVerifyingActivity extends BaseFragmentActivity {
    private static final String KEY_FROM_SCAN = "key_from_scan";

    private View confirmButton;

    private boolean fromScan;

    public static void actionActivity(Activity activity, boolean fromScan) {
        Intent intent = new Intent(activity, AuthAddressVerifyingActivity.class);
        intent.putExtra(KEY_FROM_SCAN, fromScan);
        activity.startActivity(intent);
        // Pairs with the exit animation in finish so the screen slides up on entry and down on
        // exit.
        activity.overridePendingTransition(R.anim.dialog_bottom_in, R.anim.activity_open_exit);
    }

    private void redirectToMainIfNeeded() {
        // Fits the content to the system windows with a white status bar; the icons switch to dark
        // mode automatically.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.bg_white)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .init();

        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                onBackPressed();
            }
        });
    }

    private void clearFixedOrientation() {
        if (getIntent() != null) {
            // Without the extra the flag stays false, so closing does not reopen the address flow.
            fromScan = getIntent().getBooleanExtra(KEY_FROM_SCAN, false);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so it replaces the default close transition.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.dialog_bottom_out);
    }

    @Override
    public void onBackPressed() {
        // Posted on every exit, scan or not, so subscribers learn the verification screen closed.
        EventBus.getDefault().post(new AuthFinishEvent());

        if (fromScan) {
            AddressOpenHelper.actionActivity(this);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth_address_verifying);
        clearFixedOrientation();
        redirectToMainIfNeeded();
    }
}
