/*
 * Shows one door-access device and lets the user rename it, edit its description and address, open
 * its details or the capture screen, and delete it. The device arrives as JSON in the "data"
 * extra. It is parsed into doorAccessDTO and drawn into three labels, then refreshed by
 * DeviceViewModel, whose observer replaces doorAccessDTO and redraws those labels. Name and
 * description edits go to TextEditorActivity under request codes 2 and 3 and return through
 * onActivityResult. Addresses return as an EventBus Address event. Update and delete outcomes
 * arrive as LiveData booleans, and each success posts UpdateEvent. The EventBus registration made
 * in onCreate is removed in onDestroy.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;

import com.taltevo.aclink.rest.aclink.DoorAccessDTO;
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
import com.taltevo.android.vendor.module.aclink.main.key.event.UpdateEvent;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.gyf.immersionbar.ImmersionBar;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MoredianDeviceActivity extends BaseFragmentActivity {

    /**
     * Static holder for the start helper; the null argument selects the constructor that takes a
     * DefaultConstructorMarker.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Each of the three Lazy fields resolves its ViewModel on the first getValue call made through
     * the getters below, using the activity's ViewModelStore and default factory from the producer
     * classes.
     */
    private final Lazy deleteViewModel;
    private final Lazy updateViewModel;
    private final Lazy deviceViewModel;
    /**
     * Built on the first delete tap and reused on every later tap.
     */
    private BottomDialog menuDialog;
    /**
     * Maps a view id to its View; filled by _$_findCachedViewById and null until the first lookup.
     */
    private HashMap _$_findViewCache;
    /**
     * The device shown on screen. It is set from the intent JSON in onCreate and replaced whenever
     * DeviceViewModel publishes a new copy. Click handlers and update calls read its id from here.
     */
    private DoorAccessDTO doorAccessDTO;

    /**
     * Only wraps the ViewModels in ViewModelLazy; none is created until a getter is first called,
     * which happens in onCreate.
     */
    public MoredianDeviceActivity() {
        DeleteDeviceFactoryProducer deleteDeviceFactoryProducer =
                new DeleteDeviceFactoryProducer(this);
        this.deleteViewModel =
                new ViewModelLazy(Reflection.getOrCreateKotlinClass(DeleteDeviceViewModel.class),
                        new DeleteDeviceStoreProducer(this),
                        deleteDeviceFactoryProducer);
        UpdateDeviceFactoryProducer updateDeviceFactoryProducer =
                new UpdateDeviceFactoryProducer(this);
        this.updateViewModel =
                new ViewModelLazy(Reflection.getOrCreateKotlinClass(UpdateDeviceViewModel.class),
                        new UpdateDeviceStoreProducer(this),
                        updateDeviceFactoryProducer);
        DeviceFactoryProducer deviceFactoryProducer =
                new DeviceFactoryProducer(this);
        this.deviceViewModel =
                new ViewModelLazy(Reflection.getOrCreateKotlinClass(DeviceViewModel.class),
                        new DeviceStoreProducer(this),
                        deviceFactoryProducer);
    }

    /**
     * True when the view's current text differs from newText. This skips an update request when the
     * editor returns the value unchanged.
     */
    private final boolean isTextChanged(final TextView textView,
                                        String newText) {
        return !Intrinsics.areEqual((Object) textView.getText().toString(), (Object) newText);
    }

    /**
     * Receives the results of the two TextEditorActivity launches started from the name and
     * description labels.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent intent) {
        String newValue;
        Bundle extras;
        String resultExtra;
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled edit leaves the labels and the device unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A missing intent, missing extras or missing "result" string all become "", which is then
        // compared like any other value. For example, an empty result while the label shows "Gate"
        // counts as a change and is sent.
        if (intent == null || (extras = intent.getExtras()) == null
                || (resultExtra = extras.getString("result")) == null) {
            newValue = "";
        } else {
            newValue = resultExtra;
        }
        // Request code 2 edits the name, 3 edits the description
        if (requestCode != 2) {
            // Request codes other than 2 and 3 fall through without an update.
            if (requestCode == 3
                    && isTextChanged(((TextView) _$_findCachedViewById(R.id.tv_description)), newValue)) {
                // The label is not changed here. It is rewritten only when UpdateDeviceViewModel
                // reports success to the observer registered in onCreate.
                UpdateDeviceViewModel updateDeviceViewModel =
                        getUpdateDeviceViewModel();
                Long id = this.doorAccessDTO.getId();
                updateDeviceViewModel.setDescription(id, newValue);
            }
        } else if (isTextChanged(((TextView) _$_findCachedViewById(R.id.tv_name)), newValue)) {
            UpdateDeviceViewModel updateDeviceViewModel =
                    getUpdateDeviceViewModel();
            Long id = this.doorAccessDTO.getId();
            updateDeviceViewModel.setName(id, newValue);
        }
    }

    /**
     * EventBus delivers any posted Address here on the main thread while the activity is
     * registered, which is from onCreate until onDestroy. The address text is sent as an update
     * for the current device id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onAddressEvent(Address address) {
        if (address != null) {
            UpdateDeviceViewModel updateDeviceViewModel =
                    getUpdateDeviceViewModel();
            Long id = this.doorAccessDTO.getId();
            // The boxed id is unboxed to a primitive long for setAddress.
            long longValue = id;
            String addressText = address.getAddress();
            updateDeviceViewModel.setAddress(longValue, addressText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the cached view lookups below.
        setContentView(R.layout.aclink_activity_moredian_device);
        // The isRegistered check keeps this instance from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ImmersionBar.with(this).supportActionBar(true).statusBarColor(R.color.sdk_color_status_bar).autoStatusBarDarkModeEnable(true).init();
        // A missing "data" extra is parsed from an empty string instead of null.
        String data = getIntent().getStringExtra("data");
        Object fromJson = GsonHelper.fromJson(data == null ? "" : data, DoorAccessDTO.class);
        this.doorAccessDTO = (DoorAccessDTO) fromJson;
        // A successful delete shows a tip, posts UpdateEvent and closes the screen.
        getDeleteDeviceViewModel().getResult().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean result) {
                // Only a non-null true value acts; null or false leaves the screen open.
                if (result != null && result) {
                    showTopTip(R.string.aclink_delete_door_success);
                    EventBus.getDefault().post(new UpdateEvent());
                    finish();
                }
            }
        });
        getUpdateDeviceViewModel().getResult().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean result) {
                // On success, each non-empty name, description or address held by
                // UpdateDeviceViewModel is copied into its label; empty values leave their label
                // untouched.
                if (result != null && result) {
                    showTopTip(R.string.aclink_modified_success);
                    if (getUpdateDeviceViewModel().getName().length() > 0) {
                        TextView textView = (TextView) _$_findCachedViewById(R.id.tv_name);
                        textView.setText(getUpdateDeviceViewModel().getName());
                    }
                    if (getUpdateDeviceViewModel().getDescription().length() > 0) {
                        TextView textView = (TextView) _$_findCachedViewById(R.id.tv_description);
                        textView.setText(getUpdateDeviceViewModel().getDescription());
                    }
                    if (getUpdateDeviceViewModel().getAddress().length() > 0) {
                        TextView textView = (TextView) _$_findCachedViewById(R.id.tv_address);
                        textView.setText(getUpdateDeviceViewModel().getAddress());
                    }
                    EventBus.getDefault().post(new UpdateEvent());
                }
            }
        });
        // Initial draw from the intent copy, where a null field shows the aclink_null text. The
        // DeviceViewModel observer later redraws these same three labels.
        TextView textView = (TextView) _$_findCachedViewById(R.id.tv_name);
        String name = this.doorAccessDTO.getName();
        textView.setText(name == null ? getString(R.string.aclink_null) : name);
        TextView addressView = (TextView) _$_findCachedViewById(R.id.tv_address);
        String address = this.doorAccessDTO.getAddress();
        addressView.setText(address == null ? getString(R.string.aclink_null) : address);
        TextView descriptionView = (TextView) _$_findCachedViewById(R.id.tv_description);
        String description = this.doorAccessDTO.getDescription();
        descriptionView.setText(description == null ? getString(R.string.aclink_null) : description);
        ((TextView) _$_findCachedViewById(R.id.tv_name)).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                MoredianDeviceActivity activity = MoredianDeviceActivity.this;
                // Code 2 must match the branch in onActivityResult that calls setName.
                int requestCode = 2;
                int aclink_door_name = R.string.aclink_door_name;
                int info_editor_error_length_16 = R.string.info_editor_error_length_16;
                String name = activity.doorAccessDTO.getName();
                // A null name opens the editor with empty text instead.
                if (name == null) {
                    name = "";
                }
                activity.startActivityForResult(
                        TextEditorActivity.buildIntent(activity, requestCode, aclink_door_name, 0, info_editor_error_length_16, name, 16, 1, true, false, true, R.string.aclink_info_editor_door_name), requestCode);
            }
        });
        ((TextView) _$_findCachedViewById(R.id.tv_description)).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                MoredianDeviceActivity activity = MoredianDeviceActivity.this;
                // Code 3 routes the result to setDescription in onActivityResult.
                int requestCode = 3;
                int aclink_door_desc = R.string.aclink_door_desc;
                int info_editor_error_length_100 = R.string.info_editor_error_length_100;
                String description = activity.doorAccessDTO.getDescription();
                if (description == null) {
                    description = "";
                }
                activity.startActivityForResult(
                        TextEditorActivity.buildIntent(activity, requestCode, aclink_door_desc, 0, info_editor_error_length_100, description, 100, 5, true, true, true, R.string.aclink_info_editor_door_desc), requestCode);
            }
        });
        ((LinearLayout) _$_findCachedViewById(R.id.layout_location)).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // A missing address becomes "", and a null latitude or longitude becomes 0.0,
                // before LocateAddressActivity is opened with them.
                String address = Utils.isNullString((doorAccessDTO.getAddress())) ? "" : doorAccessDTO.getAddress();
                double longitude = 0.0d;
                // Latitude is unboxed only after its null check; longitude gets the same check in
                // the if below.
                double latitude = doorAccessDTO.getLatitude() == null ? 0.0d : doorAccessDTO.getLatitude();
                if (doorAccessDTO.getLongitude() != null) {
                    longitude = doorAccessDTO.getLongitude();
                }
                LocateAddressActivity.actionActivity(MoredianDeviceActivity.this, LocateAddressActivity.buildBundle(address, latitude, longitude), false);
            }
        });
        ((TextView) _$_findCachedViewById(R.id.layout_show_details)).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                DeviceDetailActivity.Companion companion = DeviceDetailActivity.Companion;
                MoredianDeviceActivity activity = MoredianDeviceActivity.this;
                // Passes the device to DeviceDetailActivity as JSON, the same form this activity
                // reads from its own "data" extra.
                String json = GsonHelper.toJson(activity.doorAccessDTO);
                companion.actionActivity(activity, json);
            }
        });
        ((TextView) _$_findCachedViewById(R.id.tv_config)).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                AclinkCaptureActivity.actionActivity(MoredianDeviceActivity.this, false, true, true);
            }
        });
        ((TextView) _$_findCachedViewById(R.id.tv_delete)).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // The dialog is built once and kept in menuDialog; later taps only call show.
                if (menuDialog == null) {
                    ArrayList items = new ArrayList(1);
                    // One item with id 1; the click listener below maps id 1 to a delete call.
                    items.add(new BottomDialogItem(1, R.string.aclink_delete_door, 1));
                    final MoredianDeviceActivity activity = MoredianDeviceActivity.this;
                    menuDialog = new BottomDialog(activity, items, new BottomDialog.OnBottomDialogClickListener() {
                        @Override
                        public final void onClick(BottomDialogItem bottomDialogItem) {
                            int i = bottomDialogItem.id;
                            // An item id of 65536 returns without action; only id 1 deletes.
                            if (i == 65536) {
                                return;
                            }
                            if (i == 1) {
                                DeleteDeviceViewModel deleteDeviceViewModel =
                                        MoredianDeviceActivity.this.getDeleteDeviceViewModel();
                                Long id = doorAccessDTO.getId();
                                // The outcome returns through the delete observer registered
                                // earlier in onCreate, which closes the activity on success.
                                deleteDeviceViewModel.delete(id);
                            }
                        }
                    });
                    BottomDialog bottomDialog = menuDialog;
                    if (bottomDialog != null) {
                        bottomDialog.setMessage(R.string.aclink_delete_door_warning);
                    }
                }
                BottomDialog dialog = menuDialog;
                if (dialog != null) {
                    dialog.show();
                }
            }
        });
        // Requests a fresh copy of the device by id and hardware id. The observer is attached
        // after the request, but LiveData hands its latest value to an observer once it becomes
        // active, so a value that arrives early is not lost.
        DeviceViewModel deviceViewModel = getDeviceViewModel();
        Long id = this.doorAccessDTO.getId();
        long longValue = id;
        String hardwareId = this.doorAccessDTO.getHardwareId();
        deviceViewModel.getDoorAccessById(longValue, hardwareId);
        getDeviceViewModel().getDevice().observe(this, new Observer<DoorAccessDTO>() {
            @Override
            public final void onChanged(DoorAccessDTO dto) {
                // Replacing doorAccessDTO makes later edits, deletes and detail views use the
                // refreshed device; null fields again show the aclink_null text.
                doorAccessDTO = dto;
                TextView textView = (TextView) _$_findCachedViewById(R.id.tv_name);
                String name = dto.getName();
                textView.setText(name == null ? getString(R.string.aclink_null) : name);
                TextView addressLabel = (TextView) _$_findCachedViewById(R.id.tv_address);
                String address = dto.getAddress();
                addressLabel.setText(address == null ? getString(R.string.aclink_null) : address);
                TextView descriptionLabel = (TextView) _$_findCachedViewById(R.id.tv_description);
                String description = dto.getDescription();
                descriptionLabel.setText(description == null ? getString(R.string.aclink_null) : description);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so EventBus drops its reference to the destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Static entry point that forwards to Companion; callers pass the device as a JSON string.
     */
    public static final void actionActivity(Context context, String data) {
        Companion.actionActivity(context, data);
    }

    /**
     * The first call creates or fetches the ViewModel from the activity's store; later calls
     * return the same instance.
     */
    private final DeleteDeviceViewModel getDeleteDeviceViewModel() {
        return (DeleteDeviceViewModel) this.deleteViewModel.getValue();
    }

    private final UpdateDeviceViewModel getUpdateDeviceViewModel() {
        return (UpdateDeviceViewModel) this.updateViewModel.getValue();
    }

    private final DeviceViewModel getDeviceViewModel() {
        return (DeviceViewModel) this.deviceViewModel.getValue();
    }

    /**
     * Empties the view cache, so the next lookups call findViewById again.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Looks up a view once and caches it by id
    public View _$_findCachedViewById(int i) {
        // The cache is created on first use. A lookup that finds nothing stores null, so that id
        // is searched again on the next call.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public final void actionActivity(Context context,
                                         String data) {
            // Puts the JSON under the "data" key that onCreate reads.
            Intent intent = new Intent(context, MoredianDeviceActivity.class);
            intent.putExtra("data", data);
            context.startActivity(intent);
        }

        /**
         * Marker constructor used by the Companion field initializer.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
