/*
 * Collects the settings for activating a door of type DoorAccessType.MOREDIAN and passes them on
 * to the QR capture screen. Every form field and every pick feeds one shared
 * ThirdPartActivingCommand. When the next button is pressed, that command is serialized to JSON
 * and handed to AclinkCaptureActivity. In onCreate, the owner type stored in MMKV picks either the
 * company or the project section, inflates it and sets the owner id and type. Picker screens
 * report back in two ways: onActivityResult fills the display text and groupId, while the
 * @Subscribe handlers write the building, floor and address ids into the command.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.aclink.rest.aclink.DoorAccessType;
import com.taltevo.aclink.rest.aclink.ThirdPartActivingCommand;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.address.LocateAddressActivity;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkChooseActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.SearchSpaceActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event.ChooseBuildingEvent;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event.ChooseEvent;
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.util.TextCheckUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class QRActiveActivity extends BaseFragmentActivity {
    public static final Companion Companion = new Companion();

    /**
     * One command instance is reused across presses of the next button, so a value set on an
     * earlier press (such as the address) stays until it is overwritten.
     */
    private final ThirdPartActivingCommand command = new ThirdPartActivingCommand();
    /**
     * Chooses which text view TextCheckUtils watches at the end of onCreate, so it must be set
     * before that point; it stays false when the stored owner type is not recognized.
     */
    private boolean enterpriseMode;

    /**
     * Zero means no group has been picked; the submit handler copies the value into the command
     * only when it is non-zero.
     */
    private long groupId;

    /**
     * Created lazily on the first lookup.
     */
    private HashMap<Integer, View> viewCache;

    public static final void actionActivity(Context context) {
        Companion.actionActivity(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no data, leaves the form unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        switch (requestCode) {
            // Request code 19 is the one the group picker is started with. A result without an
            // "id" extra gives 0, which reads as "no group".
            case 19: {
                groupId = data.getLongExtra("id", 0L);
                ((TextView) _$_findCachedViewById(R.id.tv_group)).setText(data.getStringExtra("name") != null ? data.getStringExtra("name") : "");
                break;
            }
            // Request code 21 is used by the company-address picker. Only the label is shown here;
            // the address id reaches the command through onChooseEvent.
            case 21: {
                ((TextView) _$_findCachedViewById(R.id.tv_company_address)).setText(data.getStringExtra("name") != null ? data.getStringExtra("name") : "");
                break;
            }
            // Request code 22 is used by the space search. A building "A" and floor "2" are shown
            // as "A 2", and a missing part becomes an empty string around the space.
            case 22: {
                String buildingName = data.getStringExtra("buildingName") != null ? data.getStringExtra("buildingName") : "";
                String floorName = data.getStringExtra("floorName") != null ? data.getStringExtra("floorName") : "";
                ((TextView) _$_findCachedViewById(R.id.tv_project_space)).setText(buildingName + " " + floorName);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fills tv_location, which the submit handler copies into the command's address only when it
     * is non-empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onAddressEvent(Address event) {
        if (event != null) {
            ((TextView) _$_findCachedViewById(R.id.tv_location)).setText(event.getAddress());
        }
    }

    /**
     * The floor number is stored as text, so floor 3 becomes "3".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onChooseBuildingEvent(ChooseBuildingEvent event) {
        if (event != null) {
            command.setBuilidngId(event.getBuildingId());
            command.setFloorNum(String.valueOf(event.getFloorNum()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onChooseEvent(ChooseEvent event) {
        if (event != null) {
            command.setAddressId(event.getChooseModel().getId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aclink_layout_ac_activity_qr_active);

        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .keyboardEnable(true, 36)
                .init();

        // The default value is the enterprise code, so an unset preference opens the company
        // section. If fromCode returns null, no section is inflated and the owner fields stay
        // unset.
        AclinkValueOwnerType mode = AclinkValueOwnerType.fromCode((byte) MMKV.mmkvWithID("aclink").decodeInt("ac_owner_type",
                AclinkValueOwnerType.ENTERPRISE.getCode().byteValue()));

        if (mode != null) {
            switch (mode) {
                case ENTERPRISE: {
                    // The stub must be inflated before any of its views are looked up, because
                    // until then findViewById cannot find them.
                    enterpriseMode = true;
                    ((ViewStub) findViewById(R.id.stub_company)).inflate();

                    ((TextView) _$_findCachedViewById(R.id.tv_relative_company)).setText(WorkbenchHelper.getCompanyName());
                    command.setOwnerId(WorkbenchHelper.getOrgId());
                    command.setOwnerType(AclinkValueOwnerType.ENTERPRISE.getCode());

                    ((LinearLayout) _$_findCachedViewById(R.id.company_address_container)).setOnClickListener(new MildClickListener() {
                        @Override
                        public void onMildClick(View view) {
                            // The picker's answer comes back through onActivityResult under
                            // request code 21.
                            Intent intent = AclinkChooseActivity.actionActivityForRequest(QRActiveActivity.this, command.getOwnerType(), command.getOwnerId(), 1);
                            startActivityForResult(intent, 21);
                        }
                    });
                    break;
                }
                case COMMUNITY: {
                    enterpriseMode = false;
                    ((ViewStub) findViewById(R.id.stub_project)).inflate();

                    ((TextView) _$_findCachedViewById(R.id.tv_relative_project)).setText(CommunityHelper.getCommunityName());
                    command.setOwnerId(CommunityHelper.getCommunityId());
                    command.setOwnerType(AclinkValueOwnerType.COMMUNITY.getCode());

                    ((LinearLayout) _$_findCachedViewById(R.id.project_space_container)).setOnClickListener(new MildClickListener() {
                        @Override
                        public void onMildClick(View view) {
                            Intent intent = new Intent(QRActiveActivity.this, SearchSpaceActivity.class);
                            // The owner id was set to the community id just above, so the search
                            // is limited to that community.
                            intent.putExtra("communityId", command.getOwnerId().longValue());
                            startActivityForResult(intent, 22);
                            overridePendingTransition(R.anim.aclink_activity_bottom_enter, R.anim.aclink_activity_open_exit);
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }

        // Keeps the device name to at most 16 characters and shows the hint text when the limit is
        // reached.
        ValidatorUtil.lengthFilter(this, (CleanableEditText) _$_findCachedViewById(R.id.et_name), 16, getString(R.string.aclink_editor_length_16_hint));

        ((LinearLayout) _$_findCachedViewById(R.id.location_container)).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                LocateAddressActivity.actionActivity(QRActiveActivity.this, new Bundle(), false);
            }
        });

        ((SubmitMaterialButton) _$_findCachedViewById(R.id.btn_next)).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // The name is always taken, even when it is empty, while the address and
                // description below depend on their text.
                command.setDoorType(DoorAccessType.MOREDIAN.getCode());
                CleanableEditText etName = (CleanableEditText) _$_findCachedViewById(R.id.et_name);
                command.setName(String.valueOf(etName.getText()));
                TextView tvLocation = (TextView) _$_findCachedViewById(R.id.tv_location);
                // Address and description are set only when non-empty; an empty description is
                // cleared from the reused command.
                if (!Utils.isNullString(tvLocation.getText().toString())) {
                    command.setAddress(tvLocation.getText().toString());
                }
                CleanableEditText etDesc = (CleanableEditText) _$_findCachedViewById(R.id.et_desc);
                if (!Utils.isNullString(String.valueOf(etDesc.getText()))) {
                    command.setDescription(String.valueOf(etDesc.getText()));
                } else {
                    command.setDescription(null);
                }
                // Leaves any earlier group id in the command when none has been picked.
                if (groupId != 0L) {
                    command.setGroupId(groupId);
                }
                // The capture screen receives the whole command as a JSON string.
                AclinkCaptureActivity.actionActivity(QRActiveActivity.this, false, true, true, GsonHelper.toJson(command));
            }
        });

        ((LinearLayout) _$_findCachedViewById(R.id.group_container)).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // The result returns as request code 19 and is handled in onActivityResult.
                AclinkChooseActivity.actionActivityForRequest(QRActiveActivity.this, 19, null, command.getOwnerType(), command.getOwnerId(), 2);
            }
        });

        // Watches the name field together with the address or space label of the active section.
        // The button gets state 1 when both are complete and state 0 otherwise.
        new TextCheckUtils((CleanableEditText) _$_findCachedViewById(R.id.et_name),
                (TextView) _$_findCachedViewById(enterpriseMode ? R.id.tv_company_address : R.id.tv_project_space)
        ).setOnCompleteListener(new TextCheckUtils.OnCompleteListener() {
            @Override
            public void isComplete(boolean complete) {
                if (complete) {
                    ((SubmitMaterialButton) _$_findCachedViewById(R.id.btn_next)).updateState(1);
                } else {
                    ((SubmitMaterialButton) _$_findCachedViewById(R.id.btn_next)).updateState(0);
                }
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
        // A lookup that finds nothing stores null, which reads as a miss, so that id is searched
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

    /**
     * Holds the static launcher, which starts the screen with no extras.
     */
    public static final class Companion {

        private Companion() {
        }

        public final void actionActivity(Context context) {
            context.startActivity(new Intent(context, QRActiveActivity.class));
        }
    }
}
