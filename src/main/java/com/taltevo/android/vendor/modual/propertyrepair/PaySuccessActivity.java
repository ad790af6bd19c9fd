/*
 * Shows a payment-success page tinted with the theme colour. Each of its three exits shown here
 * (the confirm button, the toolbar home button and back) sets RESULT_OK before finishing, so a
 * caller that started it through actionActivityForResult gets OK from any of them.
 */
package com.taltevo.android.vendor.modual.propertyrepair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.TintUtils;

public class PaySuccessActivity extends BaseFragmentActivity {

    private AppCompatImageView tickBgView;
    public static void actionActivityForResult(Activity activity) {
        // Uses request code 1; the caller's onActivityResult receives RESULT_OK.
        activity.startActivityForResult(new Intent(activity, PaySuccessActivity.class), 1);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_propertyrepair_paysuccess);
        tickBgView = findViewById(R.id.tick_bg);
        // Tints the tick's background with the theme colour instead of using a fixed colour from
        // the layout.
        TintUtils.tintViewBackground(tickBgView, ContextCompat.getColor(getApplicationContext(), R.color.sdk_color_theme));

        findViewById(R.id.confirm_tv).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Without this override, the default back handling would finish with RESULT_CANCELED; it
        // reports OK like the other exits.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
