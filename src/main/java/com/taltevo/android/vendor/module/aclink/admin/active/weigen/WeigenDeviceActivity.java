/*
 * Shows one door-access device, passed in as DoorAccessDTO JSON, and lets the user rename,
 * describe, relocate, configure, test or delete it. onCreate parses the JSON into doorAccessDTO
 * and fills the labels from it. It then asks DeviceViewModel for a fresh copy, and that copy
 * replaces doorAccessDTO and the labels. Name and description edits come back through
 * onActivityResult, and address picks arrive as an EventBus Address event. All three go to
 * UpdateDeviceViewModel, whose result observer writes the new values to the labels. The
 * Aclink500ConfigViewModel response fills groups, which the scan-to-open screen receives as JSON.
 * The EventBus registration lasts from onCreate to onDestroy.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;

import com.taltevo.aclink.rest.aclink.AclinkEnterStatus;
import com.taltevo.aclink.rest.aclink.DoorAccessDTO;
import com.taltevo.aclink.rest.aclink.weigen.ConfigWeigenDeviceResponse;
import com.taltevo.aclink.rest.aclink.weigen.WeigenGroupQrDTO;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.address.LocateAddressActivity;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.user.profile.TextEditorActivity;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.DeviceDetailActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel.DeleteDeviceViewModel;
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel.DeviceViewModel;
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel.UpdateDeviceViewModel;
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.viewmodel.Aclink500ConfigViewModel;
import com.taltevo.android.vendor.module.aclink.main.key.event.UpdateEvent;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.gyf.immersionbar.ImmersionBar;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 卫根设备信息
 */
public final class WeigenDeviceActivity extends BaseFragmentActivity {

    /**
     * Singleton holding the launch helper; the static actionActivity below forwards to it.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Each Lazy wraps a ViewModelLazy that builds its ViewModel on first getValue() through the
     * getters near the end of the class. The ViewModel comes from the activity's store and default
     * factory, so it survives configuration changes.
     */
    private final Lazy updateDeviceViewModelLazy;
    private final Lazy deleteDeviceViewModelLazy;
    private final Lazy deviceViewModelLazy;
    private final Lazy aclink500ConfigViewModelLazy;
    /**
     * Built on the first delete click and reused for later clicks, so its listener and message are
     * set only once.
     */
    private BottomDialog bottomDialog;
    /**
     * Set in onCreate from the "data" extra and replaced whenever DeviceViewModel delivers a
     * device. Every click handler and result path reads ids and fields from whatever instance is
     * current.
     */
    private DoorAccessDTO doorAccessDTO;
    /**
     * QR entries handed to the scan-to-open screen. The config observer appends to it and nothing
     * clears it, so it stays empty until a config response arrives.
     */
    private ArrayList<WeigenGroupQrDTO> groups;
    /**
     * Layout id to View cache used by _$_findCachedViewById; created on first lookup.
     */
    private HashMap viewCache;

    /**
     * Only wires up the lazies, so no ViewModel is requested while the activity is still being
     * constructed.
     */
    public WeigenDeviceActivity() {
        Lazy deleteDeviceViewModel;
        Lazy updateDeviceViewModel;
        Lazy deviceViewModel;
        Lazy aclink500ConfigViewModel;
        deleteDeviceViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(DeleteDeviceViewModel.class), new WeigenDeviceActivityDeleteDeviceViewModelStoreProducer(this), new WeigenDeviceActivityDeleteDeviceViewModelFactoryProducer(this));
        this.deleteDeviceViewModelLazy = deleteDeviceViewModel;
        updateDeviceViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(UpdateDeviceViewModel.class), new WeigenDeviceActivityUpdateDeviceViewModelStoreProducer(this), new WeigenDeviceActivityUpdateDeviceViewModelFactoryProducer(this));
        this.updateDeviceViewModelLazy = updateDeviceViewModel;
        deviceViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(DeviceViewModel.class), new WeigenDeviceActivityDeviceViewModelStoreProducer(this), new WeigenDeviceActivityDeviceViewModelFactoryProducer(this));
        this.deviceViewModelLazy = deviceViewModel;
        aclink500ConfigViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(Aclink500ConfigViewModel.class), new WeigenDeviceActivityAclink500ConfigViewModelStoreProducer(this), new WeigenDeviceActivityAclink500ConfigViewModelFactoryProducer(this));
        this.aclink500ConfigViewModelLazy = aclink500ConfigViewModel;
        // Starts empty so a scan-to-open click before the config response still has a list to
        // serialize.
        this.groups = new ArrayList();
    }

    /**
     * True when the view's current text differs from newText. This lets an editor that returns the
     * unchanged value skip the server update.
     */
    private final boolean isTextChanged(TextView view, String newText) {
        // Compares the label's displayed text, not the DTO field. A label showing the aclink_null
        // placeholder therefore counts as unchanged when the editor returns that same placeholder
        // text. Example: label "Gate A", result "Gate A" gives false and no request is sent.
        return !Intrinsics.areEqual((Object) view.getText().toString(), (Object) newText);
    }

    /**
     * Handles the two TextEditorActivity results started by the name and description clicks.
     * Cancelled or failed results are dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Stays empty when the intent, its extras or the "result" string is missing. An empty
        // result still goes through the change check, so it can clear a non-empty field on the
        // server.
        String newValue = "";
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (intent != null) {
            Bundle extras = intent.getExtras();
            String result = extras != null ? extras.getString("result") : null;
            if (result != null) {
                newValue = result;
            }
        }
        // Request code 2 is the name editor and 3 the description editor, matching the codes
        // passed at the click listeners. Any other code returns without effect.
        if (requestCode != 2) {
            if (requestCode != 3) {
                return;
            }
            // Description branch: compare with the label first so an unchanged value sends
            // nothing.
            TextView descriptionView = (TextView) _$_findCachedViewById(R.id.tv_description);
            Intrinsics.checkExpressionValueIsNotNull(descriptionView, "tv_description");
            if (!isTextChanged(descriptionView, newValue)) {
                return;
            }
            UpdateDeviceViewModel updateDeviceViewModel = getUpdateDeviceViewModel();
            DoorAccessDTO doorAccessDTO = this.doorAccessDTO;
            if (doorAccessDTO != null) {
                Long id = doorAccessDTO.getId();
                Intrinsics.checkExpressionValueIsNotNull(id, "doorAccessDTO.id");
                // The label is not touched here; the update-result observer in onCreate writes it
                // once the server confirms.
                updateDeviceViewModel.setDescription(id.longValue(), newValue);
                return;
            } else {
                // Always throws, so the throw null after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("doorAccessDTO");
                throw null;
            }
        }
        // Name branch for request code 2, same pattern as the description branch.
        TextView nameView = (TextView) _$_findCachedViewById(R.id.tv_name);
        Intrinsics.checkExpressionValueIsNotNull(nameView, "tv_name");
        if (!isTextChanged(nameView, newValue)) {
            return;
        }
        UpdateDeviceViewModel updateDeviceViewModel = getUpdateDeviceViewModel();
        DoorAccessDTO currentDoorAccessDTO = this.doorAccessDTO;
        if (currentDoorAccessDTO != null) {
            Long doorId = currentDoorAccessDTO.getId();
            Intrinsics.checkExpressionValueIsNotNull(doorId, "doorAccessDTO.id");
            updateDeviceViewModel.setName(doorId.longValue(), newValue);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("doorAccessDTO");
            throw null;
        }
    }

    /**
     * Receives the address chosen on LocateAddressActivity, delivered on the main thread. A null
     * event is ignored. Only the address text is sent; the label changes later through the
     * update-result observer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onAddressEvent(Address address) {
        if (address != null) {
            UpdateDeviceViewModel updateDeviceViewModel = getUpdateDeviceViewModel();
            DoorAccessDTO doorAccessDTO = this.doorAccessDTO;
            if (doorAccessDTO != null) {
                Long id = doorAccessDTO.getId();
                Intrinsics.checkExpressionValueIsNotNull(id, "doorAccessDTO.id");
                long longValue = id.longValue();
                String addressText = address.getAddress();
                Intrinsics.checkExpressionValueIsNotNull(addressText, "address.address");
                updateDeviceViewModel.setAddress(longValue, addressText);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("doorAccessDTO");
            throw null;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The content view must be set before any _$_findCachedViewById call below, since those
        // resolve ids against this layout.
        super.onCreate(bundle);
        setContentView(R.layout.aclink_activity_weigen_device);
        // Registration is skipped when already registered, and onDestroy checks the same way
        // before unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ImmersionBar.with(this).supportActionBar(true).statusBarColor(R.color.sdk_color_status_bar).autoStatusBarDarkModeEnable(true).init();
        // A missing extra becomes an empty string. If parsing yields null, the not-null check on
        // the next line throws, so callers must pass valid DoorAccessDTO JSON.
        String stringExtra = getIntent().getStringExtra("data");
        if (stringExtra == null) {
            stringExtra = "";
        }
        Object fromJson = GsonHelper.fromJson(stringExtra, DoorAccessDTO.class);
        Intrinsics.checkExpressionValueIsNotNull(fromJson, "GsonHelper.fromJson(data\u2026oorAccessDTO::class.java)");
        this.doorAccessDTO = (DoorAccessDTO) fromJson;
        // the last three characters of the hardware id select the controller
        getAclink500ConfigViewModel().configWeigen(Integer.parseInt(kotlin.text.StringsKt.dropLast(this.doorAccessDTO.getHardwareId(), 3)), this.doorAccessDTO.getDoorNo());
        // For each non-null response, adds the device's own entry first (response name plus
        // door-open QR), then the response's groups if any. A response with null or empty groups
        // leaves a single new entry.
        getAclink500ConfigViewModel().getResponse().observe(this, new Observer<ConfigWeigenDeviceResponse>() {
            @Override // androidx.lifecycle.Observer
            public final void onChanged(ConfigWeigenDeviceResponse configWeigenDeviceResponse) {
                if (configWeigenDeviceResponse == null) {
                    return;
                }
                WeigenGroupQrDTO deviceQr = new WeigenGroupQrDTO();
                deviceQr.setGroupName(configWeigenDeviceResponse.getName());
                deviceQr.setQrCode(configWeigenDeviceResponse.getDoorOpenQr());
                WeigenDeviceActivity.this.groups.add(deviceQr);
                Collection groups = configWeigenDeviceResponse.getGroups();
                boolean hasGroups = true;
                if (groups == null || groups.isEmpty()) {
                    hasGroups = false;
                }
                if (!hasGroups) {
                    return;
                }
                WeigenDeviceActivity.this.groups.addAll(configWeigenDeviceResponse.getGroups());
            }
        });
        // Success shows a tip, posts UpdateEvent and closes the activity.
        getDeleteDeviceViewModel().getResult().observe(this, new Observer<Boolean>() {
            @Override // androidx.lifecycle.Observer
            public final void onChanged(Boolean t) {
                // Only TRUE acts; false or null leaves the screen open with no message.
                if (t != null && t.booleanValue()) {
                    WeigenDeviceActivity.this.showTopTip(R.string.aclink_delete_door_success);
                    EventBus.getDefault().post(new UpdateEvent());
                    WeigenDeviceActivity.this.finish();
                }
            }
        });
        // On success, copies name, description and address back from UpdateDeviceViewModel, but
        // only the ones that are non-empty there. It then posts UpdateEvent. doorAccessDTO is not
        // changed here, so reopening an editor starts from the DTO's older value until
        // DeviceViewModel delivers a new device.
        getUpdateDeviceViewModel().getResult().observe(this, new Observer<Boolean>() {
            @Override // androidx.lifecycle.Observer
            public final void onChanged(Boolean t) {
                if (t != null && t.booleanValue()) {
                    WeigenDeviceActivity.this.showTopTip(R.string.aclink_modified_success);
                    if (WeigenDeviceActivity.this.getUpdateDeviceViewModel().getName().length() > 0) {
                        TextView textView = (TextView) WeigenDeviceActivity.this._$_findCachedViewById(R.id.tv_name);
                        Intrinsics.checkExpressionValueIsNotNull(textView, "tv_name");
                        textView.setText(WeigenDeviceActivity.this.getUpdateDeviceViewModel().getName());
                    }
                    if (WeigenDeviceActivity.this.getUpdateDeviceViewModel().getDescription().length() > 0) {
                        TextView descriptionView = (TextView) WeigenDeviceActivity.this._$_findCachedViewById(R.id.tv_description);
                        Intrinsics.checkExpressionValueIsNotNull(descriptionView, "tv_description");
                        descriptionView.setText(WeigenDeviceActivity.this.getUpdateDeviceViewModel().getDescription());
                    }
                    if (WeigenDeviceActivity.this.getUpdateDeviceViewModel().getAddress().length() > 0) {
                        TextView addressView = (TextView) WeigenDeviceActivity.this._$_findCachedViewById(R.id.tv_address);
                        Intrinsics.checkExpressionValueIsNotNull(addressView, "tv_address");
                        addressView.setText(WeigenDeviceActivity.this.getUpdateDeviceViewModel().getAddress());
                    }
                    EventBus.getDefault().post(new UpdateEvent());
                }
            }
        });
        // Initial fill from the intent's DTO. Each null field shows the aclink_null placeholder
        // instead.
        TextView textView = (TextView) _$_findCachedViewById(R.id.tv_name);
        Intrinsics.checkExpressionValueIsNotNull(textView, "tv_name");
        String name = this.doorAccessDTO.getName();
        if (name == null) {
            name = getString(R.string.aclink_null);
        }
        textView.setText(name);
        TextView addressView = (TextView) _$_findCachedViewById(R.id.tv_address);
        Intrinsics.checkExpressionValueIsNotNull(addressView, "tv_address");
        String address = this.doorAccessDTO.getAddress();
        if (address == null) {
            address = getString(R.string.aclink_null);
        }
        addressView.setText(address);
        TextView descriptionView = (TextView) _$_findCachedViewById(R.id.tv_description);
        Intrinsics.checkExpressionValueIsNotNull(descriptionView, "tv_description");
        String description = this.doorAccessDTO.getDescription();
        if (description == null) {
            description = getString(R.string.aclink_null);
        }
        descriptionView.setText(description);
        // A null enter-status code, an unknown code (fromCode returns null), or any status other
        // than IN or OUT all show the placeholder.
        if (this.doorAccessDTO.getEnterStatus() != null) {
            TextView enterStatusView = (TextView) _$_findCachedViewById(R.id.tv_enter_status);
            Intrinsics.checkExpressionValueIsNotNull(enterStatusView, "tv_enter_status");
            AclinkEnterStatus fromCode = AclinkEnterStatus.fromCode(this.doorAccessDTO.getEnterStatus());
            String string;
            if (fromCode != null) {
                switch (fromCode) {
                    case IN:
                        string = getString(R.string.aclink_in);
                        break;
                    case OUT:
                        string = getString(R.string.aclink_out);
                        break;
                    default:
                        string = getString(R.string.aclink_null);
                        break;
                }
            } else {
                string = getString(R.string.aclink_null);
            }
            enterStatusView.setText(string);
        } else {
            TextView enterStatusView = (TextView) _$_findCachedViewById(R.id.tv_enter_status);
            Intrinsics.checkExpressionValueIsNotNull(enterStatusView, "tv_enter_status");
            enterStatusView.setText(getString(R.string.aclink_null));
        }
        ((TextView) _$_findCachedViewById(R.id.tv_name)).setOnClickListener(new MildClickListener() {
            @Override // com.taltevo.android.sdk.widget.MildClickListener
            public void onMildClick(View view) {
                WeigenDeviceActivity weigenDeviceActivity = WeigenDeviceActivity.this;
                String currentName = WeigenDeviceActivity.this.doorAccessDTO.getName();
                Intent buildIntent = TextEditorActivity.buildIntent(weigenDeviceActivity, 2, R.string.aclink_door_name, 0, R.string.info_editor_error_length_16, currentName == null ? "" : currentName, 16, 1, true, false, true, R.string.aclink_info_editor_door_name);
                weigenDeviceActivity.startActivityForResult(buildIntent, 2);
            }
        });
        ((TextView) _$_findCachedViewById(R.id.tv_description)).setOnClickListener(new MildClickListener() {
            @Override // com.taltevo.android.sdk.widget.MildClickListener
            public void onMildClick(View view) {
                WeigenDeviceActivity weigenDeviceActivity = WeigenDeviceActivity.this;
                String currentDescription = WeigenDeviceActivity.this.doorAccessDTO.getDescription();
                Intent buildIntent = TextEditorActivity.buildIntent(weigenDeviceActivity, 3, R.string.aclink_door_desc, 0, R.string.info_editor_error_length_100, currentDescription == null ? "" : currentDescription, 100, 5, true, true, true, R.string.aclink_info_editor_door_desc);
                weigenDeviceActivity.startActivityForResult(buildIntent, 3);
            }
        });
        ((LinearLayout) _$_findCachedViewById(R.id.layout_location)).setOnClickListener(new MildClickListener() {
            @Override // com.taltevo.android.sdk.widget.MildClickListener
            public void onMildClick(View view) {
                WeigenDeviceActivity weigenDeviceActivity = WeigenDeviceActivity.this;
                String currentAddress = Utils.isNullString(weigenDeviceActivity.doorAccessDTO.getAddress()) ? "" : weigenDeviceActivity.doorAccessDTO.getAddress();
                Double latitude = weigenDeviceActivity.doorAccessDTO.getLatitude() != null ? Double.valueOf(WeigenDeviceActivity.this.doorAccessDTO.getLatitude().doubleValue()) : Double.valueOf(0.0d);
                Double longitude;
                if (WeigenDeviceActivity.this.doorAccessDTO.getLongitude() != null) {
                    longitude = Double.valueOf(WeigenDeviceActivity.this.doorAccessDTO.getLongitude().doubleValue());
                } else {
                    longitude = Double.valueOf(0.0d);
                }
                LocateAddressActivity.actionActivity(weigenDeviceActivity, LocateAddressActivity.buildBundle(currentAddress, latitude, longitude), false);
            }
        });
        ((TextView) _$_findCachedViewById(R.id.layout_show_details)).setOnClickListener(new MildClickListener() {
            @Override // com.taltevo.android.sdk.widget.MildClickListener
            public void onMildClick(View view) {
                DeviceDetailActivity.Companion companion = DeviceDetailActivity.Companion;
                WeigenDeviceActivity weigenDeviceActivity = WeigenDeviceActivity.this;
                String json = GsonHelper.toJson(weigenDeviceActivity.doorAccessDTO);
                Intrinsics.checkExpressionValueIsNotNull(json, "GsonHelper.toJson(doorAccessDTO)");
                companion.actionActivity(weigenDeviceActivity, json);
            }
        });
        ((TextView) _$_findCachedViewById(R.id.tv_config)).setOnClickListener(new MildClickListener() {
            @Override // com.taltevo.android.sdk.widget.MildClickListener
            public void onMildClick(View view) {
                Aclink500ConfigNextActivity.Companion companion = Aclink500ConfigNextActivity.Companion;
                WeigenDeviceActivity weigenDeviceActivity = WeigenDeviceActivity.this;
                String hardwareId = weigenDeviceActivity.doorAccessDTO.getHardwareId();
                Intrinsics.checkExpressionValueIsNotNull(hardwareId, "doorAccessDTO.hardwareId");
                int parseInt = Integer.parseInt(kotlin.text.StringsKt.dropLast(hardwareId, 3));
                Byte doorNo = WeigenDeviceActivity.this.doorAccessDTO.getDoorNo();
                Intrinsics.checkExpressionValueIsNotNull(doorNo, "doorAccessDTO.doorNo");
                byte byteValue = doorNo.byteValue();
                String string = WeigenDeviceActivity.this.getString(R.string.aclink_device_action_config);
                Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.aclink_device_action_config)");
                companion.actionActivity(weigenDeviceActivity, parseInt, byteValue, string);
            }
        });
        ((TextView) _$_findCachedViewById(R.id.tv_reset)).setOnClickListener(new MildClickListener() {
            @Override // com.taltevo.android.sdk.widget.MildClickListener
            public void onMildClick(View view) {
                Aclink500ResetActivity.Companion companion = Aclink500ResetActivity.Companion;
                WeigenDeviceActivity weigenDeviceActivity = WeigenDeviceActivity.this;
                String string = weigenDeviceActivity.getString(R.string.aclink_300_reset_firmware);
                Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.aclink_300_reset_firmware)");
                companion.actionActivity(weigenDeviceActivity, string);
            }
        });
        ((TextView) _$_findCachedViewById(R.id.tv_scan_open)).setOnClickListener(new MildClickListener() {
            @Override // com.taltevo.android.sdk.widget.MildClickListener
            public void onMildClick(View view) {
                Aclink500ConfigTestActivity.Companion companion = Aclink500ConfigTestActivity.Companion;
                WeigenDeviceActivity weigenDeviceActivity = WeigenDeviceActivity.this;
                String hardwareId = weigenDeviceActivity.doorAccessDTO.getHardwareId();
                Intrinsics.checkExpressionValueIsNotNull(hardwareId, "doorAccessDTO.hardwareId");
                int parseInt = Integer.parseInt(kotlin.text.StringsKt.dropLast(hardwareId, 3));
                Byte doorNo = WeigenDeviceActivity.this.doorAccessDTO.getDoorNo();
                Intrinsics.checkExpressionValueIsNotNull(doorNo, "doorAccessDTO.doorNo");
                byte byteValue = doorNo.byteValue();
                String json = GsonHelper.toJson(WeigenDeviceActivity.this.groups);
                Intrinsics.checkExpressionValueIsNotNull(json, "GsonHelper.toJson(groups)");
                String string = WeigenDeviceActivity.this.getString(R.string.aclink_open_by_qrcode);
                Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.aclink_open_by_qrcode)");
                companion.actionActivity(weigenDeviceActivity, parseInt, byteValue, json, string);
            }
        });
        ((TextView) _$_findCachedViewById(R.id.tv_delete)).setOnClickListener(new MildClickListener() {
            @Override // com.taltevo.android.sdk.widget.MildClickListener
            public void onMildClick(View view) {
                BottomDialog newDialog;
                Dialog dialog;
                if (WeigenDeviceActivity.this.bottomDialog == null) {
                    ArrayList items = new ArrayList(1);
                    items.add(new BottomDialogItem(1, WeigenDeviceActivity.this.getString(R.string.aclink_device_action_delete), 1));
                    WeigenDeviceActivity weigenDeviceActivity = WeigenDeviceActivity.this;
                    weigenDeviceActivity.bottomDialog = new BottomDialog(weigenDeviceActivity, items, new BottomDialog.OnBottomDialogClickListener() {
                        @Override // com.taltevo.android.sdk.widget.dialog.BottomDialog.OnBottomDialogClickListener
                        public final void onClick(BottomDialogItem bottomDialogItem) {
                            int itemId = bottomDialogItem.id;
                            // Id 65536 returns at once. Any id other than 1 also falls through
                            // without action.
                            if (itemId == 65536) {
                                return;
                            }
                            if (itemId == 1) {
                                DeleteDeviceViewModel deleteDeviceViewModel = WeigenDeviceActivity.this.getDeleteDeviceViewModel();
                                Long doorId = WeigenDeviceActivity.this.doorAccessDTO.getId();
                                Intrinsics.checkExpressionValueIsNotNull(doorId, "doorAccessDTO.id");
                                deleteDeviceViewModel.delete(doorId.longValue());
                            }
                        }
                    });
                    newDialog = WeigenDeviceActivity.this.bottomDialog;
                    if (newDialog != null) {
                        newDialog.setMessage(R.string.aclink_delete_door_warning);
                    }
                }
                dialog = WeigenDeviceActivity.this.bottomDialog;
                if (dialog != null) {
                    dialog.show();
                }
            }
        });
        // Requests the current server copy by door id and hardware id; the observer below applies
        // it.
        DeviceViewModel deviceViewModel = getDeviceViewModel();
        Long id = this.doorAccessDTO.getId();
        Intrinsics.checkExpressionValueIsNotNull(id, "doorAccessDTO.id");
        long longValue = id.longValue();
        String hardwareId = this.doorAccessDTO.getHardwareId();
        Intrinsics.checkExpressionValueIsNotNull(hardwareId, "doorAccessDTO.hardwareId");
        deviceViewModel.getDoorAccessById(longValue, hardwareId);
        // Replaces doorAccessDTO with each delivered device and refreshes name, address and
        // description. Enter status is not refreshed here. A null value fails the not-null check.
        getDeviceViewModel().getDevice().observe(this, new Observer<DoorAccessDTO>() {
            @Override // androidx.lifecycle.Observer
            public final void onChanged(DoorAccessDTO t) {
                WeigenDeviceActivity weigenDeviceActivity = WeigenDeviceActivity.this;
                Intrinsics.checkExpressionValueIsNotNull(t, "it");
                weigenDeviceActivity.doorAccessDTO = t;
                TextView nameLabel = (TextView) WeigenDeviceActivity.this._$_findCachedViewById(R.id.tv_name);
                Intrinsics.checkExpressionValueIsNotNull(nameLabel, "tv_name");
                String nameText = t.getName();
                if (nameText == null) {
                    nameText = WeigenDeviceActivity.this.getString(R.string.aclink_null);
                }
                nameLabel.setText(nameText);
                TextView addressLabel = (TextView) WeigenDeviceActivity.this._$_findCachedViewById(R.id.tv_address);
                Intrinsics.checkExpressionValueIsNotNull(addressLabel, "tv_address");
                String addressText = t.getAddress();
                if (addressText == null) {
                    addressText = WeigenDeviceActivity.this.getString(R.string.aclink_null);
                }
                addressLabel.setText(addressText);
                TextView descriptionLabel = (TextView) WeigenDeviceActivity.this._$_findCachedViewById(R.id.tv_description);
                Intrinsics.checkExpressionValueIsNotNull(descriptionLabel, "tv_description");
                String descriptionText = t.getDescription();
                if (descriptionText == null) {
                    descriptionText = WeigenDeviceActivity.this.getString(R.string.aclink_null);
                }
                descriptionLabel.setText(descriptionText);
            }
        });
    }

    /**
     * Unregisters only if registered, mirroring the guard in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Static entry point for launching this screen with DoorAccessDTO JSON.
     */
    public static final void actionActivity(Context context, String data) {
        Companion.actionActivity(context, data);
    }

    /**
     * First call creates or fetches the ViewModel; later calls return the same instance.
     */
    private final Aclink500ConfigViewModel getAclink500ConfigViewModel() {
        return (Aclink500ConfigViewModel) this.aclink500ConfigViewModelLazy.getValue();
    }

    private final DeviceViewModel getDeviceViewModel() {
        return (DeviceViewModel) this.deviceViewModelLazy.getValue();
    }

    private final UpdateDeviceViewModel getUpdateDeviceViewModel() {
        return (UpdateDeviceViewModel) this.updateDeviceViewModelLazy.getValue();
    }

    private final DeleteDeviceViewModel getDeleteDeviceViewModel() {
        return (DeleteDeviceViewModel) this.deleteDeviceViewModelLazy.getValue();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Both arguments are checked non-null and throw otherwise. data is stored under "data",
         * where onCreate reads it as DoorAccessDTO JSON.
         */
        public final void actionActivity(Context context, String data) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(data, "data");
            Intent intent = new Intent(context, WeigenDeviceActivity.class);
            intent.putExtra("data", data);
            context.startActivity(intent);
        }

        /**
         * Extra constructor taking an unused marker; it only delegates to the private one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Empties the view cache so later lookups call findViewById again.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Returns the cached view for the id or looks it up and caches it. A null lookup is stored
     * too, but get returns null again next time, so missing ids are looked up on every call.
     */
    public View _$_findCachedViewById(int i2) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i2);
        if (view == null) {
            View findViewById = findViewById(i2);
            this.viewCache.put(Integer.valueOf(i2), findViewById);
            return findViewById;
        }
        return view;
    }
}
