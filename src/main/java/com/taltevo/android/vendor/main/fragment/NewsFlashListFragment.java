/*
 * Shows a paged news-flash list for the current scene and category. Rows come from a CursorLoader
 * on the news cache URI, and the loader is restarted whenever that URI reports a change. List
 * pages are requested through a NewsHandler. pageAnchor, hasNext and the LoadingFooter state
 * decide whether another request may start. Pull-to-refresh, tapping or selecting this page's tab,
 * and scrolling to the bottom all lead to loadData. On the index page it also builds a toolbar
 * with an address title, a scan action and a message badge. onCreateView must run initViews, then
 * setupList, then initListeners in that order; onDestroy undoes the cache, adapter, community and
 * address registrations.
 */
package com.taltevo.android.vendor.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.NewsCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.events.app.UserSystemInfoChangedEvent;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.statistics.StatisticsUtils;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.support.qrcode.common.QRCodeConst;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.ListViewUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.vendor.main.AddressSwitchUtils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.MessageAlterProvider;
import com.taltevo.android.vendor.main.view.AddressSwitchDialog;
import com.taltevo.android.vendor.modual.newsfeed.News;
import com.taltevo.android.vendor.modual.newsfeed.NewsHandler;
import com.taltevo.android.vendor.modual.newsfeed.NewsInDetailActivity;
import com.taltevo.android.vendor.modual.newsfeed.rest.ListNewsBySceneRequest;
import com.taltevo.android.vendor.modual.newsflash.NewsFlashAdapter;
import com.taltevo.android.vendor.modual.search.SearchV2Activity;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.Widget;
import com.taltevo.rest.qrcode.QRCodeSource;
import com.taltevo.rest.ui.news.ListNewsBySceneCommand;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快讯
 */

public class NewsFlashListFragment extends BaseFragment implements ChangeNotifier.ContentListener, SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor>
        , ListView.OnScrollListener, StandardMainFragment.OnCurrentPageListener, StandardMainFragment.OnCurrentPageSelectedListener, CommunityHelper.OnCommunityChangedListener, AddressHelper.OnAddressChangedListener, Toolbar.OnMenuItemClickListener {
    private static final String TAG = NewsFlashListFragment.class.getSimpleName();

    /**
     * Message code handled by badgeHandler. Pending copies are removed before each send, so a
     * burst of cache changes collapses into one badge update.
     */
    private static final int EVENT_ID_UPDATE_MESSAGE_BADGE = 2;

    private ListView listView;
    private NewsFlashAdapter adapter;
    private LoadingFooter loadingFooter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private UiProgress uiProgress;
    private NewsHandler newsHandler;
    private RequestHandler.OnRequestForResultListener requestForResultListener;
    private ChangeNotifier changeNotifier;

    /**
     * A null value requests the first page. Each list response replaces it with the response's
     * next anchor. onError treats null or -1 as a first-page failure.
     */
    private Long pageAnchor = null; //加载更多的锚点
    /**
     * Set from every list response. When it is false the footer moves to TheEnd, and onScroll and
     * loadData then stop asking for more pages.
     */
    private boolean hasNext = true; //true表示有更多的
    /**
     * Only a touch drag sets this and only the idle state clears it. onScroll calls that arrive
     * without a user drag therefore never load more pages.
     */
    private boolean isScrolling = false;//true标记开始滑动列表,false标记结束滑动列表,默认false
    /**
     * Sent as the request tag and also matched against the tag column in onCreateLoader. The list
     * therefore only shows cached rows stored under this tag.
     */
    private String newsTag = Widget.NEWS_FLASH.getCode();
    /**
     * Read from the "key_index" argument. It decides whether initViews builds the toolbar and
     * whether menu clicks are logged as navigation clicks.
     */
    private boolean isIndex = false;//是否是主页，从key_index中取

    private Toolbar toolbar;
    private View titleView;
    private TextView titleTextView;
    /**
     * Updated on every onScroll. isAtTop compares it with 0, so the list counts as at the top
     * while the first item is visible, even partly.
     */
    private int topItemPosition;//当前顶部item

    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the
     * fragment. The address and community callbacks post updateAddress through it.
     */
    private Handler mainHandler = new Handler();

    /**
     * Stays 0 unless the "param" JSON supplies a value. It is set on both the list command in
     * loadData and the command in loadDisplayName.
     */
    private long categoryId;//添加的类型id

    /**
     * A change to the news cache re-queries loader 0, unless the host is finishing. A change to
     * conversation messages or the session store schedules a badge refresh through badgeHandler,
     * and only when the toolbar exists.
     */
    @Override
    public void onContentDirty(Uri uri) {
        if (CacheProvider.CacheUri.CONTENT_NEWS_CACHE == uri && !isHostFinishing()) {
            getActivity().getSupportLoaderManager().restartLoader(0, null, this);
        } else if (CacheProvider.CacheUri.CONVERSATION_MESSAGE.equals(uri) || CacheProvider.CacheUri.SESSION_STORE.equals(uri)) {
            if (toolbar != null) {
                badgeHandler.removeMessages(EVENT_ID_UPDATE_MESSAGE_BADGE);
                badgeHandler.sendEmptyMessageDelayed(EVENT_ID_UPDATE_MESSAGE_BADGE, 0);
            }
        }
    }

    /**
     * Attaches the title click, community and address listeners, the toolbar menu listener and the
     * cache notifier.
     */
    private void initListeners() {
        if (titleTextView != null) {
            titleTextView.setOnClickListener(titleClickListener);
        }
        CommunityHelper.addOnCommunityChangedListener(this);
        AddressHelper.addAddressListener(this);

        if (toolbar != null) {
            toolbar.setOnMenuItemClickListener(this);
        }

        // Watches the news cache and session store URIs. onContentDirty receives the changes, and
        // onDestroy unregisters the notifier.
        changeNotifier = new ChangeNotifier(getContext(), new Uri[]{CacheProvider.CacheUri.CONTENT_NEWS_CACHE, CacheProvider.CacheUri.SESSION_STORE}, this).register();

        // Tab click and selection callbacks are only wired when the host is a MainActivity whose
        // main fragment exists. Otherwise the missing fragment is logged.
        if (getActivity() instanceof MainActivity) {
            StandardMainFragment fragment = ((MainActivity) getActivity()).getMainFragment();
            if (fragment != null) {
                fragment.registOnCurrentPageListener(this, this);
                fragment.registerOnCurrentPageSelectedListener(this, this);
            } else {
                ELog.e(TAG, "getActivity.getMainFragment null");
            }
        }
    }


    /**
     * Any footer state other than Idle skips the request: Loading, TheEnd and Error all return
     * early. So at most one page is in flight, and none is requested past the end or after an
     * error until something resets the footer to Idle.
     */
    private void loadData(){
        if (loadingFooter.getState() != LoadingFooter.State.Idle) {
            return;
        }

        ListNewsBySceneCommand cmd = new ListNewsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setCategoryId(categoryId);
        cmd.setPageAnchor(pageAnchor);
        newsHandler.listNews(cmd, newsTag);
    }

    /**
     * The footer is forced back to Idle first because loadData refuses every other state. This
     * lets a refresh run after TheEnd or Error. The anchor and hasNext are reset so the request
     * asks for the first page again.
     */
    private void loadFirstPageAndScrollToTop() {
        ListViewUtils.smoothScrollListViewToTop(listView);
        loadingFooter.setState(LoadingFooter.State.Idle);

        pageAnchor = null;
        hasNext = true;
        loadData();
    }


    @Keep
    public class NewsFlashActionData{//快讯添加参数
        public long categoryId;
    }


    /**
     * Stores both values as arguments, which parseArguments reads in onCreate. A null or empty
     * intentInfo leaves categoryId at 0.
     */
    public static NewsFlashListFragment newInstance(boolean fromIndex, String intentInfo) {
        NewsFlashListFragment fragment = new NewsFlashListFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_index", fromIndex);
        args.putString("param", intentInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A listener stored by requestForResult takes the first result that arrives. It is cleared
     * before it is called, so it can register a new listener. Only when no listener is pending is
     * the request code handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestForResultListener != null) {
            RequestHandler.OnRequestForResultListener listener = requestForResultListener;
            requestForResultListener = null;
            listener.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Request code 0 with RESULT_OK carries a CommunityModel under "community". The current
        // workbench and address are cleared before the new community is set and the address is
        // updated.
        switch (requestCode) {
            case 0:
                if (Activity.RESULT_OK == resultCode) {
                    //切换时重置应用
                    WorkbenchHelper.setCurrent(null);
                    //切换时重置地址
                    AddressHelper.setCurrent((AddressModel) null);
                    //切换时重置公司和园区信息
                    CommunityModel communityModel = (CommunityModel) data.getSerializableExtra("community");
                    CommunityHelper.setCurrentAndUpdateAddress(getContext(), communityModel);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Returns early when no address is current. Otherwise the title update is posted through
     * mainHandler rather than run inside the listener callback.
     */
    @Override
    public void onAddressChanged() {
        if (AddressHelper.getCurrent() == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateAddress();
            }
        });
    }

    /**
     * Unlike onAddressChanged, this always posts a title update.
     */
    @Override
    public void onCommunityChanged() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateAddress();
            }
        });
    }

    /**
     * Arguments are parsed here, before onCreateView, so isIndex and categoryId are already known
     * when the views and the loader query are built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parseArguments();
    }

    /**
     * getItemAtPosition resolves the position through the ListView, which accounts for the added
     * footer view. The chosen row is opened by its newsToken.
     */
    private OnMildItemClickListener onItemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            News news = (News) listView.getItemAtPosition(position);
            NewsInDetailActivity.actionActivity(getContext(), news.newsToken);
        }
    };

    /**
     * The selection limits rows to the api key from loadDisplayName and to newsTag. Both values
     * are written into the string, with no selection arguments. The sort order is null, so rows
     * come in the provider's default order.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = "api_key = '" + loadDisplayName() + "' AND tag = '" + newsTag + "'";
        return new CursorLoader(getContext(), CacheProvider.CacheUri.CONTENT_NEWS_CACHE, NewsCache.PROJECTION, selection, null, null);
    }
    /**
     * initViews must run first because setupList uses listView and swipeRefreshLayout. setupList
     * also starts the first page load.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_news_list, container, false);

        initViews(view);
        setupList();
        initListeners();

        return view;
    }

    /**
     * At the top, with no refresh or load running, a tap shows the refresh spinner and reloads the
     * first page. Away from the top it only scrolls back up, and only when the adapter has rows.
     */
    @Override
    public void onCurrentPageClick() {
        boolean isAtTop = isAtTop();
        if (isAtTop) {
            if (!swipeRefreshLayout.isRefreshing()
                    && loadingFooter.getState() != LoadingFooter.State.Loading) {
                // setRefreshing(true)仅仅改变刷新的视觉效果(显示刷新中)，并不会触发刷新回调，所以这里手动调用setRefreshing()与下拉产生一致的效果：箭头滚动到刷新断点时，会处于刷新中的状态
                swipeRefreshLayout.setRefreshing(true);
                loadFirstPageAndScrollToTop();
            }
        } else {
            if (adapter.getCount() > 0) {
                ListViewUtils.smoothScrollListViewToTop(listView);
            }
        }
    }

    /**
     * Behaves like onCurrentPageClick, triggered when this page is selected.
     */
    @Override
    public void onCurrentPageSelected() {
        boolean isAtTop = isAtTop();
        if (isAtTop) {
            if (!swipeRefreshLayout.isRefreshing()
                    && loadingFooter.getState() != LoadingFooter.State.Loading) {
                // setRefreshing(true)仅仅改变刷新的视觉效果(显示刷新中)，并不会触发刷新回调，所以这里手动调用setRefreshing()与下拉产生一致的效果：箭头滚动到刷新断点时，会处于刷新中的状态
                swipeRefreshLayout.setRefreshing(true);
                loadFirstPageAndScrollToTop();
            }
        } else {
            if (adapter.getCount() > 0) {
                // 列表未滚动到顶部(第一页)时 回到顶部
                ListViewUtils.smoothScrollListViewToTop(listView);
            }
        }
    }

    /**
     * Unregisters the cache notifier, the adapter observer and the community and address listeners
     * before the base class tears the fragment down.
     */
    @Override
    public void onDestroy() {
        if (changeNotifier != null) {
            changeNotifier.unregister();
            changeNotifier = null;
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }

        CommunityHelper.removeOnCommunityChangedListener(this);
        AddressHelper.removeAddressListener(this);
        super.onDestroy();
    }

    /**
     * The loader's new cursor is handed to the adapter. The null check covers callbacks arriving
     * before setupList has built the adapter.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (adapter != null) {
            adapter.changeCursor(data);
        }

    }

    /**
     * Drops the adapter's cursor when the loader is reset, so the adapter no longer holds it.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }

    /**
     * Without AUTH access the click goes to the base class handling. With access, the search and
     * scan items are handled and return true, and any other item returns false. initViews hides
     * the search item, so on the index page only the scan branch is normally reachable from the
     * toolbar.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (AccessController.verify(getActivity(), Access.AUTH)) {
            if (item.getItemId() == R.id.menu_action_search) {
                SearchV2Activity.actionActivity(getContext());

                // 搜索
                if (isIndex) {
                    StatisticsUtils.logNavigationClick("搜索");
                }

                return true;
            } else if (item.getItemId() == R.id.menu_action_qrcode) {

                // 扫一扫
                if (isIndex) {
                    StatisticsUtils.logNavigationClick("扫一扫");
                }

                if (AccessController.verify(getContext(), Access.AUTH)) {
                    scanQrCode(getContext());
                }

                return true;
            }
        } else {
            return super.onOptionsItemMildSelected(item);
        }

        return false;
    }

    @Override
    public void onRefresh() {
        if (loadingFooter != null) {
            loadFirstPageAndScrollToTop();
        }
    }

    /**
     * Code 4 comes from scanQrCode (camera) and code 1 from the title dialog (location). Only
     * grantResults[0] is checked. A grant continues the pending action. A denial, any other code,
     * or an empty result array from a cancelled request shows the permission dialog for that code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0) {
            if (requestCode == 4
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                QRCodeConst.mQrCodeSource = QRCodeSource.INDEX;
                CaptureActivity.actionActivity(getActivity());
            } else if (requestCode == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AddressSwitchUtils.actionAddressSwitch(this);
            } else {
                PermissionUtils.showPermissionDialog(R.string.flavor_app_name, getActivity(), requestCode);
            }
        } else {
            PermissionUtils.showPermissionDialog(R.string.flavor_app_name, getActivity(), requestCode);
        }
    }

    /**
     * Loads more when the last visible index reaches the total. For example, first 10 plus 5
     * visible meets a total of 15. The checks on the total skip a list holding only header and
     * footer views: with no rows and one footer, the total is 1 and headers plus footers is also
     * 1, so nothing loads.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        topItemPosition = firstVisibleItem;// ListView滚动
        if (!isScrolling) { // 没开始滑动列表 return
            return;
        }
        //滚动到底时加载更多,以最后一条item显现完全为最底
        if (loadingFooter.getState() == LoadingFooter.State.Loading
                || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        if (firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != 0
                && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                && adapter.getCount() > 0) {
            loadData();
        }
    }

    /**
     * A fling leaves isScrolling as the preceding drag set it, so momentum that reaches the bottom
     * can still load more. Only the idle state clears the flag.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL: //手指滑动列表
                isScrolling = true;
                break;

            case SCROLL_STATE_FLING: //松开手指后列表惯性滑动
                break;

            case SCROLL_STATE_IDLE: //静止时或者滑动到了底部或者顶部
                isScrolling = false;
                break;
        }
    }

    /**
     * Delivered by EventBus on the main thread. The title is not updated when the activity is gone
     * or finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSystemInfoChanged(UserSystemInfoChangedEvent event) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            updateAddress();
        }
    }

    /**
     * Marks launchpad type 2 whenever this page becomes visible. Nothing resets it when the page
     * is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ContextHelper.setCurrentLaunchpadType(2);
        }
    }

    /**
     * The runnable reads AddressSwitchDialog.getAddressTitle 50 ms after the call, so the title
     * shows the address state at that moment. titleTextView is assigned only on the index page in
     * initViews.
     */
    public void updateAddress() {
        titleTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleTextView.setText(AddressSwitchDialog.getAddressTitle(getContext()));
            }
        }, 50);
    }


    /**
     * Builds a request with the same scene, category and anchor as loadData, only to read its api
     * key. That key scopes which cached rows the loader selects.
     */
    private String loadDisplayName() {
        ListNewsBySceneCommand cmd = new ListNewsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setCategoryId(categoryId);
        cmd.setPageAnchor(pageAnchor);
        ListNewsBySceneRequest request = new ListNewsBySceneRequest(getContext(), cmd);
        return request.getApiKey();
    }

    /**
     * Parses the "param" JSON with Gson. In either build type a non-null result sets categoryId.
     * An empty string or a null parse result leaves it at 0.
     */
    private void parseArguments() {
        Bundle args = getArguments();
        isIndex = getArguments().getBoolean("key_index", false);

        String intentInfo = args.getString("param");
        if (!TextUtils.isEmpty(intentInfo)) {
            NewsFlashActionData testData = GsonHelper.fromJson(intentInfo, NewsFlashActionData.class);
            ELog.d("aaa",(testData == null ? null : testData.categoryId)+"");
            if (!StaticUtils.isDebuggable()) {
                if (testData != null) {
                    this.categoryId = testData.categoryId;
                }
            } else if (testData != null) {
                this.categoryId = testData.categoryId;
            }

        }
    }

    /**
     * Does nothing while a page is loading or the host is finishing. Otherwise it shows the list
     * when the adapter has rows and the empty state when it has none. It is called from
     * dataSetObserver and after an empty list response.
     */
    private void updateLoadingState() {
        if (!isHostFinishing() && loadingFooter.getState() != LoadingFooter.State.Loading) {
            if (adapter != null
                    && adapter.getCount() > 0) {
                uiProgress.loadingSuccess();
            } else {
                uiProgress.loadingSuccessButEmpty();
            }
        }

    }


    /**
     * The handler must exist before the first load. The footer is added before setAdapter so the
     * list wraps the adapter together with it. Loader id 0 on the activity's LoaderManager is the
     * same id that onContentDirty restarts.
     */
    private void setupList() {
        createNewsHandler();
        adapter = new NewsFlashAdapter(getActivity(), listView);
        adapter.registerDataSetObserver(dataSetObserver);
        loadingFooter = new LoadingFooter(getContext());
        listView.addFooterView(loadingFooter.getView());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnScrollListener(this);
        getActivity().getSupportLoaderManager().initLoader(0, null, this);
        loadFirstPageAndScrollToTop();
    }

    /**
     * topItemPosition starts at 0, so the list counts as at the top before any scroll callback.
     */
    private boolean isAtTop() {
        return topItemPosition == 0;
    }

    /**
     * Registered in setupList and removed in onDestroy. Every adapter change refreshes the
     * loading, empty or content view.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateLoadingState();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    /**
     * Opens the address switch when location permission is held. Otherwise a dialog explains the
     * request, and confirming it asks for location with code 1, which onRequestPermissionsResult
     * handles.
     */
    private MildClickListener titleClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.tv_title) {
                if (PermissionUtils.hasPermissionForLocation(getContext())) {
                    AddressSwitchUtils.actionAddressSwitch(NewsFlashListFragment.this);
                } else {
                    new androidx.appcompat.app.AlertDialog.Builder(getContext())
                            .setTitle(R.string.address_community_request_permission_title)
                            .setMessage(R.string.address_community_request_permission_message)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.confirm, (dialog, which) -> requestPermissions(PermissionUtils.PERMISSION_LOCATION, 1))
                            .create()
                            .show();
                }

            }
        }
    };

    /**
     * On the index page this puts the address title into the toolbar, inflates the menu, hides
     * search, swaps the scan icon and refreshes the badge. On API 19+ the root is padded by the
     * status bar height so content starts below it. On every page uiProgress covers top_layout and
     * the refresh layout in the loading state until data or an error arrives.
     */
    private void initViews(View v) {
        FrameLayout topLv = (FrameLayout) v.findViewById(R.id.top_layout);

        if (isIndex) {
            titleView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_page_title, null);
            titleTextView = (TextView) titleView.findViewById(R.id.tv_title);
            updateAddress();

            toolbar = (Toolbar) v.findViewById(R.id.tool_bar);
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle("");

            toolbar.addView(titleView);

            toolbar.inflateMenu(R.menu.menu_main);

            MenuItem item = toolbar.getMenu().findItem(R.id.menu_action_search);
            item.setVisible(false);

            //图标替换
            toolbar.getMenu().findItem(R.id.menu_action_qrcode).setIcon(R.drawable.uikit_navigator_scan_btn_normal);

            //19+适配
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                v.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
            }
            updateMessageBadge();
        }

        // listview、loading、empty
        this.listView = (ListView) v.findViewById(R.id.list_shots);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
        swipeRefreshLayout.setOnRefreshListener(this);

        uiProgress = new UiProgress(getContext(), null);
        uiProgress.attach(topLv, swipeRefreshLayout);

        uiProgress.loading();
    }

    /**
     * Without camera permission it requests it with code 4. Otherwise it marks the scan source as
     * INDEX and opens the capture screen, the same steps as the granted branch in
     * onRequestPermissionsResult.
     */
    private void scanQrCode(Context context) {
        if (!PermissionUtils.hasPermissionForCamera(context)) {
            requestPermissions(PermissionUtils.PERMISSION_CAMERA, 4);
        } else {
            QRCodeConst.mQrCodeSource = QRCodeSource.INDEX;
            CaptureActivity.actionActivity(getActivity());
        }
    }

    /**
     * Runs updateMessageBadge for EVENT_ID_UPDATE_MESSAGE_BADGE messages sent from onContentDirty,
     * on the looper of the thread that built the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler badgeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == EVENT_ID_UPDATE_MESSAGE_BADGE) {
                updateMessageBadge();
            }
        }
    };

    /**
     * Does nothing without a toolbar, that is, off the index page. The alert item's action
     * provider is cast to MessageAlterProvider, so menu_main must attach that provider to
     * menu_alert.
     */
    private void updateMessageBadge() {
        if (this.toolbar == null) {
            return;
        }
        final Menu menu = toolbar.getMenu();
        MessageAlterProvider provider = (MessageAlterProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_alert));
        provider.update();
    }

    /**
     * Connects REST callbacks to the fragment's paging, footer, refresh and progress state.
     */
    private void createNewsHandler() {
        newsHandler = new NewsHandler(getActivity()) {

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                swipeRefreshLayout.setRefreshing(false);

                // Only a request with id 6 is handled as a list page. Its hasNext and next anchor
                // drive the footer: TheEnd when no more pages remain, Idle otherwise. An empty
                // response clears the cursor and shows the empty state.
                if(request.getId() == 6){
                    ListNewsBySceneRequest listNewsBySceneRequest = (ListNewsBySceneRequest) request;
                        NewsFlashListFragment.this.hasNext = listNewsBySceneRequest.isHasNext();
                        NewsFlashListFragment.this.pageAnchor = listNewsBySceneRequest.getNextAnchor();

                        if (!hasNext) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                        }else {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }

                        if(listNewsBySceneRequest.isEmpty()){
                            NewsFlashListFragment.this.adapter.changeCursor(null);
                            updateLoadingState();
                        }
                }
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                swipeRefreshLayout.setRefreshing(false);
                if (pageAnchor != null && pageAnchor != -1) {
                    loadingFooter.setState(LoadingFooter.State.Error);
                } else {
                    uiProgress.networkblocked();
                }
                return true;
            }

            // Loading while a request runs makes loadData and onScroll skip. Quitting or finishing
            // returns the footer to Idle and hides the refresh spinner.
            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                switch (state) {
                    case RUNNING:
                        loadingFooter.setState(LoadingFooter.State.Loading);
                        break;
                    case QUIT:
                    case DONE:
                        loadingFooter.setState(LoadingFooter.State.Idle);
                        swipeRefreshLayout.setRefreshing(false);
                        break;
                    default:
                        break;
                }
            }

            // Keeps the listener for onActivityResult, which passes it the next result and then
            // clears it.
            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
                requestForResultListener = listener;
                NewsFlashListFragment.this.startActivityForResult(intent, requestCode);
            }

            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void progressShow() {
                hideProgress();
            }

            @Override
            public void progressHide() {
            }

            @Override
            public void cancel(Request request) {
                showDefaultProgress();
            }
        };
    }
}
