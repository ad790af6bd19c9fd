/*
 * Lets the user enter a new vehicle's plate and brand and returns them to the calling activity as
 * a result. The caller passes the existing cars as JSON. The plate is typed on an in-app keyboard,
 * and the brand is picked in BrandActivity, which reports back through a GetBrandEvent received on
 * the main thread. Confirm rejects a plate that matches an existing car regardless of case.
 * Otherwise it saves the plate and returns plate, brand, series name and series id with RESULT_OK.
 * The EventBus registration lasts from onCreate to onDestroy.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.base.mmkv.ParkHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.keyboard.KeyBoardEdtiText;
import com.taltevo.android.sdk.widget.keyboard.NumberKeyboardView;
import com.taltevo.android.sdk.widget.keyboard.VerificationCodeView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.park.apply.BrandActivity;
import com.taltevo.android.vendor.modual.park.apply.event.GetBrandEvent;
import com.taltevo.android.vendor.modual.park.util.KeyboardNumberUtil;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingCarVerificationDTO;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddVehicleActivity extends BaseFragmentActivity implements KeyboardNumberUtil.OnCodeFinishListener {

    private RelativeLayout rootContainer;
    private NumberKeyboardView numberKeyboard;
    private SubmitMaterialButton confirmButton;
    private KeyboardNumberUtil keyboardUtil;
    private LinearLayout brandContainer;
    private TextView brandText;


    private String carBrand;
    private String carSeriesName;
    private long carSeriesId;

    private List<ParkingCarVerificationDTO> carList = new ArrayList<>();

    /**
     * The context is cast to Activity, so it must be one. The result comes back under request code
     * 1.
     */
    public static void actionActivity(Context context, String json) {
        Intent intent = new Intent(context, AddVehicleActivity.class);
        intent.putExtra("json", json);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    @Override
    public void onCodeFinishComplete(String code) {
        if (code.length() >= 7) {
            confirmButton.updateState(1);
        } else {
            confirmButton.updateState(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);

        // The guard prevents registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Replaces the default empty list with the caller's cars. These are used only for the
        // duplicate-plate check.
        String listJson = getIntent().getStringExtra("json");
        carList = GsonHelper.fromJson(listJson, new TypeToken<List<ParkingCarVerificationDTO>>() {
        }.getType());


        VerificationCodeView verificationCodeView = findViewById(R.id.verification_code_view);
        numberKeyboard = findViewById(R.id.keyboard_number_view);
        // keyboardUtil exists only after the verification view has built its edit texts. A saved
        // plate of 7 or more characters is prefilled and enables Confirm at once.
        verificationCodeView.setOnEtLoadEndListener(() -> {
            ArrayList<KeyBoardEdtiText> listEditText = verificationCodeView.getListEditText();
            keyboardUtil = new KeyboardNumberUtil(AddVehicleActivity.this, numberKeyboard, listEditText, verificationCodeView);
            keyboardUtil.setOnCodeFinishListener(AddVehicleActivity.this);
            String plateNumber = ParkHelper.getString("pref_key_plate_number","");
            if (!Utils.isNullString(plateNumber)) {
                keyboardUtil.setText(plateNumber);

                if (plateNumber.length() >= 7) {
                    confirmButton.updateState(1);
                }
            }
        });

        rootContainer = findViewById(R.id.root_container);
        brandContainer = findViewById(R.id.brand_container);
        brandText = findViewById(R.id.tv_brand);
        brandContainer.setOnClickListener(brandClickListener);

        confirmButton = findViewById(R.id.btn_confirm);
        // Confirm starts disabled until onCodeFinishComplete reports at least 7 characters.
        confirmButton.updateState(0);
        confirmButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {


                String plateNumber = keyboardUtil.toString();
                // Cars with an empty plate are skipped. The match ignores case, so an existing
                // "ab12345" blocks a typed "AB12345", and a dialog is shown instead of a result.
                for (ParkingCarVerificationDTO carDTO : carList) {
                    String carNumber = carDTO.getPlateNumber();
                    if (!com.taltevo.android.core.log.Utils.isEmpty(carNumber) && carNumber.equalsIgnoreCase(plateNumber)) {
                        new AlertDialog.Builder(AddVehicleActivity.this)
                                .setTitle(R.string.dialog_title_hint)
                                .setMessage(R.string.park_license_plate_already_exists_tip)
                                .setPositiveButton(R.string.confirm, null).create().show();
                        return;
                    }
                }

                // Saves the plate through ParkUtil before returning it.
                ParkUtil.savePlateNumber(AddVehicleActivity.this, plateNumber);
                Intent data = new Intent();
                data.putExtra("plateNumber", plateNumber);
                // If no brand was picked, the brand and series name are null and the id is 0.
                data.putExtra("carBrand", carBrand);
                data.putExtra("carSeriesName", carSeriesName);
                data.putExtra("carSeriesId", carSeriesId);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        rootContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The catch also covers touches that arrive before keyboardUtil has been created.
                try {
                    if (keyboardUtil.isShow()) {
                        keyboardUtil.hideKeyboard();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it updates brandText. The stored values are read later when
     * Confirm builds the result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBrandEvent(GetBrandEvent event) {
        carBrand = event.carBrand;
        carSeriesName = event.name;
        carSeriesId = event.id;

        brandText.setText(event.carBrand + " " + event.name);

    }


    private MildClickListener brandClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.brand_container) {
                BrandActivity.actionActivity(AddVehicleActivity.this);
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the keyboard is showing, Back only hides it. The key is not passed on to the
        // default handling, so the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyboardUtil != null && keyboardUtil.isShow()) {
            keyboardUtil.hideKeyboard();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
