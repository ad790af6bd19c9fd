/*
 * Shows a forum screen whose tabs come from a launch-pad layout, first from local caches and then
 * from the server. onCreateView reads the arguments, and onViewCreated builds the toolbar,
 * progress view and listeners before loading data. loadData fills the tabs from
 * StandardLaunchPadLayoutCache and LaunchPadAppsCache, then requests the layout from the server
 * (request id 1). That response may request the group's apps (request id 2), which rebuild the
 * ViewPager and tab strip. A Handler debounces toolbar icon refreshes that are triggered at
 * startup and by message-snapshot cache changes.
 */
package com.taltevo.android.forum.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.LaunchPadAppsCache;
import com.taltevo.android.cache.StandardLaunchPadLayoutCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.forum.adapter.ForumIndexAdapter;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.launchpad.GetLastLaunchPadLayoutByVersionCodeRequest;
import com.taltevo.android.rest.launchpadbase.ListAllAppsRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.zltablayout.ZLTabLayout;
import com.taltevo.android.statistics.StatisticsUtils;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.ToolBarUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.MessageAlterProvider;
import com.taltevo.android.vendor.main.fragment.StandardMainFragment;
import com.taltevo.android.vendor.modual.associationindex.AssociationUtils;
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
import com.taltevo.rest.ui.launchpad.GetLaunchPadLayoutBySceneCommand;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 论坛 Tab
 */
public class ForumIndexFragment extends BaseFragment implements UiProgress.Callback, RestCallback, StandardMainFragment.OnCurrentPageListener {

    private Toolbar toolbar;
    private FrameLayout topLayout;
    private ZLTabLayout tabLayout;
    private ViewPager viewPager;
    private UiProgress progress;
    private ForumIndexAdapter adapter;

    /**
     * Set from the id-1 layout response; it is not read again in this class.
     */
    private LaunchPadLayoutDTO layoutDto;   // 工作台布局
    private ItemGroupDTO tabGroup;          // Tab
    private ChangeNotifier contentNotifier;

    /**
     * Default layout name used in layout requests and in the cache key from getApiKey;
     * parseArgument may replace it.
     */
    private String layoutName = "ForumLayout";
    private String itemLocation = "/forum";
    /**
     * Stays null until a group whose widget is "Tab" is found, either in the cached layout or in
     * the server layout.
     */
    private Long groupId = null;
    /**
     * Null means requestLayout sends the cached layout version instead of a fixed one.
     */
    private Long versionCode = null;
    /**
     * Title passed in by the caller; setTitleText prefers it over the title in the layout.
     */
    private String displayName4 = "";

    private List<LaunchPadApp> launchPadApps = new ArrayList<>();   // tab item
    /**
     * Set by onCurrentPageClick; it lets an id-2 response replace tabs that already exist.
     */
    private boolean pageClicked = false;

    private boolean indexMode = false; //索引模式（在发现界面展示，有title、menu按钮）

    private ZLTabLayout.OnTabListener tabListener = new ZLTabLayout.OnTabListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Keeps the ViewPager in step with the custom tab strip, because setupTabs links them
            // this way.
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }
    };

    private ChangeNotifier.ContentListener contentListener = new ChangeNotifier.ContentListener() {
        @Override
        public void onContentDirty(Uri uri) {
            // Only message-snapshot changes matter here. Removing any pending refresh before
            // scheduling a new one turns a burst of changes into one refresh 200 ms after the last
            // change.
            if (CacheProvider.CacheUri.MESSAGE_SNAPSHOT.equals(uri)) {
                handler.removeMessages(MSG_REFRESH_ICONS);
                handler.sendEmptyMessageDelayed(MSG_REFRESH_ICONS, 200);
            }
        }
    };

    private static final int MSG_VERSION = 0;
    private static final int MSG_REFRESH_ICONS = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VERSION:
                    // Skips the refresh once the fragment is detached, because the toolbar menu
                    // may no longer be usable.
                    if (isAdded())  {
                        handler.removeMessages(MSG_REFRESH_ICONS);
                        handler.sendEmptyMessageDelayed(MSG_REFRESH_ICONS, 200);
                    }
                    break;
                case MSG_REFRESH_ICONS:
                    refreshToolbarIcons();
                    break;
            }
        }
    };

    /**
     * Returns the cache key of a list-all-apps request for the current groupId. LaunchPadAppsCache
     * is keyed by it, so groupId must be set before this is called.
     */
    private String loadDisplayName() {
        ListAllAppsCommand command = new ListAllAppsCommand();
        command.setGroupId(groupId);
        command.setContext(ContextHelper.getAppContext());
        ListAllAppsRequest request = new ListAllAppsRequest(getContext(), command);
        // The request is built only to get its cache key and is never executed.
        return request.getCustomCacheKey();
    }

    private void requestAllApps() {
        ListAllAppsCommand command = new ListAllAppsCommand();
        command.setGroupId(groupId);
        command.setContext(ContextHelper.getAppContext());
        RestRequestBase request = new ListAllAppsRequest(getContext(), command);
        request.setRestCallback(this);
        // The id routes the response to case 2 in onRestComplete.
        request.setId(2);
        executeRequest(request.call());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListeners();

        loadData();
    }

    /**
     * Consumes every click, including one blocked by the AUTH check. Only the search item starts
     * an activity, and it is logged as navigation only in index mode.
     */
    private Toolbar.OnMenuItemClickListener menuItemListener = item -> {
        if (!AccessController.verify(getActivity(), Access.AUTH)) {
            return true;
        }
        if (item.getItemId() == R.id.menu_action_search) {
            SearchV2Activity.actionActivity(getContext());
            if (indexMode) {
                StatisticsUtils.logNavigationClick("搜索");
            }
        }
        return true;
    };

    private void initViews() {
        toolbar = findViewByRes(R.id.toolbar);
        // In index mode the toolbar shows the search and alert menu. Otherwise the support action
        // bar is hidden and the toolbar acts as a back bar that finishes the activity.
        if (indexMode) {
            toolbar.inflateMenu(R.menu.menu_main_information);
            refreshToolbarIcons();
        } else {
            getSupportActionBar().hide();
            toolbar.setNavigationIcon(ToolBarUtils.getNavigationBackDrawable(getActivity(), R.color.sdk_color_black_light, R.drawable.ic_ab_back_mtrl_am_alpha));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }
        // Fills the title with the default string when no displayName argument was given, so
        // displayName4 is non-empty from here on unless that string resource is empty.
        if (Utils.isNullString(displayName4)) {
            displayName4 = getString(R.string.forum_index_discover);
        }
        toolbar.setTitle(displayName4);

        topLayout = findViewByRes(R.id.top_layout);
        tabLayout = findViewByRes(R.id.custom_tab_layout);
        viewPager = findViewByRes(R.id.pager);

        progress = new UiProgress(getContext(), this);
        // The progress view covers the pager inside topLayout until a loading result is reported.
        progress.attach(topLayout, viewPager, View.GONE);
        progress.loading();
    }

    private void initListeners() {
        toolbar.setOnMenuItemClickListener(menuItemListener);

        // 注册外部消息监听器
        contentNotifier = new ChangeNotifier(getActivity(), new Uri[]{CacheProvider.CacheUri.MESSAGE_SNAPSHOT}, contentListener);
        // Schedules one icon refresh at about 200 ms and a MSG_VERSION, which in turn schedules
        // another refresh about 200 ms later.
        if (handler != null) {
            handler.removeMessages(MSG_REFRESH_ICONS);
            handler.sendEmptyMessageDelayed(MSG_REFRESH_ICONS, 200);

            handler.removeMessages(MSG_VERSION);
            handler.sendEmptyMessageDelayed(MSG_VERSION, 200);
        }
        if (contentNotifier != null) {
            contentNotifier.register();
        }

        // 注册当前主页监听
        if (getActivity() instanceof MainActivity) {
            StandardMainFragment fragment = ((MainActivity) getActivity()).getMainFragment();
            if (fragment != null) {
                fragment.registOnCurrentPageListener(this, this);
            }
        }
    }

    private void refreshToolbarIcons() {
        // The menu items exist only when initViews inflated the index-mode menu, so this does
        // nothing outside index mode.
        if (indexMode) {
            if (toolbar != null) {
                toolbar.getMenu().findItem(R.id.menu_action_search).setIcon(R.drawable.uikit_navigator_search_btn_normal);
                MessageAlterProvider provider = (MessageAlterProvider)MenuItemCompat.getActionProvider(toolbar.getMenu().findItem(R.id.menu_alert));
                // Updates the alert action provider; the casting assumes menu_alert's provider is
                // a MessageAlterProvider.
                provider.update();
            }
        }
    }

    private void loadData() {
        // Cached data fills the screen first. requestLayout then checks the server, and its
        // response may replace the tabs.
        loadTabGroup();
        requestLayout();
    }

    private void loadTabGroup() {
        List<ItemGroupDTO> groups = StandardLaunchPadLayoutCache.getLayoutGroup(getActivity(), getApiKey());
        // The loop does not stop at the first match: each "Tab" group reloads the apps, so the
        // last such group sets groupId.
        for (ItemGroupDTO groupDTO : groups) {
            if (groupDTO != null && groupDTO.getWidget().equals("Tab")) {
                tabGroup = groupDTO;
                groupId = tabGroup.getGroupId();

                loadLaunchPadApps();
            }
        }
        //标题处理,如果没有配置走默认文案
        String text = StandardLaunchPadLayoutCache.getLaunchPadLayoutDisplayName(getContext(), getApiKey());
        setTitleText(text);
    }

    private void loadLaunchPadApps() {
        launchPadApps.clear();
        // The apps cache is keyed by the list-apps request for groupId, so groupId must already be
        // set here.
        List<LaunchPadApp> list = LaunchPadAppsCache.get(getContext(), loadDisplayName());
        launchPadApps.addAll(list);

        // Shows the empty state when the cache holds no apps for this group; otherwise builds tabs
        // and hides the progress view.
        if (launchPadApps == null || launchPadApps.size() == 0) {
            progress.loadingSuccessButEmpty();
        } else {
            setupTabs();
            progress.loadingSuccess();
        }
    }

    private void requestLayout() {
        GetLaunchPadLayoutBySceneCommand cmd = new GetLaunchPadLayoutBySceneCommand();
        // Example: with no versionCode argument the cached layout version is sent, so the server
        // can compare it with its latest layout.
        if (versionCode == null) {
            cmd.setVersionCode(StandardLaunchPadLayoutCache.getLaunchPadLayoutVersion(getContext(), getApiKey()));
        } else {
            cmd.setVersionCode(versionCode);
        }
        cmd.setName(layoutName);
        cmd.setSceneToken(SceneHelper.getToken());
        RestRequestBase request = new GetLastLaunchPadLayoutByVersionCodeRequest(getActivity(), cmd);
        request.setRestCallback(this);
        // The id routes the response to case 1 in onRestComplete.
        request.setId(1);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String restApi) {
        // Both request ids share this handler, so any failure shows the network-blocked state;
        // retrying from there calls requestLayout.
        progress.networkblocked(error);
        return true;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1: {
                layoutDto = ((GetLastLaunchPadLayoutByVersionCodeRestResponse) response).getResponse();
                // When the cache reports no update, the stored layout is kept and only the apps
                // are requested again.
                boolean update = StandardLaunchPadLayoutCache.update(getContext(), getApiKey(), layoutDto);
                if (update) {
                    if (layoutDto != null && !Utils.isNullString(layoutDto.getLayoutJson())) {
                        try {
                            JsonObject jsonObject = GsonHelper.fromJson(layoutDto.getLayoutJson(), JsonObject.class);
                            // A missing "displayName" or "groups" key throws inside the try, which
                            // ends in the empty state below.
                            String displayName = jsonObject.get("displayName").getAsString();

                            setTitleText(displayName);

                            //如果开了网络重新获取一次groupId
                            Gson gson = GsonHelper.newGson();
                            List<ItemGroupDTO> groupDTOList = gson.fromJson(jsonObject.get("groups").toString(),
                                    new TypeToken<List<ItemGroupDTO>>() {
                                    }.getType());

                            // Unlike loadTabGroup, this stops at the first "Tab" group and
                            // requests its apps.
                            for (ItemGroupDTO groupDTO : groupDTOList) {
                                if (groupDTO != null && groupDTO.getWidget().equals("Tab")) {
                                    tabGroup = groupDTO;
                                    groupId = tabGroup.getGroupId();
                                    requestAllApps();
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progress.loadingSuccessButEmpty();
                            return true;
                        }
                    }
                } else {
                    requestAllApps();
                    return true;
                }
                // Reached when the layout was updated but has no JSON or no "Tab" group, so the
                // progress view is closed on whatever tabs the cache gave.
                progress.loadingSuccess();
            }
            break;
            case 2: {
                // Tabs from the cache are kept unless the user re-tapped this page or no tabs are
                // shown yet.
                if (pageClicked || launchPadApps == null || launchPadApps.size() == 0) {
                    if (launchPadApps == null) {
                        launchPadApps = new ArrayList<>();
                    } else {
                        launchPadApps.clear();
                    }
                    // Rebuilds the pager with an empty list first, so old pages are dropped even
                    // if the response has no apps.
                    setupTabs();

                    ListAllAppsResponse listAllAppsResponse = ((ListAllAppsRestResponse)response).getResponse();
                    if (listAllAppsResponse != null) {
                        if (!CollectionUtils.isEmpty(listAllAppsResponse.getDefaultDtos())) {
                            // Only the default app list becomes tabs.
                            launchPadApps = LaunchPadApp.wrap(listAllAppsResponse.getDefaultDtos());
                            setupTabs();
                        }
                    }
                    if (launchPadApps == null || launchPadApps.size() == 0) {
                        progress.loadingSuccessButEmpty();
                    } else {
                        progress.loadingSuccess();
                    }
                }
            }
            break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case QUIT:
                // A request that quits is shown as the network-blocked state.
                progress.networkblocked();
                break;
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
        requestLayout();
    }

    private synchronized void setupTabs() {
        // Each call builds a new adapter over the current launchPadApps list.
        adapter = new ForumIndexAdapter(getChildFragmentManager(), launchPadApps);
        viewPager.removeAllViewsInLayout();
        viewPager.setAdapter(adapter);
        // An offscreen limit equal to the page count keeps every tab page alive once it has been
        // created.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        tabLayout.setupWithViewPager(viewPager);
        // Tab titles and items come from the same app list as the pages, so tab positions match
        // pager positions.
        tabLayout.setTabItems(AssociationUtils.wrap(launchPadApps));
        tabLayout.setOnTabListener(tabListener);
    }

    public static ForumIndexFragment newInstance(boolean indexMode){
        ForumIndexFragment fragment = new ForumIndexFragment();
        Bundle args = new Bundle();
        // parseArgument reads this key back in onCreateView.
        args.putBoolean("key_index", indexMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no or empty arguments every default is kept and indexMode stays false. A missing
     * versionCode key keeps versionCode null. key_index defaults to
     * true, but a non-empty "param" JSON overrides it, with false when the key is absent.
     */
    private void parseArgument() {
        Bundle bundle = getArguments();
        if(bundle == null || bundle.isEmpty()) {
            return;
        }
        layoutName = bundle.getString("layoutName", layoutName);
        itemLocation = bundle.getString("itemLocation", itemLocation);
        // The Long is kept only when the key is present; otherwise the current value, null by
        // default, stays.
        versionCode = bundle.containsKey("versionCode") ? Long.valueOf(bundle.getLong("versionCode")) : versionCode;
        // Has no default, so a missing key sets null, which initViews then replaces with the
        // default title.
        displayName4 = bundle.getString("displayName");
        indexMode = bundle.getBoolean("key_index", true);

        String param = bundle.getString("param");
        if (!Utils.isNullString(param)) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                // Example: param "{\"key_index\":true}" gives true, while "{}" gives false even
                // when key_index was true in the bundle.
                indexMode = jsonObject.optBoolean("key_index");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_forum_index, container, false);

        parseArgument();

        // In index mode the content is pushed down by the status bar height on KitKat and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (indexMode) {
                contentView.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
            }
        }
        return contentView;
    }

    private String getApiKey() {
        GetLaunchPadLayoutBySceneCommand cmd = new GetLaunchPadLayoutBySceneCommand();
        // The version is left null so the cache key depends only on the layout name and the scene
        // token.
        cmd.setVersionCode(null);
        cmd.setName(layoutName);
        cmd.setSceneToken(SceneHelper.getToken());
        RestRequestBase request = new GetLastLaunchPadLayoutByVersionCodeRequest(getContext(), cmd);
        return request.getApiKey();
    }

    private void setTitleText(String displayName) {
        //如果配置文件和本地都写了标题走本地标题，否则优先拿配置文件里的
        if (Utils.isNullString(displayName4) && Utils.isNullString(displayName)) {
            // Falls back to the default string only when neither title is set.
            toolbar.setTitle(R.string.forum_index_discover);
        } else if (!Utils.isNullString(displayName4)) {
            toolbar.setTitle(displayName4);
        } else {
            toolbar.setTitle(displayName);
        }
    }

    @Override
    public void onCurrentPageClick() {
        // The flag makes the next id-2 response replace the tabs, and requestLayout restarts
        // loading from the server.
        pageClicked = true;
        requestLayout();
    }

    @Override
    public void onDestroyView() {
        // Stops the cache listener and drops every pending message, so no refresh reaches the
        // toolbar after the view is gone.
        if (contentNotifier != null) {
            contentNotifier.unregister();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }
}
