/*
 * Collects a car brand and series name typed by the user and hands them back as a GetBrandEvent.
 * Each field is capped at 16 characters by ValidatorUtil and has newlines stripped as it is typed.
 * Confirm checks that both fields are non-empty after trimming, posts the event with series id 0L,
 * and then closes every activity tracked by AppManager.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.utils.AppManager;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.park.apply.event.GetBrandEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加品牌车系，车型
 */
public class AddModelActivity extends BaseFragmentActivity {

    private CleanableEditText brandEdit;
    private CleanableEditText seriesEdit;
    private SubmitMaterialButton confirmButton;

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, AddModelActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_model);
        // Registering with AppManager means finishAllActivity on confirm also closes this screen.
        AppManager.addActivity(this);
        redirectToMainIfNeeded();
        initListener();

    }


    /**
     * Binds the two inputs and the button, and gives each input a 16-character limit with its own
     * warning text.
     */
    private void redirectToMainIfNeeded() {

        brandEdit = (CleanableEditText) findViewById(R.id.et_brand);
        seriesEdit = (CleanableEditText) findViewById(R.id.et_car_series);
        confirmButton = (SubmitMaterialButton) findViewById(R.id.btn_confirm);

        ValidatorUtil.lengthFilter(this,brandEdit,16, getString(R.string.park_brand_limit_word_tip));
        ValidatorUtil.lengthFilter(this,seriesEdit,16, getString(R.string.park_series_limit_word_tip));
    }

    private void initListener() {
        brandEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                // Any newline, whether pasted or typed, is removed and the cursor moved to the
                // end; for example, "Audi\n" becomes "Audi". setText fires this watcher again, but
                // that second pass finds no newline and stops.
                if (text.contains("\n")) {
                    text = text.replaceAll("\n", "");
                    brandEdit.setText(text);
                    brandEdit.setSelection(text.length());
                }
            }
        });

        seriesEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                if (text.contains("\n")) {
                    text = text.replaceAll("\n", "");
                    seriesEdit.setText(text);
                    seriesEdit.setSelection(text.length());
                }
            }
        });

        confirmButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Both values are trimmed before the empty checks, so surrounding spaces are not
                // sent.
                String brand = brandEdit.getText().toString().trim();
                String series = seriesEdit.getText().toString().trim();

                if (Utils.isNullString(brand)) {
                    ToastManager.show(AddModelActivity.this, getString(R.string.park_please_enter_brand));
                    return;
                }

                if (Utils.isNullString(series)) {
                    ToastManager.show(AddModelActivity.this, getString(R.string.park_please_enter_car_system));
                    return;
                }

                // Subscribers receive the typed brand and series with id 0L. AddVehicleActivity
                // stores that as carSeriesId.
                EventBus.getDefault().post(new GetBrandEvent(brand,series,0L));

                if (!isFinishing()) {
                    AppManager.finishAllActivity();
                }
            }
        });
    }

}
