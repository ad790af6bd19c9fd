/*
 * Shows the confirmation screen after a device is activated. The device name arrives as an intent
 * extra under "device_name", is written into the success message when present, and the continue
 * button closes the screen.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.module.aclink.R;
import com.google.android.material.button.MaterialButton;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;

public final class QRActiveSuccessActivity extends BaseFragmentActivity {
    public static final Companion Companion = new Companion();

    private HashMap<Integer, View> viewCache;

    public static final void actionActivity(Context context, String name) {
        Companion.actionActivity(context, name);
    }

    public static final class Companion {

        private Companion() {
        }

        public final void actionActivity(Context context, String name) {
            Intent intent = new Intent(context, QRActiveSuccessActivity.class);
            // The key must match the one read in onCreate.
            intent.putExtra("device_name", name);
            context.startActivity(intent);
        }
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

        // A missing extra is treated as empty. In that case tv_name keeps the text from its
        // layout, and only a non-empty name is formatted into the success string.
        CharSequence name = getIntent().getStringExtra("device_name");
        if (name == null) {
            name = "";
        }
        if (name.length() > 0) {
            TextView tvName = (TextView) _$_findCachedViewById(R.id.tv_name);
            tvName.setText(getString(R.string.aclink_300_active_success, name));

        }

        ((MaterialButton) _$_findCachedViewById(R.id.btn_continue_active)).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // Finishing this screen returns the user to the one beneath it in the back stack.
                finish();
            }
        });
    }

    public void _$_clearFindViewByIdCache() {
        HashMap<Integer, View> cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    // Looks up views by id and caches the result
    public View _$_findCachedViewById(int viewId) {
        // The map is created lazily, and a missing view is stored as null, so that id is looked up
        // again on the next call.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }
}
