/*
 * Shows activity categories as a scrollable tab bar above a ViewPager, whose pages come from
 * ActivitiesTabAdapter. When the view is created, the tabs are first filled from
 * ActivityCategoryCache, then the category list is requested over REST. The response replaces the
 * shared categories list, rebuilds the tabs and is written back to the cache under the request's
 * api key. onCreate parses the arguments into categoryId, style and actionData, which the request
 * and the adapter need later. Address and community changes request the categories again, and a
 * Handler throttles refreshes of the message-alert menu item, which exists only on the index page
 * inside MainActivity.
 */
package com.taltevo.android.vendor.main.fragment;

import android.content.Context;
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.ActivityCategoryCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.modual.activity.ActivityUtils;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.rest.activity.ListActivityCategoryRequest;
import com.taltevo.android.sdk.widget.zltablayout.ZLTabLayout;
import com.taltevo.android.statistics.StatisticsUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.MessageAlterProvider;
import com.taltevo.android.vendor.main.adapter.ActivitiesTabAdapter;
import com.taltevo.android.vendor.modual.search.SearchV2Activity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityCategoryDTO;
import com.taltevo.rest.activity.ListActivityCategoryRestResponse;
import com.taltevo.rest.common.ActivityActionData;
import com.taltevo.rest.ui.activity.ListActivityCategoryCommand;
import com.taltevo.rest.ui.activity.ListActivityCategoryReponse;
import com.taltevo.rest.widget.AssociactionCategoryStyle;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameter names routed here match the argument keys that parseArguments reads: displayName,
 * categoryId, scope, publishPrivilege, livePrivilege, listStyle and style.
 */
@Router(value = {"activity/index"}, stringParams = {"displayName"}, longParams = {"categoryId"}, intParams = {"scope","publishPrivilege","livePrivilege","listStyle","style"})
public class ActivitiesScrollableTabFragment extends BaseFragment
        implements RestCallback,
        AddressHelper.OnAddressChangedListener, ChangeNotifier.ContentListener, StandardMainFragment.OnCurrentPageListener, CommunityHelper.OnCommunityChangedListener {

    private static final String TAG = ActivitiesScrollableTabFragment.class.getName();
    private ZLTabLayout tabLayout;
    private ViewPager viewPager;
    private TextView titleView;
    private ActivitiesTabAdapter tabAdapter;

    private ActivityActionData actionData;
    // When AccessController.verify fails, the click is still consumed by returning true, so the
    // search screen never opens; navigation statistics are logged only on the index page.
    private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if(!AccessController.verify(getActivity(), Access.AUTH)) {
                return true;
            }

            if (item.getItemId() == R.id.menu_action_search) {
                SearchV2Activity.actionActivity(getContext());
                if(isIndex){
                    StatisticsUtils.logNavigationClick("搜索");
                }
            }
            return true;
        }
    };
    private ChangeNotifier changeNotifier;
    // True only when the key_index argument is true; it switches on the toolbar, the custom title,
    // the message alert and registration with StandardMainFragment.
    private boolean isIndex = false;

    // Opens the fragment standalone, with key_index false; param is JSON that parseArguments turns
    // into ActivityActionData, overriding categoryId and style.
    public static void actionActivity(Context context, String displayName, String param) {
        Bundle bundle = new Bundle();
        bundle.putString("param", param);
        bundle.putString("displayName", displayName);
        bundle.putBoolean("key_index", false);
        FragmentLaunch.launch(context, ActivitiesScrollableTabFragment.class.getName(), bundle);
    }

    private void initViews() {
        tabLayout = (ZLTabLayout) findViewByRes(R.id.custom_tab_layout);
        viewPager = (ViewPager) findViewByRes(R.id.viewpager);
    }

    // Id 1 is how onRestComplete recognises this request's response; the command fields must stay
    // identical to those in loadDisplayName, or the cache key will differ.
    private void requestCategories() {
        ListActivityCategoryCommand cmd = new ListActivityCategoryCommand();
        cmd.setCategoryId(categoryId);
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        RestRequestBase request = new ListActivityCategoryRequest(getActivity(), cmd);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    //缓存，直接读取需要显示的tab栏结果
    private void loadCategoriesFromCache() {
        // The cache key is the api key from loadDisplayName, which equals the key onRestComplete
        // stores under, so the last saved tabs appear before the network answers.
        categories.clear();
        categories.addAll(ActivityCategoryCache.get(getActivity(), loadDisplayName()));
        setupTabs();
    }

    // Only selecting a tab moves the pager; the reverse link comes from setupWithViewPager in
    // setupTabs.
    private ZLTabLayout.OnTabListener tabListener = new ZLTabLayout.OnTabListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_scrollable_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because initToolbar and setupTabs use the views it finds; the
        // cache is loaded before the request so that tabs appear at once.
        initViews();
        initToolbar();
        initListeners();
        loadCategoriesFromCache();
        requestCategories();
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The response is cast to ListActivityCategoryRestResponse on the assumption that id 1
        // only ever carries that type.
        if (request.getId() == 1) {
            ListActivityCategoryRestResponse resp = (ListActivityCategoryRestResponse) response;
            ListActivityCategoryReponse dto = resp.getResponse();
            categories.clear();
            // If the dto or its list is null, categories stays empty, the tab bar is rebuilt with
            // no tabs, and that empty list is cached.
            if (dto != null && dto.getActivityCategoryList() != null) {
                categories.addAll(dto.getActivityCategoryList());
            }
            setupTabs();
            ActivityCategoryCache.update(getActivity(), request.getApiKey(), categories);
        }
        return true;
    }

    // Builds the same command as requestCategories without sending it, only to obtain the api key
    // used as the cache key.
    private String loadDisplayName() {
        ListActivityCategoryCommand cmd = new ListActivityCategoryCommand();
        cmd.setCategoryId(categoryId);
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        ListActivityCategoryRequest request = new ListActivityCategoryRequest(getActivity(), cmd);
        return request.getApiKey();
    }


    @Override
    public void onAddressChanged() {
        // With no current address, the change is ignored; a detached or finishing fragment is
        // ignored too, because setupTabs and the handler need a live activity.
        if (AddressHelper.getCurrent() == null) {
            return;
        }
        if (!isAdded()
                || getActivity() == null
                || getActivity().isFinishing()) {
            return;
        }
        // runOnUiThread puts the alert refresh and the new request on the main thread, whichever
        // thread calls the listener.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_REFRESH);
                requestCategories();
            }
        });
    }

    @Override
    public void onCommunityChanged() {
        if (!isAdded()
                || getActivity() == null
                || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_REFRESH);
                requestCategories();
            }
        });
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Removing the pending message before posting again folds a burst of snapshot changes
        // within 200 ms into a single alert refresh.
        if (CacheProvider.CacheUri.MESSAGE_SNAPSHOT.equals(uri)) {
            handler.removeMessages(MSG_REFRESH_MESSAGE_ALERT);
            handler.sendEmptyMessageDelayed(MSG_REFRESH_MESSAGE_ALERT, MSG_TIME_DELAY);
        }
    }

    private static final int MSG_REFRESH = 0;
    private static final int MSG_REFRESH_MESSAGE_ALERT = 1;
    private static final long MSG_TIME_DELAY = 200L;
    // Created without an explicit Looper, so it posts to the looper of the thread that constructs
    // the fragment.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    // Skipped once the fragment is detached, so no alert refresh is scheduled for
                    // a fragment that is gone.
                    if (isAdded()) {
                        handler.removeMessages(MSG_REFRESH_MESSAGE_ALERT);
                        handler.sendEmptyMessageDelayed(MSG_REFRESH_MESSAGE_ALERT, MSG_TIME_DELAY);
                    }
                    break;
                case MSG_REFRESH_MESSAGE_ALERT:
                    refreshMessageAlert();
                    break;
                default:
                    break;
            }
        }
    };
    private Toolbar toolbar;
    private void refreshMessageAlert(){
        // toolbar is null until initToolbar runs. The menu_alert item exists only when the menu
        // was inflated for MainActivity, which the instanceof check mirrors.
        if(toolbar == null){
            return;
        }
        if(isIndex && getActivity() instanceof MainActivity){
            MessageAlterProvider messageAlterProvider = (MessageAlterProvider) MenuItemCompat.getActionProvider(toolbar.getMenu().findItem(R.id.menu_alert));
            messageAlterProvider.update();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsed here so that categoryId, style, isIndex and actionData are set before
        // onViewCreated builds the request, toolbar and adapter.
        parseArguments();
    }
    // Used for the index page; it passes no categoryId, so categoryId comes from the param JSON,
    // or is 0 from getLong when param is empty.
    public static ActivitiesScrollableTabFragment newInstance(String param,boolean isIndex) {
        ActivitiesScrollableTabFragment fragment = new ActivitiesScrollableTabFragment();
        Bundle args = new Bundle();
        args.putString("param",param);
        args.putBoolean("key_index", isIndex);
        fragment.setArguments(args);
        return fragment;
    }
    private void initToolbar() {
        toolbar = (Toolbar) findViewByRes(R.id.toolbar);
        // On the index page the root view is padded by the status bar height, a custom title view
        // replaces the toolbar title, and the support action bar is hidden. Otherwise the toolbar
        // is gone and onResume calls setTitle.
        if (isIndex) {
            //状态栏布局处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int statusBarHeight = DensityUtils.getStatusBarHeight(getActivity());
                getView().setPadding(0, statusBarHeight, 0, 0);
            }
            toolbar.setVisibility(View.VISIBLE);
            View titleLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_page_title, null);
            titleView = (TextView) titleLayout.findViewById(R.id.tv_title);
            titleView.setCompoundDrawables(null, null, null, null);
            toolbar.addView(titleLayout);
            toolbar.setTitle("");
            if(getActivity() instanceof MainActivity){
                toolbar.inflateMenu(R.menu.menu_main_information);
            }
            toolbar.setOnMenuItemClickListener(menuItemClickListener);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        } else {
            toolbar.setVisibility(View.GONE);
        }
        // Called after the menu is inflated, so the alert provider can be found on the first pass.
        refreshMessageAlert();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the notifier after unregistering keeps a second call from unregistering it
        // again.
        if (changeNotifier != null) {
            changeNotifier.unregister();
            changeNotifier = null;
        }
    }

    private void initListeners() {
        // Watches MESSAGE_SNAPSHOT so that onContentDirty can refresh the alert. On the index page
        // it also registers with StandardMainFragment, so tapping the current page reaches
        // onCurrentPageClick.
        changeNotifier = new ChangeNotifier(getActivity(), new Uri[]{CacheProvider.CacheUri.MESSAGE_SNAPSHOT}, this).register();
        CommunityHelper.addOnCommunityChangedListener(this);
        AddressHelper.addAddressListener(this);
        if (isIndex) {
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                StandardMainFragment standardMainFragment = mainActivity.getMainFragment();
                if (null != standardMainFragment) {
                    standardMainFragment.registOnCurrentPageListener(this, this);
                } else {
                    ELog.e(TAG, "getActivity.getMainFragment null");
                }
            }
        }
    }

    private void parseArguments() {
        // Missing arguments fall back to defaults: getLong gives 0 and getInt gives 0, so style
        // becomes 0 when no style is routed.
        displayName = getArguments().getString("displayName");
        try {
            isIndex = getArguments().getBoolean("key_index", false);
        }catch (Exception e){
            e.printStackTrace();
        }
        categoryId = getArguments().getLong("categoryId");
        style = (byte)getArguments().getInt("style");
        String param = getArguments().getString("param");
        // If the JSON parse throws, actionData stays null, while categoryId and style keep their
        // argument values.
        if(!Utils.isNullString(param)) {
            try{
                actionData = GsonHelper.fromJson(param, ActivityActionData.class);
                if(actionData != null) {
                    categoryId = actionData.getCategoryId();
                    style = actionData.getStyle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // Without param, actionData is built from the separate router ints, each narrowed to a
            // byte; for example, a listStyle of 2 becomes (byte) 2.
            actionData = new ActivityActionData();
            actionData.setCategoryId(categoryId);
            actionData.setStyle(style);
            actionData.setListStyle((byte)getArguments().getInt("listStyle"));
            actionData.setLivePrivilege((byte)getArguments().getInt("livePrivilege"));
            actionData.setPublishPrivilege((byte)getArguments().getInt("publishPrivilege"));
            actionData.setScope((byte)getArguments().getInt("scope"));
        }
    }

    private void setupTabs() {
        // Returns early when the activity is gone, because the REST callback or the cache load can
        // arrive after the screen closes.
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        tabLayout.setTabItems(ActivityUtils.wrap(categories));
        tabLayout.setOnTabListener(tabListener);
        // The adapter is created once and afterwards updated in place with the same categories
        // list, which onRestComplete and loadCategoriesFromCache clear and refill.
        if (tabAdapter == null) {
            tabAdapter = new ActivitiesTabAdapter(getChildFragmentManager(), actionData, categories);
            viewPager.setAdapter(tabAdapter);
        } else {
            tabAdapter.update(getChildFragmentManager(), actionData, categories);
        }
        tabLayout.setupWithViewPager(viewPager);
        // tab style codes understood by ZLTabLayout.setStyle
        int style = 1;
        // Style codes map like this: TEXT_WITH_ICON to 4, TEXT_WITH_IMAGE to 5, TEXT_WITH_BOARD to
        // 3; any other code, or a null style, keeps 1.
        if(this.style != null) {
            switch (AssociactionCategoryStyle.fromCode(this.style)) {
                case TEXT_WITH_ICON:
                    style = 4;
                    break;
                case TEXT_WITH_IMAGE:
                    style = 5;
                    break;
                case TEXT_WITH_BOARD:
                    style = 3;
                    break;
            }
        }
        tabLayout.setStyle(style);
    }

    // Shared by the cache load, the REST response and the adapter, and always mutated in place
    // rather than replaced.
    private List<ActivityCategoryDTO> categories = new ArrayList<ActivityCategoryDTO>();
    private Long categoryId = null;
    private Byte style = null;

    @Override
    public void onResume() {
        super.onResume();
        // An empty displayName falls back to the forum_post_activity string. On the index page the
        // custom titleView, which only initToolbar creates, shows it.
        if (Utils.isNullString(displayName)) {
            displayName = getString(R.string.forum_post_activity);
        }
        if (isIndex) {
            titleView.setText(displayName);
        } else {
            setTitle(displayName);
        }
    }

    @Override
    public void onCurrentPageClick() {
        if(tabAdapter != null){
            tabAdapter.onCurrentPageClick();
        }
    }
}
