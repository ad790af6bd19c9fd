/*
 * Shows a launch-pad layout's "Tab" group as a tab strip above a view pager. The toolbar is either
 * a home-style title with a search/scan/alert menu or a plain back-navigation bar. After the view
 * is created, the fragment builds its views, registers listeners, shows the cached layout and
 * cached app list, then sends a layout request (id 1). When the layout cache update returns true,
 * that reply is parsed for its Tab group and triggers an apps request (id 2), which rebuilds the
 * tabs. The fields groupId, apps, categoryStyle, forceRefresh and hasData carry state between
 * these steps. Cache-dirty notifications, community and address changes, and main-page clicks
 * re-run the layout request.
 */
package com.taltevo.android.vendor.modual.associationindex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.LaunchPadAppsCache;
import com.taltevo.android.cache.StandardLaunchPadLayoutCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.events.app.UserSystemInfoChangedEvent;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.launchpad.GetLastLaunchPadLayoutByVersionCodeRequest;
import com.taltevo.android.rest.launchpadbase.ListAllAppsRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.NoScrollViewPager;
import com.taltevo.android.sdk.widget.zltablayout.IZLTabLayout;
import com.taltevo.android.sdk.widget.zltablayout.ZLTabLayout;
import com.taltevo.android.sdk.widget.zltablayout.ZLTextTabLayout;
import com.taltevo.android.statistics.StatisticsUtils;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.support.qrcode.common.QRCodeConst;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.ToolBarUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.main.AddressSwitchUtils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.MessageAlterProvider;
import com.taltevo.android.vendor.main.fragment.StandardMainFragment;
import com.taltevo.android.vendor.main.view.AddressSwitchDialog;
import com.taltevo.android.vendor.modual.associationindex.AssociationUtils;
import com.taltevo.android.vendor.modual.associationindex.adapter.AssociationIndexAdapter;
import com.taltevo.android.vendor.modual.search.SearchV2Activity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.GetLastLaunchPadLayoutByVersionCodeRestResponse;
import com.taltevo.rest.launchpad.LaunchPadLayoutDTO;
import com.taltevo.rest.launchpad.ListAllAppsCommand;
import com.taltevo.rest.launchpad.ListAllAppsResponse;
import com.taltevo.rest.launchpad.ListAllAppsRestResponse;
import com.taltevo.rest.launchpadbase.ItemGroupDTO;
import com.taltevo.rest.qrcode.QRCodeSource;
import com.taltevo.rest.ui.launchpad.GetLaunchPadLayoutBySceneCommand;
import com.taltevo.rest.widget.AssociactionCategoryStyle;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own REST callback and progress callback, so both requests and the retry buttons of
 * the progress view lead back into this class.
 */
public class AssociationIndexFragment extends BaseFragment implements UiProgress.Callback, RestCallback,
        StandardMainFragment.OnCurrentPageListener, CommunityHelper.OnCommunityChangedListener,
        AddressHelper.OnAddressChangedListener {
    /**
     * Attached over topLayout and contentLayout in initViews; every loading, empty and network
     * state shown here goes through it.
     */
    private UiProgress progress;
    private FrameLayout topLayout;
    private LinearLayout contentLayout;
    /**
     * Replaced with a new instance on each refreshTabs call; the concrete type depends on
     * categoryStyle.
     */
    private IZLTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Created lazily on the first refreshTabs call; later calls pass the new app list to update
     * instead.
     */
    private AssociationIndexAdapter adapter;

    /**
     * Defaults that parseArgument may override; layoutName takes part in every layout command and
     * cache key built here.
     */
    private String layoutName = "AssociationLayout";
    private String itemLocation = "/association";
    /**
     * Holds the most recent layout reply, stored before the cache update in onRestComplete.
     */
    private LaunchPadLayoutDTO layoutDto;
    private ItemGroupDTO tabGroup;
    /**
     * Stays null until a Tab group is found; it goes into both the apps cache key and the apps
     * request, so both must be built after it is set.
     */
    private Long groupId = null; // 加载头布局上的应用／模块广场 id
    /**
     * Null means requestLayout sends the version held in the layout cache instead of a fixed one.
     */
    private Long versionCode = null;
    /**
     * Fallback title, used by updateTitle when the layout gives no name; it can become null in
     * parseArgument.
     */
    private String displayName = "";

    /**
     * Shared by every tab view added to contentLayout: full width, height of its own content.
     */
    private LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private ChangeNotifier notifier;
    private List<LaunchPadApp> apps = new ArrayList<>();
    /**
     * Style code that selects the tab layout class in refreshTabs; applyCategoryStyle keeps it
     * non-null.
     */
    private Byte categoryStyle = AssociactionCategoryStyle.PURE_TEXT.getCode();
    /**
     * Set by refresh and onCurrentPageClick; while false, an apps reply is ignored if apps already
     * holds entries.
     */
    private boolean forceRefresh = false;
    /**
     * Read from "key_index" or the JSON "param"; it selects the home-style toolbar, the status-bar
     * padding and the navigation click logging.
     */
    private boolean isIndex = false; //首页调用需要变化
    private boolean toolbarEnable = true;
    private boolean hasData;
    /**
     * Read from "first_index"; it controls the scan item, the white toolbar background, the
     * clickable title and the address text.
     */
    private boolean firstIndex;

    private Toolbar toolbar;
    private TextView titleText;
    private View titleView;


    /**
     * Debounces cache notifications: each one removes any pending message of the same kind and
     * re-posts it 200 ms later. A burst of changes therefore leads to one menu update (message 1)
     * or one refresh (message 2).
     */
    private ChangeNotifier.ContentListener contentListener = new ChangeNotifier.ContentListener() {

        @Override
        public void onContentDirty(Uri uri) {
            if (CacheProvider.CacheUri.MESSAGE_SNAPSHOT.equals(uri)) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 200L);
            } else if (CacheProvider.CacheUri.ADDRESS.equals(uri)) {
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 200L);
            }
        }

    };
    /**
     * Created with no explicit looper, so it posts to the thread that builds the fragment. Message
     * 0 schedules a menu update if the fragment is still added, 1 updates the menu, and 2
     * refreshes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Skips the follow-up update once the fragment is detached, because
                    // updateToolbarMenu touches the toolbar.
                    if (isAdded()) {
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 200L);
                    }
                    break;

                case 1:
                    updateToolbarMenu();
                    break;

                case 2:
                    refresh();
                    break;
            }
        }
    };

    /**
     * Returns true for every item, so the toolbar treats all clicks as handled. Without AUTH
     * access nothing happens.
     */
    private Toolbar.OnMenuItemClickListener menuItemClickListener = item -> {
        if (!AccessController.verify(getActivity(), Access.AUTH)) {
            return true;
        }
        if (item.getItemId() == R.id.menu_action_search) {
            SearchV2Activity.actionActivity(getContext());
            if (isIndex) {
                StatisticsUtils.logNavigationClick("搜索");
            }
            return true;
        }
        // Logs the scan click, then opens the scanner only if the AUTH check passes again for this
        // context.
        if (item.getItemId() == R.id.menu_action_qrcode) {
            if (isIndex) {
                StatisticsUtils.logNavigationClick("扫一扫");
            }

            if (AccessController.verify(getContext(), Access.AUTH)) {
                openScanner(getContext());
            }
        }
        return true;
    };

    /**
     * Route entry: "versionCode" is passed as a long and the other names as strings, and
     * parseArgument reads them back under the same keys.
     */
    @Router(value = {"association/main"}, longParams = {"versionCode"}, stringParams = {"layoutName", "itemLocation", "displayName"})
    public static void actionActivity(final Context context, final Bundle args) {
        FragmentLaunch.launch(context, AssociationIndexFragment.class.getName(), args);
    }

    /**
     * The cache key comes from loadDisplayName, which uses groupId, so callers must set groupId
     * before calling this.
     */
    private void loadApps() {
        apps.clear();
        // Fills tabs from the cached app list first, so content can show before the network
        // answers. hasData is set only here; with the current apps it decides whether a dropped
        // request shows the no-network state.
        apps.addAll(LaunchPadAppsCache.get(getContext(), loadDisplayName()));
        // An empty cached list shows the empty state; otherwise the tabs are built from the cache
        // right away.
        if (apps == null || apps.size() == 0) {
            progress.loadingSuccessButEmpty();
        } else {
            hasData = true;
            refreshTabs();
            progress.loadingSuccess();
        }
    }

    /**
     * Builds the same command as requestLayout but with a null version code. The key for cache
     * reads, version lookup and cache update is therefore computed the same way every time.
     */
    private String getApiKey() {
        GetLaunchPadLayoutBySceneCommand cmd = new GetLaunchPadLayoutBySceneCommand();
        cmd.setVersionCode(null);
        cmd.setName(layoutName);
        cmd.setSceneToken(SceneHelper.getToken());
        GetLastLaunchPadLayoutByVersionCodeRequest request = new GetLastLaunchPadLayoutByVersionCodeRequest(getContext(), cmd);
        return request.getApiKey();
    }

    /**
     * 从缓存提取布局
     */
    private void loadLayoutFromCache() {
        // Computed once and reused for the group lookup and for the cached display name below.
        String apiKey = getApiKey();
        List<ItemGroupDTO> groupDTOS = StandardLaunchPadLayoutCache.getLayoutGroup(getActivity(), apiKey);
        // Every Tab group found overwrites tabGroup, groupId and style and reloads the apps; with
        // two Tab groups, the tabs end up built from the second one.
        for (ItemGroupDTO dto : groupDTOS) {
            if (dto != null
                    && dto.getWidget().equals("Tab")) {
                tabGroup = dto;
                groupId = tabGroup.getGroupId();
                applyCategoryStyle(dto);
                loadApps();
            }
        }

        //先取本地第一次加载，加载网络，
        updateTitle(StandardLaunchPadLayoutCache.getLaunchPadLayoutDisplayName(getContext(), apiKey));
    }

    /**
     * Sends the layout request with the explicit versionCode if one was given, otherwise the
     * cached layout version. Id 1 routes the reply to the first case of onRestComplete.
     */
    private void requestLayout() {
        GetLaunchPadLayoutBySceneCommand cmd = new GetLaunchPadLayoutBySceneCommand();
        if (versionCode == null) {
            cmd.setVersionCode(StandardLaunchPadLayoutCache.getLaunchPadLayoutVersion(getContext(), getApiKey()));
        } else {
            cmd.setVersionCode(versionCode);
        }
        cmd.setName(layoutName);
        cmd.setSceneToken(SceneHelper.getToken());
        GetLastLaunchPadLayoutByVersionCodeRequest request = new GetLastLaunchPadLayoutByVersionCodeRequest(getActivity(), cmd);
        request.setRestCallback(AssociationIndexFragment.this);
        request.setId(1);
        executeRequest(request.call());
    }

    /**
     * Needs initViews to have run first, since it uses toolbar and titleView. It wires clicks, the
     * cache notifier, the community and address helpers, and the main page's current-page
     * listener.
     */
    private void initListeners() {
        toolbar.setOnMenuItemClickListener(menuItemClickListener);

        // Tapping the title opens the address switch when location permission is held; otherwise
        // it asks first, and onRequestPermissionsResult continues with request code 1.
        titleView.findViewById(R.id.tv_title).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                StatisticsUtils.logNavigationClick("地址认证");

                if (PermissionUtils.hasPermissionForLocation(getContext())) {
                    AddressSwitchUtils.actionAddressSwitch(AssociationIndexFragment.this);
                } else {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.address_community_request_permission_title)
                            .setMessage(R.string.address_community_request_permission_message)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Request code 1 is matched in onRequestPermissionsResult to
                                    // open the address switch once permission is granted.
                                    requestPermissions(PermissionUtils.PERMISSION_LOCATION, 1);
                                }
                            })
                            .create()
                            .show();
                }
            }
        });

        //监听内容改变
        notifier = new ChangeNotifier(getActivity(), new Uri[]{
                CacheProvider.CacheUri.MESSAGE_SNAPSHOT,
                CacheProvider.CacheUri.ADDRESS,
        }, contentListener);

        // 处理首次 "消息" 及 "切换机构" 事件
        if (handler != null) {
            // Both messages fire after 200 ms. Message 0 then posts another message 1, so the menu
            // is updated at about 200 ms and again at about 400 ms.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 200L);

            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 200L);
        }

        if (notifier != null) {
            notifier.register();
        }

        CommunityHelper.addOnCommunityChangedListener(this);
        AddressHelper.addAddressListener(this);

        // The page-click listener is registered only when hosted in MainActivity and its main
        // fragment exists.
        if (getActivity() instanceof MainActivity) {
            StandardMainFragment fragment = ((MainActivity) getActivity()).getMainFragment();
            if (fragment != null) {
                fragment.registOnCurrentPageListener(this, this);
            }
        }
    }

    /**
     * Works only in index mode, because menu_main, with its search and alert items, is inflated
     * only then.
     */
    private void updateToolbarMenu() {
        if (!isIndex) {
            return;
        }

        toolbar.getMenu().findItem(R.id.menu_action_search).setIcon(R.drawable.uikit_navigator_search_btn_normal);
        ((MessageAlterProvider) MenuItemCompat.getActionProvider(toolbar.getMenu().findItem(R.id.menu_alert))).update();
    }

    /**
     * Does nothing once the activity is gone, because it needs the activity and child fragment
     * manager. Each call rebuilds the tab strip from the current apps list.
     */
    private synchronized void refreshTabs() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (adapter == null) {
            adapter = new AssociationIndexAdapter(getActivity(), getChildFragmentManager(), apps);
            viewPager.setAdapter(adapter);
        } else {
            adapter.update(getChildFragmentManager(), apps);
        }

        // With zero or one page, swiping is disabled. The offscreen limit equals the page count,
        // so all pages stay loaded; for example, 3 apps gives a limit of 3.
        viewPager.setNoScroll(adapter.getCount() <= 1 ? true : false);
        viewPager.setOffscreenPageLimit(adapter.getCount());

        // Removes the previous strip by its "Tab" tag so repeated calls never stack tab views.
        View oldTab = contentLayout.findViewWithTag("Tab");
        if (oldTab != null) {
            contentLayout.removeView(oldTab);
        }

        // Maps the style to a layout: board, icon and image use ZLTabLayout with styles 3, 4 and
        // 5; pure text and any other value use ZLTextTabLayout.
        switch (AssociactionCategoryStyle.fromCode(this.categoryStyle)) {
            case TEXT_WITH_BOARD:
                tabLayout = new ZLTabLayout(getContext());
                ((ZLTabLayout) tabLayout).setStyle(3);
                break;
            case TEXT_WITH_ICON:
                tabLayout = new ZLTabLayout(getContext());
                ((ZLTabLayout) tabLayout).setStyle(4);
                break;
            case TEXT_WITH_IMAGE:
                tabLayout = new ZLTabLayout(getContext());
                ((ZLTabLayout) tabLayout).setStyle(5);
                break;
            case PURE_TEXT:
            default:
                tabLayout = new ZLTextTabLayout(getContext());
                break;
        }

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabItems(AssociationUtils.wrap(apps));

        View tabView = tabLayout.getView();
        tabView.setTag("Tab");
        // Inserted at index 0 so the strip sits above the pager in contentLayout, and tagged so
        // the next call can find and remove it.
        contentLayout.addView(tabView, 0, contentLayoutParams);
    }

    /**
     * 重新请求布局并刷新地址
     */
    private void refresh() {
        // Posted through the handler, so onDestroyView can drop it if it has not run yet.
        // forceRefresh makes the coming apps reply replace the current tabs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                forceRefresh = true;
                requestLayout();
                updateAddress();
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The cache fills the screen first; the network reply then replaces it.
        loadLayoutFromCache();
        requestLayout();
    }

    /**
     * 状态栏字体颜色
     */
    private void setStatusBar() {
        // Sets a dark status-bar font; it runs on attach and again whenever the page becomes
        // visible.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ImmersionBar.with(getActivity())
                .statusBarDarkFont(true)
                .supportActionBar(true)
                .init();
    }

    /**
     * Sets only "key_index", so every other argument keeps its field default in parseArgument.
     */
    public static AssociationIndexFragment newInstance(boolean isIndex) {
        AssociationIndexFragment fragment = new AssociationIndexFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_index", isIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A missing or empty bundle keeps all field defaults. A present "param" JSON overrides the
     * bundle flags: for example, param "{}" sets isIndex to false even if "key_index" was true,
     * while a JSON parse error keeps the bundle values.
     */
    private void parseArgument() {
        Bundle bundle = getArguments();
        if (bundle == null || bundle.isEmpty()) {
            return;
        }
        firstIndex = getArguments().getBoolean("first_index", false);
        layoutName = bundle.getString("layoutName", layoutName);
        itemLocation = bundle.getString("itemLocation", itemLocation);
        // A missing versionCode key keeps versionCode null, so requestLayout sends the cached
        // layout version.
        versionCode = bundle.containsKey("versionCode") ? Long.valueOf(bundle.getLong("versionCode")) : versionCode;
        // Read without a default, so a missing key sets displayName to null; updateTitle treats
        // that the same as empty.
        displayName = bundle.getString("displayName");
        isIndex = bundle.getBoolean("key_index", false);
        toolbarEnable = bundle.getBoolean("toolbarEnable", true);

        String param = bundle.getString("param");
        if (!Utils.isNullString(param)) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                isIndex = jsonObject.optBoolean("isIndex");
                toolbarEnable = jsonObject.optBoolean("toolbarEnable", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAddressChanged() {
        if (AddressHelper.getCurrent() == null) {
            return;
        }
        refresh();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        setStatusBar();
    }

    @Override
    public void onCommunityChanged() {
        refresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_association_index, container, false);
        parseArgument();

        if (isIndex) {
            //沉浸式
            view.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
        }

        return view;
    }

    @Override
    public void onCurrentPageClick() {
        forceRefresh = true;
        requestLayout();
    }

    @Override
    public void onDestroyView() {
        if (notifier != null) {
            notifier.unregister();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        CommunityHelper.removeOnCommunityChangedListener(this);
        AddressHelper.removeAddressListener(this);
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ArrayUtils.isEmpty(grantResults)) {
            return;
        }

        if (requestCode == 4 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            QRCodeConst.mQrCodeSource = QRCodeSource.INDEX;
            CaptureActivity.actionActivity(getActivity());
        } else if (requestCode == 1 && grantResults[0]
                == PackageManager.PERMISSION_GRANTED) {
            AddressSwitchUtils.actionAddressSwitch(AssociationIndexFragment.this);
        } else {
            PermissionUtils.showPermissionDialog(R.string.flavor_app_name, getActivity(), requestCode);
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        switch (request.getId()) {
            case 1:
                layoutDto = ((GetLastLaunchPadLayoutByVersionCodeRestResponse) response).getResponse();

                // If the cache update returns false, the layout JSON is not parsed; the apps are
                // requested again with the current groupId.
                if (!StandardLaunchPadLayoutCache.update(getContext(), getApiKey(), layoutDto)) {
                    requestApps();
                    return true;
                }
                if (layoutDto == null || Utils.isNullString(layoutDto.getLayoutJson())) {
                    return true;
                }
                // The layout JSON supplies the title from "displayName" and the groups from
                // "groups". The first Tab group sets the style and groupId and triggers the apps
                // request. A missing field or bad JSON ends in the catch, which shows the empty
                // state.
                try {
                    JsonObject result = GsonHelper.fromJson(layoutDto.getLayoutJson(), JsonObject.class);
                    //先更新名称
                    updateTitle(result.get("displayName").getAsString());

                    JsonElement groupElement = result.get("groups");
                    List<ItemGroupDTO> groupDTOS = GsonHelper.newGson().fromJson(groupElement.toString(), new TypeToken<List<ItemGroupDTO>>() {
                    }.getType());
                    for (ItemGroupDTO dto : groupDTOS) {
                        if (dto != null
                                && dto.getWidget().equals("Tab")) {
                            tabGroup = dto;
                            groupId = tabGroup.getGroupId();
                            applyCategoryStyle(dto);
                            requestApps();
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progress.loadingSuccessButEmpty();
                }
                return true;
            case 2:
                // Without a forced refresh, a reply is dropped while tabs are already shown, so a
                // background reply does not rebuild the pager.
                boolean dirty = !forceRefresh && !CollectionUtils.isEmpty(apps);
                // 已有数据且非强制刷新时不更新
                if (dirty) {
                    return true;
                }

                // Clears the old apps and rebuilds the strip before reading the reply, so an empty
                // reply leaves no stale tabs and shows the empty state.
                if (apps == null) {
                    apps = new ArrayList<>();
                } else {
                    apps.clear();
                }
                refreshTabs();

                ListAllAppsResponse appsResponse = ((ListAllAppsRestResponse) response).getResponse();
                if (appsResponse == null || CollectionUtils.isEmpty(appsResponse.getDefaultDtos())) {
                    if (apps == null || apps.size() == 0) {
                        progress.loadingSuccessButEmpty();
                    } else {
                        progress.loadingSuccess();
                    }
                    return true;
                }
                // Replaces the list object, and refreshTabs passes the new list to the adapter.
                apps = LaunchPadApp.wrap(appsResponse.getDefaultDtos());
                refreshTabs();
                if (apps == null || apps.size() == 0) {
                    progress.loadingSuccessButEmpty();
                } else {
                    progress.loadingSuccess();
                }
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Any error on either request switches the progress view to the blocked state with that
        // error code.
        progress.networkblocked(errorCode);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only QUIT is handled; other request states change nothing here.
        switch (state) {
            case QUIT:
                // The no-network state is shown only when no tabs were loaded from the cache or
                // the network; otherwise the loaded tabs stay visible.
                if (!hasData && CollectionUtils.isEmpty(apps)) {
                    progress.networkNo();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSystemInfoChanged(UserSystemInfoChangedEvent userSystemInfoChangedEvent) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        updateAddress();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews sets the toolbar, progress and pager fields that initListeners
        // and loadData use.
        initViews();
        initListeners();
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setStatusBar();
        }
    }

    @Override
    public void todoAfterEmpty() {
        requestLayout();
    }

    @Override
    public void todoAfterError() {

    }

    @Override
    public void todoAfterNetworkBlocked() {
        todoAfterEmpty();
    }

    //设置toolbar的地址
    public void updateAddress() {
        // Posted 50 ms later on titleText, and the text changes only when firstIndex is set;
        // otherwise the title from updateTitle stays.
        titleText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstIndex) {
                    titleText.setText(AddressSwitchDialog.getAddressTitle(getContext()));
                }
            }
        }, 50);
    }

    /**
     * Returns the custom cache key of an apps request for the current groupId, so
     * LaunchPadAppsCache is read under the same key that requestApps would use.
     */
    private String loadDisplayName() {
        ListAllAppsCommand command = new ListAllAppsCommand();
        command.setGroupId(groupId);
        command.setContext(ContextHelper.getAppContext());
        ListAllAppsRequest request = new ListAllAppsRequest(getContext(), command);
        return request.getCustomCacheKey();
    }


    /**
     * Id 2 routes the reply to the second case of onRestComplete, which builds the tabs.
     */
    private void requestApps() {
        ListAllAppsCommand command = new ListAllAppsCommand();
        command.setGroupId(groupId);
        command.setContext(ContextHelper.getAppContext());
        ListAllAppsRequest request = new ListAllAppsRequest(getContext(), command);
        request.setRestCallback(this);
        request.setId(2);
        executeRequest(request.call());
    }

    /**
     * titleView is inflated without a parent and added to the toolbar only in index mode. Outside
     * index mode, the toolbar either gets a back button that finishes the activity or is hidden.
     */
    private void initViews() {
        titleView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_page_title, null);
        titleText = titleView.findViewById(R.id.tv_title);
        toolbar = (Toolbar) findViewByRes(R.id.toolbar);
        if (isIndex) {
            toolbar.inflateMenu(R.menu.menu_main);
            // The scan item is shown only on the first index page.
            toolbar.getMenu().findItem(R.id.menu_action_qrcode).setVisible(firstIndex);
            toolbar.setTitle("");
            toolbar.addView(titleView);
            if (firstIndex) {
                toolbar.setBackgroundColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.bg_white));
            } else {
                // On index pages other than the first, the title cannot be tapped and loses its
                // drawables, so the address switch cannot be opened from it.
                titleText.setClickable(false);
                titleText.setEnabled(false);
                titleText.setCompoundDrawables(null, null, null, null);
                toolbar.setBackgroundResource(R.drawable.uikit_navigator_divider_white_icon);
            }
            updateToolbarMenu();
        } else {
            if (toolbarEnable) {
                toolbar.setNavigationIcon(ToolBarUtils.getNavigationBackDrawable(getActivity(), R.color.sdk_color_black_light, R.drawable.ic_ab_back_mtrl_am_alpha));
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        getActivity().finish();
                    }
                });
            } else {
                toolbar.setVisibility(View.GONE);
            }
        }
        // Called with an empty name, so the title starts as displayName or the default association
        // string.
        updateTitle("");

        topLayout = (FrameLayout) findViewByRes(R.id.top_layout);
        contentLayout = (LinearLayout) findViewByRes(R.id.content_layout);

        // The progress view is attached and set to loading before loadData runs, so the cache and
        // network results can replace that state.
        progress = new UiProgress(getContext(), this);
        progress.attach(topLayout, contentLayout, View.GONE);
        progress.loading();

        viewPager = (NoScrollViewPager) findViewByRes(R.id.pager);

        updateAddress();
    }

    /**
     * The layout name comes first, then displayName, then the default string. For example,
     * displayName "X" with name "" shows "X", and name "Y" shows "Y".
     */
    private void updateTitle(String propertyName) {
        if (Utils.isNullString(displayName) && Utils.isNullString(propertyName)) {
            titleText.setText(getString(R.string.combo_association));
        } else if (!Utils.isNullString(propertyName)) {
            titleText.setText(propertyName);
        } else {
            titleText.setText(displayName);
        }
    }

    /**
     * An unknown style code keeps the current style; the null check below makes sure refreshTabs
     * always has a code to switch on.
     */
    private void applyCategoryStyle(ItemGroupDTO dto) {
        AssociactionCategoryStyle style = AssociactionCategoryStyle.fromCode(dto.getStyle());
        if (style != null) {
            this.categoryStyle = style.getCode();
        }

        if (this.categoryStyle == null) {
            this.categoryStyle = AssociactionCategoryStyle.PURE_TEXT.getCode();
        }
    }

    /**
     * Without camera permission, it asks with request code 4, and the scanner opens from
     * onRequestPermissionsResult once granted. Otherwise it sets the QR source to INDEX and starts
     * the capture activity at once.
     */
    private void openScanner(final Context context) {
        //验证camera permission
        if (!PermissionUtils.hasPermissionForCamera(context)) {
            requestPermissions(PermissionUtils.PERMISSION_CAMERA, 4);
        } else {
            QRCodeConst.mQrCodeSource = QRCodeSource.INDEX;
            CaptureActivity.actionActivity(getActivity());
        }
    }
}
