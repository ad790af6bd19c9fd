/*
 * Runs the access-control settings screen. It restores the shake-to-open switch from shared
 * preferences, shows which door shake is bound to, and sends taps on its rows to the face, top
 * key, record and device-choice screens. onCreate subscribes to the view model's key data, whose
 * observer fills the door list and turns the saved mac address into a door name, then wires the
 * listeners and restores the switch. Toggling the switch saves the config, passes it to the shake
 * controller and sends the new state to the server, cancelling any update still in flight. The
 * device picker returns a door name and mac address through onActivityResult.
 */
package com.taltevo.android.vendor.module.aclink.main.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.aclink.rest.aclink.DoorAuthType;
import com.taltevo.aclink.rest.aclink.UpdateShakeOpenDoorRequest;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.viewmodel.AclinkModelViewModel;
import com.taltevo.android.vendor.module.aclink.main.face.FaceActivity;
import com.taltevo.android.vendor.module.aclink.main.key.TopKeyActivity;
import com.taltevo.android.vendor.module.aclink.main.key.model.AclinkKey;
import com.taltevo.android.vendor.module.aclink.main.shake.ShakeController;
import com.taltevo.android.vendor.module.aclink.main.shake.ShakeDeviceChooseActivity;
import com.taltevo.android.vendor.module.aclink.main.shake.model.ShakeConfig;
import com.taltevo.android.vendor.module.aclink.main.shake.util.SharedPreferenceManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.UpdateShakeOpenDoorCommand;
import com.gyf.immersionbar.ImmersionBar;

import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.collections4.CollectionUtils;

public final class AclinkSettingActivity extends BaseFragmentActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Set while an update request is outstanding and cleared by either callback, so a new toggle
     * cancels only a request that is still live.
     */
    private boolean isRequesting;
    /**
     * Doors received from the view model; each observer change appends to it, and the device
     * picker gets it as JSON.
     */
    private final ArrayList<DoorAuthLiteDTO> doorAuthLiteDTOs = new ArrayList<>();
    /**
     * The last update request sent, kept so a later toggle can cancel it.
     */
    private UpdateShakeOpenDoorRequest request;
    private final Lazy viewModel;

    /**
     * Set only by the device picker's result; until then it is null.
     */
    private String doorName;
    /**
     * Comes from the saved shake config or from the picker result, and is the hardware id sent to
     * the server on toggle.
     */
    private String macAddress;
    /**
     * View id to view map, created on first lookup by _$_findCachedViewById.
     */
    private HashMap viewCache;

    /**
     * The view model is built on the first getValue call, scoped to this activity's ViewModelStore
     * and made by its default factory.
     */
    public AclinkSettingActivity() {
        viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(AclinkModelViewModel.class), new Function0<ViewModelStore>() {
            @Override
            public final ViewModelStore invoke() {
                return AclinkSettingActivity.this.getViewModelStore();
            }
        }, new Function0<ViewModelProvider.Factory>() {
            @Override
            public final ViewModelProvider.Factory invoke() {
                return AclinkSettingActivity.this.getDefaultViewModelProviderFactory();
            }
        });
    }

    /**
     * Sends shakeState, 1 for on or 0 for off, for hardwareId. An id rejected by
     * Utils.isNullString, such as a macAddress no door has set, sends nothing. Only one request is
     * tracked: a pending one is cancelled before the new one replaces it in request.
     */
    private void updateShakeOpenDoor(byte shakeState, String hardwareId) {
        if (Utils.isNullString(hardwareId)) {
            return;
        }
        if (this.isRequesting) {
            UpdateShakeOpenDoorRequest updateShakeOpenDoorRequest = this.request;
            updateShakeOpenDoorRequest.cancel();
        }
        // Set before sending; onRestComplete and onRestError both clear it.
        this.isRequesting = true;
        UpdateShakeOpenDoorCommand updateShakeOpenDoorCommand = new UpdateShakeOpenDoorCommand();
        updateShakeOpenDoorCommand.setShakeOpenDoor(Byte.valueOf(shakeState));
        updateShakeOpenDoorCommand.setHardwareId(hardwareId);
        this.request = new UpdateShakeOpenDoorRequest(this, updateShakeOpenDoorCommand);
        UpdateShakeOpenDoorRequest newRequest = this.request;
        newRequest.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
                AclinkSettingActivity.this.isRequesting = false;
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase restRequestBase, int errCode, String errDesc) {
                AclinkSettingActivity.this.isRequesting = false;
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
            }
        });
        UpdateShakeOpenDoorRequest requestToSend = this.request;
        executeRequest(requestToSend.call());
    }

    /**
     * Launch helper. The public constructor that takes a DefaultConstructorMarker only delegates
     * to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void actionActivity(Context context) {
            context.startActivity(new Intent(context, AclinkSettingActivity.class));
        }
    }

    /**
     * Points every clickable row at mildClickListener and the switch at its save-and-sync
     * listener, then restores the switch from the saved shake config.
     */
    private final void clearFixedOrientation() {
        ((LinearLayout) _$_findCachedViewById(R.id.layout_setting_shake)).setOnClickListener(this.mildClickListener);
        ((LinearLayout) _$_findCachedViewById(R.id.layout_shake_switch)).setOnClickListener(this.mildClickListener);
        ((TextView) _$_findCachedViewById(R.id.tv_open_door_records)).setOnClickListener(this.mildClickListener);
        ((TextView) _$_findCachedViewById(R.id.tv_temp_auth_records)).setOnClickListener(this.mildClickListener);
        ((LinearLayout) _$_findCachedViewById(R.id.layout_top_key)).setOnClickListener(this.mildClickListener);
        ((LinearLayout) _$_findCachedViewById(R.id.layout_setting_face)).setOnClickListener(this.mildClickListener);
        ((SwitchCompat) _$_findCachedViewById(R.id.switch_accesscontrol_shake)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The new state is saved with the current macAddress, sent to the server, which is
                // skipped when macAddress is empty, and the saved config is handed to the shake
                // controller.
                ShakeConfig save = SharedPreferenceManager.saveShakeConfig(checked, AclinkSettingActivity.this.macAddress);
                AclinkSettingActivity.this.updateShakeOpenDoor(checked ? (byte) 1 : (byte) 0, AclinkSettingActivity.this.macAddress);
                ShakeController.getInstance().setShakeConfig(AclinkSettingActivity.this, save);
                if (checked) {
                    TextView deviceView = (TextView) AclinkSettingActivity.this._$_findCachedViewById(R.id.tv_device);
                    deviceView.setText(AclinkSettingActivity.this.doorName);
                    LinearLayout shakeRow = (LinearLayout) AclinkSettingActivity.this._$_findCachedViewById(R.id.layout_setting_shake);
                    // The device row and tips show only while shake is on.
                    shakeRow.setVisibility(View.VISIBLE);
                    TextView shakeTips = (TextView) AclinkSettingActivity.this._$_findCachedViewById(R.id.tv_setting_shake_tips);
                    shakeTips.setVisibility(View.VISIBLE);
                    return;
                }
                ((TextView) AclinkSettingActivity.this._$_findCachedViewById(R.id.tv_device)).setText(R.string.aclink_unset);
                LinearLayout shakeRow = (LinearLayout) AclinkSettingActivity.this._$_findCachedViewById(R.id.layout_setting_shake);
                shakeRow.setVisibility(View.GONE);
                TextView shakeTips = (TextView) AclinkSettingActivity.this._$_findCachedViewById(R.id.tv_setting_shake_tips);
                shakeTips.setVisibility(View.GONE);
            }
        });
        // The listener is already attached, so restoring a state that differs from the switch's
        // current one fires it. That saves the config again, sends the update and sets tv_device
        // to doorName, which nothing has set yet, until the door-list observer fills in the name.
        // With no saved config the switch and macAddress stay as they are.
        ShakeConfig shakeConfig = SharedPreferenceManager.getShakeConfig();
        if (shakeConfig != null) {
            boolean isShake = shakeConfig.isShake();
            this.macAddress = shakeConfig.getMacAddress();
            SwitchCompat switchCompat = (SwitchCompat) _$_findCachedViewById(R.id.switch_accesscontrol_shake);
            switchCompat.setChecked(isShake);
        }
    }

    /**
     * Subscribes to the view model's key data. Each value adds its doors to doorAuthLiteDTOs and
     * then labels tv_device with the saved door, if one matches.
     */
    private final void parseArguments() {
        //获取数据
        redirectToMainIfNeeded().getObservableModels(this, null).observe(this, new Observer<AclinkKey>() {
            @Override
            public final void onChanged(AclinkKey aclinkKey) {
                if (CollectionUtils.isNotEmpty(aclinkKey.doorAuthLiteDTOs)) {
                    AclinkSettingActivity.this.doorAuthLiteDTOs.addAll(aclinkKey.doorAuthLiteDTOs);
                }
                // The saved door's name shows once the doors arrive here.
                if (!TextUtils.isEmpty(AclinkSettingActivity.this.macAddress) && CollectionUtils.isNotEmpty(AclinkSettingActivity.this.doorAuthLiteDTOs)) {
                    // Show the name of the door whose hardware id matches the saved mac address
                    Iterator<DoorAuthLiteDTO> it = AclinkSettingActivity.this.doorAuthLiteDTOs.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            // No door matched, so the label keeps whatever it showed before.
                            return;
                        }
                        DoorAuthLiteDTO next = it.next();
                        // Null entries are skipped. The first door whose hardware id equals
                        // macAddress, ignoring case, wins: a saved "ab12" matches hardware id
                        // "AB12". Its name is shown, or macAddress when the name is empty.
                        String hardwareId = next != null ? next.getHardwareId() : null;
                        if (!TextUtils.isEmpty(hardwareId) && kotlin.text.StringsKt.equals(hardwareId, AclinkSettingActivity.this.macAddress, true)) {
                            TextView textView = (TextView) AclinkSettingActivity.this._$_findCachedViewById(R.id.tv_device);
                            textView.setText(TextUtils.isEmpty(next.getDoorName()) ? AclinkSettingActivity.this.macAddress : next.getDoorName());
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Dispatches by view id, and ids not listed below do nothing.
     */
    private final View.OnClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            int id = view.getId();
            if (id == R.id.layout_setting_shake) {
                // Request code 1 links the picker's answer to onActivityResult, and the whole door
                // list goes with it as JSON.
                ShakeDeviceChooseActivity.actionActivityForResult(AclinkSettingActivity.this, GsonHelper.toJson(doorAuthLiteDTOs), 1);
            } else if (id == R.id.layout_shake_switch) {
                // Tapping the row flips the switch, which runs the same checked-change listener as
                // tapping the switch itself.
                SwitchCompat switchCompat = (SwitchCompat) AclinkSettingActivity.this._$_findCachedViewById(R.id.switch_accesscontrol_shake);
                SwitchCompat currentSwitch = (SwitchCompat) AclinkSettingActivity.this._$_findCachedViewById(R.id.switch_accesscontrol_shake);
                switchCompat.setChecked(!currentSwitch.isChecked());
            } else if (id == R.id.layout_setting_face) {
                FaceActivity.Companion.actionActivity(AclinkSettingActivity.this, AclinkSettingActivity.this.getString(R.string.aclink_settings_face_label));
            } else if (id == R.id.layout_top_key) {
                TopKeyActivity.actionActivity(AclinkSettingActivity.this);
            } else if (id == R.id.tv_open_door_records) {
                OpenDoorRecordActivity.Companion.actionActivity(AclinkSettingActivity.this);
            } else if (id == R.id.tv_temp_auth_records) {
                // Temporary-authorisation records open filtered by the TEMPERATE auth type code.
                TempAuthRecordActivity.Companion.actionActivity(AclinkSettingActivity.this, DoorAuthType.TEMPERATE.getCode());
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a confirmed choice from the device picker (request code 1) is taken.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // Both extras are read even if one is missing, so macAddress can become null. Choosing
            // a door neither saves the shake config nor contacts the server; the new macAddress is
            // used on the next toggle. The label changes only when a name came back.
            this.doorName = intent != null ? intent.getStringExtra("door_name") : null;
            this.macAddress = intent != null ? intent.getStringExtra("door_mac") : null;
            if (!Utils.isNullString(this.doorName)) {
                TextView textView = (TextView) _$_findCachedViewById(R.id.tv_device);
                textView.setText(this.doorName);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.aclink_activity_access_control_main_setting);
        ImmersionBar.with(this).supportActionBar(true).statusBarColor(R.color.sdk_color_status_bar).autoStatusBarDarkModeEnable(true).init();
        // parseArguments subscribes before clearFixedOrientation reads macAddress from the saved
        // config. The observer's door matching depends on macAddress being set by the time a value
        // arrives.
        parseArguments();
        clearFixedOrientation();
    }

    /**
     * Returns the AclinkModelViewModel, creating it on the first call.
     */
    private final AclinkModelViewModel redirectToMainIfNeeded() {
        return (AclinkModelViewModel) this.viewModel.getValue();
    }

    /**
     * Static entry point that forwards to the companion's launcher.
     */
    public static final void actionActivity(Context context) {
        Companion.actionActivity(context);
    }

    /**
     * Finds a view by id once and caches it. A null result is stored too, but because get then
     * returns null, findViewById is tried again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    /**
     * Empties the cache so later lookups call findViewById again.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }
}
