/*
 * Shows a message built from the door name and lets the user continue to
 * Aclink500ConfigNextActivity. Companion.actionActivity packs the controller id as "sn", the door
 * number as "doorNo" and the name as "name". onCreate reads "name" for the message, and the
 * continue button reads "sn" and "doorNo" back to open the next screen and then finishes. Leaving
 * through back or the toolbar home arrow goes through a confirmation dialog first.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.module.aclink.R;
import com.google.android.material.button.MaterialButton;
import com.gyf.immersionbar.ImmersionBar;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class Aclink500ActiveSuccessActivity extends com.taltevo.android.base.BaseFragmentActivity {
    public static final Companion Companion = new Companion(null);

    static final public void actionActivity(Context context, int controlId, byte usageInType, String doorName) {
        Companion.actionActivity(context, controlId, usageInType, doorName);
    }

    /**
     * Built on the first back press and reused afterwards, so repeated presses show the same
     * dialog instance.
     */
    private AlertDialog exitDialog;

    @Override
    public void onBackPressed() {
        if (exitDialog == null) {
            exitDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.aclink_dialog_ask_for_config)
                    .setMessage(R.string.aclink_dialog_ask_for_config_msg)
                    .setNegativeButton(R.string.aclink_cancel, null)
                    .setPositiveButton(R.string.aclink_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only the positive button leaves the screen, by calling the base back
                            // handling that this class overrides. The negative button just closes
                            // the dialog.
                            Aclink500ActiveSuccessActivity.super.onBackPressed();
                        }
                    })
                    .create();
        }
        if (exitDialog != null)
            exitDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_admin_500_activity_active_success);

        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();
        supportHomeButtonFinish = false;

        // A missing extra falls back to an empty string, so the formatted message never receives
        // null.
        String name = getIntent().getStringExtra("name");
        if (name == null) {
            name = "";
        }
        TextView tv_name = (TextView)_$_findCachedViewById(R.id.tv_name);
        tv_name.setText(getString(R.string.aclink_500_active_success, name));

        MaterialButton btn_continue_active = (MaterialButton)_$_findCachedViewById(R.id.btn_continue_active);
        btn_continue_active.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The defaults of 0 apply only when the extras are absent. When the screen is
                // launched through Companion, both extras are always present.
                int sn = getIntent().getIntExtra("sn", 0);
                byte doorNo = getIntent().getByteExtra("doorNo", (byte)0);
                Aclink500ConfigNextActivity.Companion.actionActivity(Aclink500ActiveSuccessActivity.this, sn, doorNo, "");
                // Finishing after starting the next screen removes this one from the back stack,
                // so pressing back from configuration does not return here.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        boolean result;
        // Routes the toolbar home arrow to onBackPressed, so it also asks for confirmation instead
        // of closing at once.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemMildSelected(item);
        }
        return result;
    }

    public static final class Companion {
        private Companion() {
        }

        public final void actionActivity(Context context, int controlId, byte usageInType, final String doorName) {
            Intent intent = new Intent(context, Aclink500ActiveSuccessActivity.class);
            intent.putExtra("sn", controlId);
            intent.putExtra("doorNo", usageInType);
            intent.putExtra("name", doorName);
            context.startActivity(intent);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
    private HashMap _$_findViewCache;

    public void _$_clearFindViewByIdCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }

    /**
     * Looks each view up once by id and caches it. A null lookup result is stored but still misses
     * on the next call, so an absent view is searched for again each time.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
