/*
 * Fills in the hooks of the toolbar-animation launchpad base class for launchpad type 2.
 * readArguments chooses a layout name or id, and initLaunchpadHelper later initializes the helper
 * by id when one is positive, otherwise by name. On the home page a title click starts the address
 * switch, first asking for location permission when needed. Address, community and content changes
 * post work to the inherited handler, which refreshes the layout helper where relevant and then
 * the title through updateAddress.
 */
package com.taltevo.android.vendor.main.fragment.container;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.events.app.UserSystemInfoChangedEvent;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.modual.standardlaunchpad.StandardLaunchPadLayoutViewHelper;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.sdk.widget.ObservableNestedScrollView;
import com.taltevo.android.statistics.StatisticsUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.main.AddressSwitchUtils;
import com.taltevo.android.vendor.main.view.AddressSwitchDialog;

import org.apache.commons.lang.ArrayUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 园区广场主页(首页用) || 子Activity(非首页用)
 */
public class OpaqueToolbarAnimationLaunchpadFragment extends BaseToolbarAnimationLaunchpadFragment {

    /**
     * getString with a default keeps this value when the argument is missing.
     */
    private String layoutName = "ServiceMarketLayout";
    /**
     * Boxed so null can mean "no id given"; it is set only when the "layoutId" key is present.
     */
    private Long layoutId;

    @Override
    protected void readArguments() {
        if(getArguments() != null){
            layoutName = getArguments().getString("layoutName", "ServiceMarketLayout");
            if (getArguments().containsKey("layoutId")) {
                layoutId = getArguments().getLong("layoutId");
            }
        }
    }

    @Override
    protected int getLaunchpadType() {
        return 2;
    }

    @Override
    protected void refreshAddress() {
        updateAddress();
    }

    @Override
    protected void refreshMenuState() {
        // Runs after the base so the scan item's visibility follows firstIndex, showing only on
        // the home page.
        super.refreshMenuState();
        toolbar.getMenu().findItem(R.id.menu_action_qrcode).setVisible(firstIndex);
    }

    @Override
    protected void onTitleClicked() {
        // Title clicks are ignored on pages other than home.
        if (!firstIndex) {
            return;
        }

        StatisticsUtils.logNavigationClick("地址认证");

        // 切换地址前需要获取地理位置权限
        if(PermissionUtils.hasPermissionForLocation(getContext())) {
            AddressSwitchUtils.actionAddressSwitch(OpaqueToolbarAnimationLaunchpadFragment.this);
        } else {
            new AlertDialog.Builder(getContext()).setTitle(R.string.address_community_request_permission_title)
                    .setMessage(R.string.address_community_request_permission_message)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog may be confirmed after the fragment has detached or its
                            // host is finishing; requesting permissions from a detached fragment
                            // throws IllegalStateException.
                            if (!isAdded() || isHostFinishing()) {
                                return;
                            }
                            requestPermissions(PermissionUtils.PERMISSION_LOCATION, 1);
                        }
                    })
                    .create().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // On an OK result for code 0, the workbench and address are reset and the
                // community from the "community" extra becomes current, which also updates the
                // address.
                if (resultCode == Activity.RESULT_OK) {
                    WorkbenchHelper.setCurrent(null);
                    AddressHelper.setCurrent((AddressModel) null);
                    CommunityModel communityModel = (CommunityModel) data.getSerializableExtra("community");
                    CommunityHelper.setCurrentAndUpdateAddress(getContext(), communityModel);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onAddressChanged() {
        AddressModel address = AddressHelper.getCurrent();
        if(address == null){
            return;
        }

        // The launchpad layout is refreshed before the title, and both run on the handler's
        // looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (layoutViewHelper != null) {
                    layoutViewHelper.update();
                }
                updateAddress();
            }
        });
    }

    @Override
    public void onCommunityChanged() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (layoutViewHelper != null) {
                    layoutViewHelper.update();
                }
                updateAddress();
            }
        });
    }

    @Override
    public void onContentDirty(Uri uri) {
        super.onContentDirty(uri);
        // After the base class handles the change, a title refresh is posted as well.
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateAddress();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ArrayUtils.isEmpty(grantResults)) {
            return;
        }

        // Only code 1 is handled here. Other codes get no follow-up, and an empty grantResults
        // array returns early.
        switch (requestCode) {
            case 1:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AddressSwitchUtils.actionAddressSwitch(OpaqueToolbarAnimationLaunchpadFragment.this);
                } else {
                    PermissionUtils.showPermissionDialog(R.string.flavor_app_name, getActivity(), requestCode);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSystemInfoChanged(UserSystemInfoChangedEvent event) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            updateAddress();
        }
    }

    public void updateAddress(){
        // Skips work when the title view is missing, the host is finishing or there is no context.
        if(titleView == null || isHostFinishing() || getContext() == null){
            return;
        }
        // The home page shows the switch icon and the address title, set after 50 ms through the
        // application context. Other pages drop the icon and prefer launchpadKey, so a null
        // launchpadKey falls back to displayName.
        if (firstIndex) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(ModuleApplication.getContext(), R.drawable.uikit_navigator_company_switch_black_icon), null);
            titleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    titleView.setText(AddressSwitchDialog.getAddressTitle(ModuleApplication.getContext()));
                    // The width is reset to WRAP_CONTENT so the toolbar sizes the title to the new
                    // text. The cast requires titleView to sit directly inside a Toolbar.
                    Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) titleView.getLayoutParams();
                    layoutParams.width = Toolbar.LayoutParams.WRAP_CONTENT;
                    titleView.setLayoutParams(layoutParams);
                }
            }, 50);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (!Utils.isNullString(launchpadKey)) {
                titleView.setText(launchpadKey);
            } else {
                titleView.setText(displayName);
            }
        }
    }

    @Override
    protected void initLaunchpadHelper(StandardLaunchPadLayoutViewHelper layoutViewHelper, ObservableNestedScrollView scrollView) {
        if(layoutViewHelper != null){
            layoutViewHelper.setLayoutInflater(getLayoutInflater());
            // A positive layoutId takes precedence. An id of 0, or no id at all, makes the helper
            // load by layoutName instead.
            if (layoutId != null && layoutId > 0) {
                layoutViewHelper.init(getActivity(), scrollView, getLaunchpadType(), layoutId, scrollListener, this);
            } else {
                layoutViewHelper.init(getActivity(), scrollView, getLaunchpadType(), layoutName, scrollListener, this);
            }
        }
    }
}
