/*
 * Shows one parked car's details from a JSON-encoded ParkingCarVerificationDTO passed in the
 * launch intent, and lets the user change its brand and default flag, delete it, or follow its
 * verification status. onCreate registers with EventBus, then initViews binds the views to one
 * shared click listener and initData fills them from the DTO. Brand picks and verification-status
 * changes arrive as main-thread events that update the shown text. Edits go back to the caller
 * through setResult, with RESULT_UPDATE plus plate, brand, series and default-flag extras, or
 * RESULT_DELETE with an empty intent, and the activity then finishes.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.utils.AppManager;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.park.apply.BrandActivity;
import com.taltevo.android.vendor.modual.park.apply.event.GetBrandEvent;
import com.taltevo.android.vendor.modual.park.event.AttestationStatusEvent;
import com.taltevo.android.vendor.modual.workflow.FlowCaseDetailActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingCarVerificationDTO;
import com.taltevo.parking.rest.parking.ParkingCarVerificationStatus;
import com.taltevo.parking.rest.parking.ParkingFlowConstant;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.flow.FlowUserType;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VehicleInfoActivity extends BaseFragmentActivity implements UiProgress.Callback {

    private TextView plateNumberView;
    private LinearLayout brandContainer;
    private TextView brandText;
    private LinearLayout verificationContainer;
    private TextView verificationStatusText;
    private SubmitMaterialButton deleteButton;
    private SubmitMaterialButton confirmButton;
    private SwitchCompat defaultSwitch;
    private ParkingCarVerificationDTO carVerification;
    private String carBrand;
    private String carSeriesName;
    private long carSeriesId;
    /**
     * Result codes handed to setResult: RESULT_DELETE after the user confirms deletion,
     * RESULT_UPDATE when the confirm button returns edits.
     */
    public static final int RESULT_DELETE = 112;
    public static final int RESULT_UPDATE = 113;
    /**
     * One listener serves the brand row, delete button, verification row and confirm button, and
     * tells them apart by view id.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.brand_container) {
                // The brand branch calls AppManager.removeActivity before opening BrandActivity,
                // while the unverified branch below calls addActivity before opening the upload
                // screen; the picked brand comes back later through onGetBrandEvent.
                AppManager.removeActivity(VehicleInfoActivity.this);
                BrandActivity.actionActivity(VehicleInfoActivity.this);
            } else if (v.getId() == R.id.btn_delete_verify) {
                showDeleteDialog();
            } else if (v.getId() == R.id.llt_vehicle_carverifica) {
                // With no status code there is no case to open, so the tap does nothing.
                if (carVerification.getStatus() == null) {
                    return;
                }

                ParkingCarVerificationStatus status = ParkingCarVerificationStatus.fromCode(carVerification.getStatus());
                switch (status) {
                    case AUDITING:
                    case SUCCEED:
                        // A null flow case id is sent as 0L. This path finishes without calling
                        // setResult.
                        Bundle bundle = FlowCaseDetailActivity.getFlowCaseDetailBundle(carVerification.getFlowCaseId() == null? 0L : carVerification.getFlowCaseId(), FlowUserType.APPLIER.getCode(), ParkingFlowConstant.PARKING_RECHARGE_MODULE, (byte) 0, (byte) 0, (byte) 0);
                        FlowCaseDetailActivity.actionActivityForResult(VehicleInfoActivity.this, bundle);
                        finish();
                        break;
                    case UN_AUTHORIZED:
                    case FAILED:
                        // 车牌未认证
                        AppManager.addActivity(VehicleInfoActivity.this);
                        // The whole DTO is serialized again so the upload screen gets the same
                        // plate and ids this screen was given.
                        String json = GsonHelper.toJson(carVerification);
                        UploadVehicleActivity.actionActivity(VehicleInfoActivity.this, json);
                        break;
                    default:
                        break;
                }
            } else if (v.getId() == R.id.btn_confirm) {
                // The switch maps to 1 when on and 0 when off, and is sent as a byte under
                // "defaultcar"; a checked switch yields the byte 1.
                Integer defaultCar=  defaultSwitch.isChecked()? 1:0;
                Intent intent = new Intent();
                // The plate comes from the parsed DTO, but brand, series name and series id come
                // from fields set only by onGetBrandEvent, so without a brand pick they are null,
                // null and 0.
                intent.putExtra("plateNumber", carVerification.getPlateNumber());
                intent.putExtra("carBrand", carBrand);
                intent.putExtra("carSeriesName", carSeriesName);
                intent.putExtra("carSeriesId", carSeriesId);
                intent.putExtra("defaultcar",defaultCar.byteValue());
                setResult(RESULT_UPDATE, intent);
                finish();
            }
        }
    };


    /**
     * Starts the screen with request code 1; context must be an Activity, because it is cast to
     * one to call startActivityForResult. json is the serialized DTO that initData parses.
     */
    public static void actionActivity(Context context, String json, boolean isLockable) {
        Intent intent = new Intent(context, VehicleInfoActivity.class);
        intent.putExtra("json", json);
        intent.putExtra("isLockable", isLockable);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    /**
     * The null check covers an event that arrives before initViews has looked up the view, since
     * registration happens first in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttestationStatus(AttestationStatusEvent event) {
        // 改变车牌认证状态为"审核中"
        if (verificationStatusText != null) {
            verificationStatusText.setText(R.string.auth_auditing);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_info);
        // The isRegistered check keeps a second register call from being made for the same
        // instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps the picked brand and series for the confirm result, shows them as "brand series" and
     * moves the confirm button to state 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBrandEvent(GetBrandEvent event) {
        this.carBrand = event.carBrand;
        this.carSeriesName = event.name;
        this.carSeriesId = event.id;
        this.brandText.setText(event.carBrand + " " + event.name);
        this.confirmButton.updateState(1);
    }

    private void showDeleteDialog() {
        // 删除车辆
        new AlertDialog.Builder(this)
                .setMessage(R.string.park_delete_vehicle_tip)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion is only reported to the caller here; nothing is sent from this
                        // screen.
                        Intent intent = new Intent();
                        setResult(RESULT_DELETE, intent);
                        finish();
                    }
                })
                .create()
                .show();
    }

    private void initData() {
        // The confirm button starts in state 0 and moves to state 1 only after a brand pick or a
        // switch change.
        confirmButton.updateState(0);
        getIntent().getBooleanExtra("isLockable", false);
        String json = getIntent().getStringExtra("json");
        // If fromJson returns null, every field below is skipped and the views keep their layout
        // defaults; only the switch listener is still attached.
        carVerification = GsonHelper.fromJson(json, ParkingCarVerificationDTO.class);
        if (carVerification != null) {
            // 车牌号码
            if (!Utils.isNullString(carVerification.getPlateNumber())) {
                plateNumberView.setText(carVerification.getPlateNumber());
            }
            // 品牌
            if (!Utils.isNullString(carVerification.getCarBrand())) {
                // Shown only when a brand is present, as brand and series name joined by a space.
                brandText.setText(carVerification.getCarBrand() + " " + carVerification.getCarSerieName());
            }

            // A null flag or any code other than TrueOrFalseFlag.TRUE leaves the switch off.
            if (carVerification.getDefaultCarFlag() != null) {
                if (carVerification.getDefaultCarFlag().byteValue() == TrueOrFalseFlag.TRUE.getCode()) {
                    defaultSwitch.setChecked(true);
                } else {
                    defaultSwitch.setChecked(false);
                }
            } else {
                defaultSwitch.setChecked(false);
            }

            // Statuses outside the listed cases leave the status text as laid out.
            if (carVerification.getStatus() != null){
                ParkingCarVerificationStatus status = ParkingCarVerificationStatus.fromCode(carVerification.getStatus());
                switch (status) {
                    case AUDITING:
                        verificationStatusText.setText(R.string.auth_auditing);
                        break;
                    case SUCCEED:
                        verificationStatusText.setText(R.string.auth_succeed);
                        break;
                    case UN_AUTHORIZED:
                    case FAILED:
                        // For unverified or failed cars the text is cleared so the hint shows
                        // instead.
                        verificationStatusText.setHint(R.string.unauth);
                        verificationStatusText.setText("");
                        break;
                    default:
                        break;
                }
            }
        }
        // Attached after the setChecked calls above, so filling the switch from the DTO does not
        // mark the confirm button; only later changes do.
        defaultSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                confirmButton.updateState(1);
            }
        });

    }

    private void initViews() {
        FrameLayout frameRoot = (FrameLayout) findViewById(R.id.frame_root);
        LinearLayout contentContainer = (LinearLayout) findViewById(R.id.content_container);
        plateNumberView = (TextView) findViewById(R.id.tv_plate_number);
        brandContainer = (LinearLayout) findViewById(R.id.brand_container);
        brandText = (TextView) findViewById(R.id.tv_brand);
        verificationContainer = (LinearLayout) findViewById(R.id.llt_vehicle_carverifica);
        verificationStatusText = (TextView) findViewById(R.id.tv_vehicle_carverifica);
        RelativeLayout defaultVerifyLayout = (RelativeLayout) findViewById(R.id.llt_default_verify);

        deleteButton = (SubmitMaterialButton) findViewById(R.id.btn_delete_verify);
        defaultSwitch = (SwitchCompat) findViewById(R.id.switch_default_verify);
        confirmButton = (SubmitMaterialButton) findViewById(R.id.btn_confirm);

        // All four clickable views share clickListener, which dispatches on their ids.
        brandContainer.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        verificationContainer.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    /**
     * The UiProgress.Callback hooks are empty; this activity creates no UiProgress of its own.
     */
    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {

    }

    @Override
    public void todoAfterNetworkBlocked() {

    }
}
