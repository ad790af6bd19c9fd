/*
 * Hosts a launchpad screen either as the home tab or as a standalone screen started through
 * actionActivity. It builds a toolbar with an address title, search, scan and alert items, and
 * places a LucencyNavigatorLaunchpadFragment child in layout_content to render the launchpad
 * layout. onCreateView reads the arguments first, then onViewCreated calls initViews before
 * registerListeners, because the listeners attach to the toolbar and title views that initViews
 * creates. Address changes, community changes and user-info events all end in updateAddress, which
 * sets the title text. Dirty message-cache URIs pass through alterHandler to refresh the alert
 * badge, and permission results with codes 1 and 4 resume the address switch or the QR scan.
 */
package com.taltevo.android.vendor.main.fragment.container;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.events.app.UserSystemInfoChangedEvent;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.modual.standardlaunchpad.StandardLaunchPadLayoutViewHelper;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.statistics.StatisticsUtils;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.support.qrcode.common.QRCodeConst;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.vendor.main.AddressSwitchUtils;
import com.taltevo.android.vendor.main.MessageAlterProvider;
import com.taltevo.android.vendor.main.model.LauncherActionData;
import com.taltevo.android.vendor.main.view.AddressSwitchDialog;
import com.taltevo.android.vendor.modual.search.SearchV2Activity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.qrcode.QRCodeSource;
import com.gyf.immersionbar.ImmersionBar;

import org.apache.commons.lang.ArrayUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 园区广场主页(首页用) || 子Activity(非首页用)
 */
public class OpaqueNavigatorLaunchpadFragment extends BaseLaunchpadFragment implements Toolbar.OnMenuItemClickListener, AddressHelper.OnAddressChangedListener, CommunityHelper.OnCommunityChangedListener {

    /**
     * True when the "first_index" argument marks this as the home page; it selects the custom
     * address title, the white toolbar background and the visible scan item.
     */
    private boolean firstIndex;
    private Toolbar toolbar;
    private TextView titleView;
    private View titleLayout;
    private View statusBarHolder;
    private ChangeNotifier notifier;
    /**
     * readArguments overwrites this with the bundle's "layoutName" using getString without a
     * default, so a bundle lacking that key sets it to null unless the "param" JSON supplies a
     * layout.
     */
    private String layoutName = "ServiceMarketLayout";
    /**
     * Cached after the first initViews so the status-bar height is measured and applied to the
     * holder only once per fragment instance.
     */
    private LinearLayout.LayoutParams statusBarLayoutParams = null;
    /**
     * Bound to the looper of the thread that constructs the fragment; address and community
     * callbacks post their title updates through it instead of running them inline.
     */
    private Handler handler = new Handler();

    /**
     * Child that actually renders the launchpad; it stays null until initViews commits it, and
     * getLaunchPadLayoutViewHelper delegates to it.
     */
    private LucencyNavigatorLaunchpadFragment lucencyFragment;

    /**
     * When true, onCreateView pads the root view by the status-bar height and menu clicks are
     * logged to statistics.
     */
    private boolean loadingIndex = true;

    /**
     * Opens this fragment inside FragmentLaunch as a non-home screen; key_index false means no
     * status-bar padding and no click statistics unless a "param" JSON overrides it.
     */
    public static void actionActivity(Context context, String displayName, String layoutName) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", OpaqueNavigatorLaunchpadFragment.class.getName());
        intent.putExtra("key_index", false);
        intent.putExtra("key_actionbar_title", displayName);
        intent.putExtra("layoutName", layoutName);
        context.startActivity(intent);
    }

    /**
     * Must run after initViews, since titleLayout and toolbar are assigned there and would
     * otherwise be null here.
     */
    private void registerListeners(){
        CommunityHelper.addOnCommunityChangedListener(this);
        AddressHelper.addAddressListener(this);

        titleLayout.findViewById(R.id.tv_title).setOnClickListener(titleClickListener);
        toolbar.setOnMenuItemClickListener(this);
        // Kept in a field so onDestroy can unregister it; the notifier reports changes on the two
        // message URIs to contentListener.
        notifier = new ChangeNotifier(getActivity(), new Uri[]{ CacheProvider.CacheUri.CONVERSATION_MESSAGE, CacheProvider.CacheUri.MESSAGE_SNAPSHOT }, contentListener).register();
    }

    private void initViews(){
        //StatusBar
        statusBarHolder = findViewByRes(R.id.status_bar_holder);
        // The holder is optional in the layout. On KitKat and above it is sized to the status bar;
        // on older versions it is hidden.
        if(statusBarHolder != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if(statusBarLayoutParams == null){
                    statusBarLayoutParams = (LinearLayout.LayoutParams) statusBarHolder.getLayoutParams();
                    statusBarLayoutParams.height = DensityUtils.getStatusBarHeight(getActivity());
                    statusBarHolder.setLayoutParams(statusBarLayoutParams);
                }
                statusBarHolder.setVisibility(View.VISIBLE);

            } else {
                statusBarHolder.setVisibility(View.GONE);
            }
        }

        //Toolbar
        titleLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_page_title, null);
        titleView = (TextView) titleLayout.findViewById(R.id.tv_title);
        toolbar = (Toolbar) findViewByRes(R.id.tool_bar);
        if(firstIndex){
            toolbar.setTitle("");
            toolbar.addView(titleLayout);
            toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_white));
        }else{
            toolbar.setTitle(displayName);
            toolbar.setBackgroundResource(R.drawable.uikit_navigator_divider_icon);
        }
        toolbar.inflateMenu(R.menu.menu_main);
        toolbar.getMenu().findItem(R.id.menu_action_search).setIcon(R.drawable.uikit_navigator_search_btn_normal);
        toolbar.getMenu().findItem(R.id.menu_action_qrcode).setIcon(R.drawable.uikit_navigator_scan_btn_normal);
        // The scan item shows only on the home page, while search and the alert item stay
        // available on both kinds of page.
        toolbar.getMenu().findItem(R.id.menu_action_qrcode).setVisible(firstIndex);
        // Must follow inflateMenu, because refreshAlertBadge reads the MessageAlterProvider
        // attached to the menu_alert item.
        refreshAlertBadge();

        updateAddress();

        // Each initViews replaces whatever is in layout_content with a new child built with this
        // layoutName and toolbarEnable false, so the child does not draw its own toolbar.
        // commitAllowingStateLoss lets this run even after state has been saved.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        Bundle args = new Bundle();
        args.putString("layoutName", layoutName);
        args.putBoolean("toolbarEnable", false);
        lucencyFragment = (LucencyNavigatorLaunchpadFragment) Fragment.instantiate(getContext(), LucencyNavigatorLaunchpadFragment.class.getName(), args);
        fragmentTransaction.replace(R.id.layout_content, lucencyFragment, LucencyNavigatorLaunchpadFragment.class.getName());
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * The bundle values are read first. A non-empty "param" JSON then replaces layoutName and
     * loadingIndex, but only when it parses to data whose layout name is non-null.
     */
    private void readArguments(){
        Bundle bundle = getArguments();
        if(bundle != null){
            displayName = bundle.getString("displayName");
            firstIndex = bundle.getBoolean("first_index", false);
            // The field starts as true, but once a bundle exists a missing key_index yields false,
            // so only a fragment created with no arguments at all keeps true.
            loadingIndex = bundle.getBoolean("key_index", false);
            layoutName = bundle.getString("layoutName");
            String params = getArguments().getString("param");
            if(!TextUtils.isEmpty(params)){
                LauncherActionData data = GsonHelper.fromJson(params, LauncherActionData.class);
                if(data != null && data.getLayoutName() != null){
                    layoutName = data.getLayoutName();
                    loadingIndex = data.isLoadingIndex();
                }
            }
        }
    }

    /**
     * Returns early if the toolbar does not exist yet; otherwise it asks the alert item's provider
     * to update its badge.
     */
    private void refreshAlertBadge(){
        if(toolbar == null){
            return;
        }

        MenuItem menuItem = toolbar.getMenu().findItem(R.id.menu_alert);
        final MessageAlterProvider messageAlterProvider = (MessageAlterProvider)MenuItemCompat.getActionProvider(menuItem);
        messageAlterProvider.update();
    }

    /**
     * Message code 2 means "refresh the alert badge"; every other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler alterHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:
                    refreshAlertBadge();
                    break;
                default:
                    break;
            }
        }
    };


    private ChangeNotifier.ContentListener contentListener = new ChangeNotifier.ContentListener() {
        @Override
        public void onContentDirty(Uri uri) {
            // Only the two message URIs affect the badge.
            if (CacheProvider.CacheUri.CONVERSATION_MESSAGE.equals(uri) || CacheProvider.CacheUri.MESSAGE_SNAPSHOT.equals(uri)) {
                // Dropping any still-queued refresh before sending keeps at most one pending. For
                // example, three dirty notifications arriving before the looper runs produce a
                // single refreshAlertBadge call.
                alterHandler.removeMessages(2);
                alterHandler.sendEmptyMessage(2);
            }
        }
    };

    private MildClickListener titleClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()){
                case R.id.tv_title:
                    StatisticsUtils.logNavigationClick("地址认证");
                    // 切换地址前需要获取地理位置权限
                    if(PermissionUtils.hasPermissionForLocation(getContext())) {
                        AddressSwitchUtils.actionAddressSwitch(OpaqueNavigatorLaunchpadFragment.this);
                    } else {
                        new AlertDialog.Builder(getContext()).setTitle(R.string.address_community_request_permission_title)
                                .setMessage(R.string.address_community_request_permission_message)
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.confirm, (dialog, which) -> requestPermissions(PermissionUtils.PERMISSION_LOCATION, 1))
                                .create().show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Applies a dark status-bar font. This runs from onAttach and setUserVisibleHint, so it checks
     * that the host activity exists and is not finishing.
     */
    private void initImmersionBar(){
        if (getActivity() != null && !getActivity().isFinishing()) {
            ImmersionBar.with(getActivity())
                    .statusBarDarkFont(true)
                    .supportActionBar(true)
                    .init();
        }
    }

    /**
     * Returns null until the child fragment has been created, and onMenuItemClick checks for that
     * before starting search.
     */
    public StandardLaunchPadLayoutViewHelper getLaunchPadLayoutViewHelper(){
        if(lucencyFragment != null){
            return lucencyFragment.getLaunchPadLayoutViewHelper();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // On an OK result for request code 0, the current workbench and address are cleared
            // and the community taken from the "community" extra is set, which also updates the
            // address.
            case 0:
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

        handler.post(new Runnable() {
            @Override
            public void run() {
                updateAddress();
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initImmersionBar();
    }

    @Override
    public void onCommunityChanged() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateAddress();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_opaque_navigator_launchpad, container, false);
        readArguments();

        if(loadingIndex && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            view.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        CommunityHelper.removeOnCommunityChangedListener(this);
        AddressHelper.removeAddressListener(this);
        if(notifier != null){
            notifier.unregister();
        }
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (!AccessController.verify(getActivity(), Access.AUTH)) {
            return super.onOptionsItemMildSelected(menuItem);
        }

        int id = menuItem.getItemId();
        if(id == R.id.menu_action_search){
            if(getLaunchPadLayoutViewHelper() != null) {
                SearchV2Activity.actionActivity(getActivity(), getLaunchPadLayoutViewHelper().getLayoutId(), getLaunchPadLayoutViewHelper().getType(), CommunityHelper.getCommunityId());
            }
            if(loadingIndex){
                StatisticsUtils.logNavigationClick("搜索");
            }
            return true;
        }

        if(id == R.id.menu_action_qrcode) {
            if(loadingIndex){
                StatisticsUtils.logNavigationClick("扫一扫");
            }
            if (AccessController.verify(getContext(), Access.AUTH)) {
                requestCameraAndScan(getContext());
            }
            return true;
        }
        return false;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ArrayUtils.isEmpty(grantResults)) {
            return;
        }

        switch (requestCode) {
            case 4:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    QRCodeConst.mQrCodeSource = QRCodeSource.INDEX;
                    CaptureActivity.actionActivity(getActivity());
                }
                else {
                    PermissionUtils.showPermissionDialog(R.string.flavor_app_name, getActivity(), requestCode);
                }
                break;
            case 1:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AddressSwitchUtils.actionAddressSwitch(OpaqueNavigatorLaunchpadFragment.this);
                } else {
                    PermissionUtils.showPermissionDialog(R.string.flavor_app_name, getActivity(), requestCode);
                }
                break;
            default:
                PermissionUtils.showPermissionDialog(R.string.flavor_app_name, getActivity(), requestCode);
                break;
        }
    }

    /**
     * EventBus delivers this on the main thread, and the activity check skips updates while the
     * host is gone or finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSystemInfoChanged(UserSystemInfoChangedEvent event) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            updateAddress();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        registerListeners();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            ContextHelper.setCurrentLaunchpadType(2);
            initImmersionBar();
        }
    }

    /**
     * The title text is read when the runnable fires 50 ms later, so several quick calls each set
     * the latest address title. Calls must come after initViews has assigned titleView.
     */
    public void updateAddress(){
        titleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleView.setText(AddressSwitchDialog.getAddressTitle(getContext()));
            }
        }, 50);
    }

    /**
     * 请求相机权限及启动扫码
     */
    private void requestCameraAndScan(Context context) {
        // Without camera permission it requests it with code 4 and finishes the scan in
        // onRequestPermissionsResult. Otherwise it tags the scan source as INDEX before opening
        // the capture screen.
        if (!PermissionUtils.hasPermissionForCamera(context)) {
            PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_CAMERA, new int[]{4}, 4, null);
        }
        else {
            QRCodeConst.mQrCodeSource = QRCodeSource.INDEX;
            CaptureActivity.actionActivity(getActivity());
        }
    }
}
