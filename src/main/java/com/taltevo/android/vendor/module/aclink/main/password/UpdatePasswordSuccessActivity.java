/*
 * A confirmation screen that displays a password passed in through the "password" intent extra,
 * showing an empty string when the extra is absent. Callers start it through
 * Companion.actionActivity, which puts that extra on the intent. Pressing btn_submit posts true on
 * the "update_password" LiveEventBus channel and then finishes the activity. Views are fetched
 * through a lazily built id-to-View cache.
 */
package com.taltevo.android.vendor.module.aclink.main.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.module.aclink.R;
import com.gyf.immersionbar.ImmersionBar;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.HashMap;

public final class UpdatePasswordSuccessActivity extends BaseFragmentActivity {
    public static final Companion Companion = new Companion();

    private HashMap viewCache;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_update_password_success);
        // Sets up the status bar color, together with automatic dark status-bar icons, for this
        // screen.
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();
        getBaseActionBar().setShowDivide(false);

        TextView tv_password = (TextView) _$_findCachedViewById(R.id.tv_password);
        String password = getIntent().getStringExtra("password");
        tv_password.setText(password != null ? password : "");

        _$_findCachedViewById(R.id.btn_submit).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Posting happens before finish, so any "update_password" observers are told of
                // success as this screen closes.
                LiveEventBus.get("update_password")
                        .post(true);
                finish();
            }
        });
    }

    public void _$_clearFindViewByIdCache() {
        if (viewCache != null) viewCache.clear();
    }

    /**
     * Uses the activity's findViewById, which needs no root check; a null result is cached as null
     * and looked up again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (viewCache == null) viewCache = new HashMap();
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
            return view;
        } else {
            return view;
        }
    }

    public static final void actionActivity(Context context, String password) {
        Companion.actionActivity(context, password);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The password travels under the same "password" key that onCreate reads.
         */
        public final void actionActivity(Context context, String password) {
            Intent intent = new Intent(context, UpdatePasswordSuccessActivity.class);
            intent.putExtra("password", password);
            context.startActivity(intent);
        }
    }
}
