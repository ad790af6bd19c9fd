/*
 * Hosts one main-screen tab: a toolbar whose title shows the current address or community, plus a
 * child content fragment chosen from the fragment arguments. The two factories build the
 * arguments, and onCreate reads them, parsing a JSON Application config when one is present.
 * onCreateView then commits the child into layout_content. The child is either a class named in
 * the arguments (local config) or whatever the config's router URI resolves to. onViewCreated
 * wires the toolbar menu, the title click, the address and community listeners, a cache
 * ChangeNotifier and the main fragment's page listeners; onDestroyView unregisters the notifier
 * and the address and community listeners. Page clicks, page selection and toolbar taps are
 * forwarded to the child only when it implements the matching interface.
 */
package com.taltevo.android.vendor.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.events.app.UserSystemInfoChangedEvent;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.router.Router;
import com.taltevo.android.router.RouterErrorFragment;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.support.qrcode.common.QRCodeConst;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.main.AddressSwitchUtils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.MessageAlterProvider;
import com.taltevo.android.vendor.main.view.AddressSwitchDialog;
import com.taltevo.android.vendor.modual.associationindex.handler.BaseAssociationHandler;
import com.taltevo.android.vendor.modual.associationindex.handler.InsideUrlHandler;
import com.taltevo.android.vendor.modual.associationindex.handler.OfflinePackageHandler;
import com.taltevo.android.vendor.modual.associationindex.handler.OutsideUrlHandler;
import com.taltevo.android.vendor.modual.community.activity.CommunitySwitchActivity;
import com.taltevo.android.vendor.modual.search.SearchV2Activity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpadbase.indexconfigjson.Application;
import com.taltevo.rest.portal.ClientHandlerType;
import com.taltevo.rest.qrcode.QRCodeSource;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplicationTabFragment extends BaseFragment implements AddressHelper.OnAddressChangedListener, CommunityHelper.OnCommunityChangedListener
        , StandardMainFragment.OnCurrentPageListener, StandardMainFragment.OnCurrentPageSelectedListener {

    /**
     * Argument keys shared by the factories, onCreate and onCreateView; the title under
     * KEY_ACTIONBAR_TITLE is also copied into the child's arguments.
     */
    public static final String KEY_LOCAL_CONFIG = "isLocalConfig";
    public static final String KEY_ACTIONBAR_TITLE = "displayName";
    public static final String KEY_APPLICATION_CONFIG = "applicationConfig";

    protected String actionBarTitle;
    private boolean isTitleStatic = false;
    private boolean showToolbar = false;
    /**
     * Whenever arguments exist, onCreate replaces this default with the bundle value, which reads
     * as false when the key is absent.
     */
    private boolean isLocalConfig = true;

    protected Toolbar toolbar;
    private View titleView;
    private TextView titleText;
    private Application applicationConfig;

    private ChangeNotifier changeNotifier;
    /**
     * Set in onCreateView; the forwarding callbacks check isAdded before casting it to a listener
     * interface.
     */
    private Fragment contentFragment;

    /**
     * Returns false, leaving the item unhandled, when the AUTH access check fails. The QR code
     * item re-checks access and returns true even when that second check fails, so the click is
     * consumed either way.
     */
    private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            boolean allow = AccessController.verify(getActivity(),Access.AUTH);

            if(!allow)
                return false;

            if(item.getItemId() == R.id.menu_action_search) {
                SearchV2Activity.actionActivity(getContext());
                return true;
            }

            if(item.getItemId() == R.id.menu_action_qrcode) {

                allow = AccessController.verify(getContext(),Access.AUTH);

                if(allow)
                    startQrCodeScan(getContext());

                return true;
            }

            return false;
        }
    };

    /**
     * Without camera permission it only requests it; the scan is then started from
     * onRequestPermissionsResult under code 4. The scan source is set to INDEX before
     * CaptureActivity is launched on both paths.
     */
    private void startQrCodeScan(Context context) {
        boolean hasPermission = PermissionUtils.hasPermissionForCamera(context);
        if(!hasPermission) {
            // request code 4: camera permission for the QR code scanner
            requestPermissions(PermissionUtils.PERMISSION_CAMERA, 4);
        } else {
            QRCodeConst.mQrCodeSource = QRCodeSource.INDEX;
            CaptureActivity.actionActivity(getActivity());
        }
    }

    /**
     * Standard apps open the community switch for result, which is handled in onActivityResult
     * case 0. Other apps first need location permission: a dialog explains it, and confirming
     * requests it under code 1, which leads to the address switch in onRequestPermissionsResult.
     */
    private MildClickListener titleClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            switch (view.getId()) {
                case R.id.tv_title:
                    if(ContextHelper.isStandardApp()) {
                        // request code 0: community switch
                        CommunitySwitchActivity.actionActivityForResult(ApplicationTabFragment.this, 0);
                    } else {
                        boolean hasPermission = PermissionUtils.hasPermissionForLocation(ModuleApplication.getContext());
                        if(!hasPermission) {
                            // request code 1: location permission for the address switch
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.address_community_request_permission_title)
                                    .setMessage(R.string.address_community_request_permission_message)
                                    .setNegativeButton(R.string.cancel, null)
                                    .setPositiveButton(R.string.confirm, (dialog, which) -> requestPermissions(PermissionUtils.PERMISSION_LOCATION, 1))
                                    .create()
                                    .show();
                        } else {
                            AddressSwitchUtils.actionAddressSwitch(ApplicationTabFragment.this);
                        }
                    }
                    break;

            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // message 2: refresh the alert badge
                case 2:
                    updateAlertBadge();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Instantiates the class named by the "fragmentName" argument and passes it this fragment's
     * own arguments.
     */
    private Fragment loadDisplayName() {
        String fragmentName = null;

        if(getArguments() != null) {
            fragmentName = getArguments().getString("fragmentName");
        }
        return Fragment.instantiate(ModuleApplication.getContext(), fragmentName, getArguments());
    }

    private Fragment resolveRouterFragment() {

        // Fallback route used when there is no config or its router string is empty.
        String uri = "zl://404";

        if(applicationConfig != null && !Utils.isNullString(applicationConfig.getRouter())){
            uri = applicationConfig.getRouter();
        }

        Uri basicUri = Uri.parse(uri);
        String clientHandlerType = basicUri.getQueryParameter("clientHandlerType");
        Byte type = null;

        // A missing or non-numeric clientHandlerType, for example "?clientHandlerType=abc", throws
        // NumberFormatException, which is caught and leaves type null.
        try{
            type = Byte.valueOf(clientHandlerType);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        ClientHandlerType handlerType = ClientHandlerType.fromCode(type);

        // Each handler type builds its handler from the parsed URI and its extra query. A
        // handler's fragment is used only when it is non-null; otherwise control falls through to
        // the generic router.
        if(handlerType != null){
            BaseAssociationHandler associationHandler = null;
            switch (handlerType){
                case INSIDE_URL:
                    associationHandler = new InsideUrlHandler(getContext() , basicUri, ModuleDispatchingController.getExtraQuery(uri));
                    break;
                case OUTSIDE_URL:
                    associationHandler = new OutsideUrlHandler(getContext() , basicUri, ModuleDispatchingController.getExtraQuery(uri));
                    break;
                case OFFLINE_PACKAGE:
                    associationHandler = new OfflinePackageHandler(getContext() , basicUri, ModuleDispatchingController.getExtraQuery(uri));
                    break;
            }

            if(associationHandler != null){
                Fragment extraFragment = associationHandler.getFragment();
                if(extraFragment != null){
                    return extraFragment;
                }
            }
        }

        String uriWithIndex = null;
        if(uri.contains("?")){
            uriWithIndex = uri + "&key_index=true";
        }else{
            uriWithIndex = uri + "?key_index=true";
        }

        Fragment f = null;
        // Any exception or null result from the router yields a RouterErrorFragment, so
        // onCreateView always receives a fragment from this path.
        try{
            f = Router.resolveFragment(Uri.parse(uriWithIndex));
        }catch (Exception ex){
            ex.printStackTrace();
        }

        if(f == null){
            return new RouterErrorFragment();
        }

        return f;

    }

    /**
     * Casts the alert item's action provider to MessageAlterProvider and asks it to refresh. This
     * needs the menu that onViewCreated inflates; before the view exists, toolbar is null and the
     * call does nothing.
     */
    private void updateAlertBadge() {
        if(toolbar == null) {
            return;
        }

        MenuItem menuAlert = toolbar.getMenu().findItem(R.id.menu_alert);
        ActionProvider actionProvider = MenuItemCompat.getActionProvider(menuAlert);
        ((MessageAlterProvider) actionProvider).update();
    }

    /**
     * Local config instantiates a named class; remote config resolves the router URI from
     * applicationConfig.
     */
    private Fragment getFragment(){
        if(isLocalConfig)
            return loadDisplayName();
        else
            return resolveRouterFragment();
    }


    /**
     * 通过 json id :applicationConfig 和 title :displayName 构造fragment
     */
    public static Fragment newInstance(String json, String title){
        ApplicationTabFragment fragment = new ApplicationTabFragment();
        // The arguments mark the config as remote, so onCreate parses the JSON and getFragment
        // takes the router path.
        fragment.setArguments(buildArguments(json,title));
        return fragment;
    }

    /**
     * 通过bundle构造 fragment
     */
    public static Fragment newInstance(@Nullable Bundle bundle){
        // Forces local config, so the bundle must carry "fragmentName" for loadDisplayName. A
        // caller's non-null bundle is modified in place.
        ApplicationTabFragment fragment = new ApplicationTabFragment();
        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putBoolean(KEY_LOCAL_CONFIG, true);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static Bundle buildArguments(String json , String title){
        Bundle bundle = new Bundle();
        bundle.putString(KEY_APPLICATION_CONFIG, json);
        bundle.putString(KEY_ACTIONBAR_TITLE, title);
        bundle.putBoolean(KEY_LOCAL_CONFIG, false);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            isLocalConfig = bundle.getBoolean(KEY_LOCAL_CONFIG, false);
            actionBarTitle = bundle.getString(KEY_ACTIONBAR_TITLE);
            try{
                String appCfg = bundle.getString(KEY_APPLICATION_CONFIG);
                // A parse failure is caught and printed, leaving applicationConfig null.
                if(!Utils.isNullString(appCfg))
                    applicationConfig = GsonHelper.fromJson(appCfg , Application.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_application_tab_fragment, container, false);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // The child's existing arguments, or a new bundle, receive key_index=true and this tab's
        // title before it replaces whatever is in layout_content under its class name as tag.
        contentFragment = getFragment();
        Bundle bundle = contentFragment.getArguments();
        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putBoolean("key_index",true);
        bundle.putString(KEY_ACTIONBAR_TITLE, actionBarTitle);
        contentFragment.setArguments(bundle);
        transaction.replace(R.id.layout_content, contentFragment, contentFragment.getClass().getName());
        // Allows committing after the activity has saved its state instead of throwing, at the
        // cost of the transaction possibly being lost on restore.
        transaction.commitAllowingStateLoss();
        return view;
    }

    @Override
    public void onCurrentPageClick() {

        // Both forwarders do nothing once the activity is gone or finishing.
        if(getActivity() == null || getActivity().isFinishing()) return;

        if (contentFragment != null && contentFragment.isAdded()) {
            if (contentFragment instanceof StandardMainFragment.OnCurrentPageListener) {
                ((StandardMainFragment.OnCurrentPageListener) contentFragment).onCurrentPageClick();
            }
        }
    }

    @Override
    public void onCurrentPageSelected() {

        if(getActivity() == null || getActivity().isFinishing()) return;

        if (contentFragment != null && contentFragment.isAdded()) {
            if (contentFragment instanceof StandardMainFragment.OnCurrentPageSelectedListener) {
                ((StandardMainFragment.OnCurrentPageSelectedListener) contentFragment).onCurrentPageSelected();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the notifier lets the next onViewCreated register a fresh one without leaving
        // the old one registered.
        if (changeNotifier != null) {
            changeNotifier.unregister();
            changeNotifier = null;
        }

        CommunityHelper.removeOnCommunityChangedListener(this);
        AddressHelper.removeAddressListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED. Code 4 starts the scan and
        // code 1 opens the address switch; a denial or any other request code shows the permission
        // dialog with that code.
        if (requestCode == 4 && grantResults.length > 0 && grantResults[0] == 0) {
            QRCodeConst.mQrCodeSource = QRCodeSource.INDEX;
            CaptureActivity.actionActivity(getActivity());
        } else if(requestCode == 1 && grantResults.length > 0 && grantResults[0] == 0) {
            AddressSwitchUtils.actionAddressSwitch(this);
        } else {
            if (getActivity() != null && !getActivity().isFinishing())
                PermissionUtils.showPermissionDialog(R.string.flavor_app_name, getActivity(), requestCode);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.tool_bar);
        // The title layout is inflated without a parent and attached to the toolbar below, after
        // the default title is cleared.
        titleView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_page_title, null);
        titleText = (TextView) titleView.findViewById(R.id.tv_title);

        // Must run after titleText is assigned, because updateAddress returns early while it is
        // null.
        updateAddress();

        if(showToolbar){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // When the toolbar is shown, the root view is padded by the status bar height so
                // the toolbar sits below it.
                view.setPadding(0 , DensityUtils.getStatusBarHeight(getActivity()) , 0 , 0);
            }
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if(getActivity() == null || getActivity().isFinishing()) return;

                    if (contentFragment != null && contentFragment.isAdded()) {
                        if(contentFragment instanceof OnClickToolbarListener) {
                            ((OnClickToolbarListener) contentFragment).onClickToolbar();
                        }
                    }
                }
            });
        }else{
            toolbar.setVisibility(View.GONE);
        }

        toolbar.setTitle("");
        toolbar.addView(titleView);

        // With a non-static title, this overwrites the address text set above with actionBarTitle,
        // disables the view and strips its drawables. A disabled view ignores taps, so the title
        // click listener set below does not fire for it. Later address or community changes
        // replace the text again.
        if (!isTitleStatic) {
            titleText.setText(actionBarTitle);
            titleText.setEnabled(false);
            titleText.setEnabled(false);
            titleText.setCompoundDrawables(null, null, null, null);
        }

        // Search and alert items are shown and the QR code item is hidden; the badge update needs
        // the freshly inflated menu.
        toolbar.inflateMenu(R.menu.menu_main);
        toolbar.getMenu().findItem(R.id.menu_action_search).setVisible(true);
        toolbar.getMenu().findItem(R.id.menu_action_qrcode).setVisible(false);
        toolbar.getMenu().findItem(R.id.menu_alert).setVisible(true);
        updateAlertBadge();

        if(titleText != null) {
            titleText.setOnClickListener(titleClickListener);
        }
        CommunityHelper.addOnCommunityChangedListener(this);
        AddressHelper.addAddressListener(this);

        if(toolbar != null) {
            toolbar.setOnMenuItemClickListener(menuItemClickListener);
        }

        // Only SESSION_STORE is registered, but the listener also accepts CONVERSATION_MESSAGE
        // URIs. Removing any pending message 2 before sending a new one collapses a burst of
        // changes into a single badge refresh.
        changeNotifier = new ChangeNotifier(getContext(), new Uri[]{
                CacheProvider.CacheUri.SESSION_STORE
        }, new ChangeNotifier.ContentListener() {

            @Override
            public void onContentDirty(Uri uri) {

                if (CacheProvider.CacheUri.CONVERSATION_MESSAGE.equals(uri)
                        || CacheProvider.CacheUri.SESSION_STORE.equals(uri)) {

                    if (toolbar != null) {
                        handler.removeMessages(2);
                        handler.sendEmptyMessageDelayed(2, 0);
                    }
                }
            }

        }).register();

        // Page click and selection callbacks are registered only when the host is MainActivity and
        // its main fragment exists; otherwise the missing main fragment is logged.
        if(getActivity() instanceof MainActivity) {
            StandardMainFragment mainFragment = ((MainActivity) getActivity()).getMainFragment();
            if (mainFragment != null) {
                mainFragment.registOnCurrentPageListener(this,this);
                mainFragment.registerOnCurrentPageSelectedListener(this,this);
            } else {
                ELog.e("ApplicationTabFragment","getActivity.getMainFragment null");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A successful community switch clears the current workbench and address, then sets
            // the community taken from the "community" extra and lets CommunityHelper update the
            // address. Other request codes go to the superclass.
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
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        /**
         * {@link ApplicationTabFragment}为tab内容页，所以只有tab显示的时候，遍设置当前首页启动类型
         */
        if (isVisibleToUser) {
            // The launchpad type is set each time the tab becomes visible, not when it is hidden.
            ContextHelper.setCurrentLaunchpadType(2);
        }
    }

    @Override
    public void onAddressChanged() {
        // Ignores changes that leave no current address. Both change callbacks defer updateAddress
        // by 50 ms on the handler; onCommunityChanged has no null check.
        if (AddressHelper.getCurrent() == null) {
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateAddress();
            }
        }, 50);
    }

    @Override
    public void onCommunityChanged() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateAddress();
            }
        }, 50);
    }

    /**
     * Standard apps show the community name and others show the address title; before the view
     * exists, titleText is null and nothing happens.
     */
    public void updateAddress() {
        if (titleText == null) {
            return;
        }
        if (ContextHelper.isStandardApp()) {
            titleText.setText(CommunityHelper.getCommunityName());
        } else {
            titleText.setText(AddressSwitchDialog.getAddressTitle(getContext()));
        }
    }


    /**
     * ThreadMode.MAIN delivers the event on the main thread; the title is refreshed only while the
     * activity is alive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSystemInfoChanged(UserSystemInfoChangedEvent event) {
        if(getActivity() == null || getActivity().isFinishing()) return;

        updateAddress();
    }


    /**
     * Implemented by child content fragments that want to react to taps on the visible toolbar.
     */
    public interface OnClickToolbarListener {
        void onClickToolbar();
    }
}
