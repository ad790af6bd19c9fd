/*
 * Shows a server-configured launchpad layout in a scroll view beneath a toolbar whose background
 * fades in as the content scrolls. onViewCreated reads the arguments, builds a request handler,
 * sets up the toolbar, the refresh layout, the layout helper and the load progress view, and then
 * registers listeners. The layout helper reports back through the data and layout callbacks. A
 * layout change builds a second, hidden scroll view with its own helper, and onDataLoadFinished
 * later swaps it in for the current pair. Pull-to-refresh and re-tapping the current tab share the
 * refreshAllowed flag, which blocks repeat refreshes for 500 ms.
 */
package com.taltevo.android.vendor.main.fragment.container;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.events.app.UserSystemInfoChangedEvent;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.modual.standardlaunchpad.StandardLaunchPadLayoutController;
import com.taltevo.android.modual.standardlaunchpad.StandardLaunchPadLayoutViewHelper;
import com.taltevo.android.modual.standardlaunchpad.events.ConfigLaunchPadRefreshEvent;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.ObservableNestedScrollView;
import com.taltevo.android.sdk.widget.ZlSwipeRefreshLayout;
import com.taltevo.android.statistics.StatisticsUtils;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.support.qrcode.common.QRCodeConst;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.main.AddressSwitchUtils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.MessageAlterProvider;
import com.taltevo.android.vendor.main.fragment.StandardMainFragment;
import com.taltevo.android.vendor.main.model.LauncherActionData;
import com.taltevo.android.vendor.main.view.CurrentAddressInfoView;
import com.taltevo.android.vendor.modual.search.SearchV2Activity;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.qrcode.QRCodeSource;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is registered as listener for layout data, address and community changes,
 * pull-to-refresh, the address view, toolbar menu clicks, main-page tab clicks and progress
 * retries; each callback below updates the same toolbar, refresh layout and helper fields.
 */
public class LucencyNavigatorLaunchpadFragment extends BaseLaunchpadFragment implements
        StandardLaunchPadLayoutViewHelper.OnDataListener,
        StandardLaunchPadLayoutController.OnLayoutListener,
        AddressHelper.OnAddressChangedListener, CommunityHelper.OnCommunityChangedListener,
        SwipeRefreshLayout.OnRefreshListener,
        CurrentAddressInfoView.OnClick, Toolbar.OnMenuItemClickListener,
        StandardMainFragment.OnCurrentPageListener, UiProgress.Callback {
    /**
     * readArguments reads this key with a default of 2, and the value is passed to every helper
     * init as the launch type.
     */
    public static final String KEY_LAUNCH_TYPE = "key_launch_type";
    /**
     * Cached after the first toolbar setup, so the status bar height is written to the holder's
     * layout params only once.
     */
    private RelativeLayout.LayoutParams statusBarParams = null;
    private CurrentAddressInfoView addressInfoView;
    private ZlSwipeRefreshLayout refreshLayout;
    private ObservableNestedScrollView contentScrollView;
    private Toolbar toolBar;
    private View statusBarHolder;
    private FrameLayout frameRoot;
    /**
     * Always paired with contentScrollView, the helper's content container; both are replaced
     * together when a new layout finishes loading.
     */
    private StandardLaunchPadLayoutViewHelper layoutViewHelper;

    private RequestHandler requestHandler;
    private UiProgress loadProgress;
    private String layoutName;
    /**
     * Read with getLong, so a missing key yields 0; only a value above 0 makes the helper load by
     * id instead of by layoutName.
     */
    private Long layoutId;
    private int launchType;

    //这个属性是用来标志是否是第一页
    private boolean firstIndex;
    //是否统计数据
    private boolean statisticsEnabled = false;
    //是否显示，如果不显示，就直接隐藏
    private boolean toolbarVisible = true;

    /**
     * Created with the no-argument constructor, so it runs posted work on the looper of the thread
     * that constructed the fragment; the listener callbacks use it to move view updates onto that
     * thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * Set to false when a refresh starts and back to true 500 ms later, or when loading ends
     * through resetRefreshState, so a second trigger inside that window does not start a second
     * load.
     */
    private boolean refreshAllowed = true;

    //默认布局名
    private static final String DefaultLayoutName = "ServiceMarketLayout";

    /**
     * Both toolbar visibility and statistics read the same "key_index" flag. The bundle sets no
     * "first_index", "layoutId" or "displayName", so readArguments falls back to its defaults for
     * those.
     */
    public static Bundle generateBundle(String layoutName, boolean isIndex) {
        Bundle bundle = new Bundle();
        bundle.putString("layoutName", layoutName);
        bundle.putBoolean("key_index", isIndex);
        return bundle;
    }

    /**
     * Created in loadDisplayName and unregistered in onDestroyView; it watches the message and
     * session cache URIs that drive the alert icon.
     */
    private ChangeNotifier changeNotifier;

    private OnLaunchPadScrollListener scrollListener;

    //增加回调接口
    public interface OnLaunchPadScrollListener {
        /**
         * Receives the same new and old scroll offsets that the content scroll view reports,
         * before the toolbar alpha is updated.
         */
        public void onLaunchPadScroll(int l, int t, int oldl, int oldt);
    }

    /**
     * Runs on attach and each time the page becomes visible, so the dark status bar font is
     * applied again when the user returns to this page; a finishing activity is skipped.
     */
    private void initImmersionBar() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ImmersionBar.with(getActivity())
                    .statusBarDarkFont(true)
                    .supportActionBar(true)
                    .init();
        }
    }

    public static LucencyNavigatorLaunchpadFragment newInstance(Bundle args) {
        LucencyNavigatorLaunchpadFragment fragment = new LucencyNavigatorLaunchpadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public StandardLaunchPadLayoutViewHelper getLaunchPadLayoutViewHelper() {
        return layoutViewHelper;
    }

    //设置回调
    public void setOnLaunchPadScrollListener(OnLaunchPadScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Request code 0 is the community picker result. On success the current workbench and address
     * are cleared before the chosen community is set, so the community becomes the only current
     * location.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // community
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

    /**
     * A cleared address is ignored. Otherwise the address view and the layout are refreshed
     * through mainHandler, so the view work runs on its thread even if the change is reported
     * elsewhere.
     */
    @Override
    public void onAddressChanged() {
        if (AddressHelper.getCurrent() == null)
            return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (addressInfoView != null)
                    addressInfoView.update();

                if (layoutViewHelper != null)
                    layoutViewHelper.update();
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        initImmersionBar();
    }

    /**
     * Tapping the address view opens the address switch only when location permission is held.
     * Otherwise a dialog explains the request, and confirming it asks with request code 1, which
     * onRequestPermissionsResult handles.
     */
    @Override
    public void onClick() {
        StatisticsUtils.logNavigationClick("地址认证");

        if (PermissionUtils.hasPermissionForLocation(getContext())) {
            AddressSwitchUtils.actionAddressSwitch(this);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.address_community_request_permission_title)
                    .setMessage(R.string.address_community_request_permission_message)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(PermissionUtils.PERMISSION_LOCATION, 1);
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    /**
     * Unlike onAddressChanged, this callback has no early return, so every community change
     * refreshes the address view and reloads the layout.
     */
    @Override
    public void onCommunityChanged() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (addressInfoView != null)
                    addressInfoView.update();

                if (layoutViewHelper != null)
                    layoutViewHelper.update();
            }
        });
    }

    /**
     * The event's layoutId is a boxed Long that is unboxed for a numeric comparison with the
     * current helper's id, which is 0 when no helper or id exists. For example, an event with id
     * 12 and refreshEnable false disables pull-to-refresh only while the shown layout has id 12.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigLaunchPadRefreshEvent(ConfigLaunchPadRefreshEvent configLaunchPadRefreshEvent) {
        long layoutId = 0;
        if (layoutViewHelper != null && layoutViewHelper.getLayoutId() != null) {
            layoutId = layoutViewHelper.getLayoutId();
        }
        if (configLaunchPadRefreshEvent != null && configLaunchPadRefreshEvent.layoutId != null
                && configLaunchPadRefreshEvent.layoutId == layoutId && refreshLayout != null) {
            refreshLayout.setEnabled(configLaunchPadRefreshEvent.refreshEnable);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_standard_launchpad, container, false);
    }

    /**
     * Tapping the current tab again refreshes when the content is scrolled to the top and scrolls
     * it to the top otherwise. The spinner is shown first and cleared at once when update()
     * returns false, since no load will then finish to reset it.
     */
    @Override
    public void onCurrentPageClick() {
        if (isAtTop()) {
            if (refreshAllowed) {
                refreshAllowed = false;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshAllowed = true;
                    }
                }, 500);

                refreshLayout.setRefreshing(true);
                if (!layoutViewHelper.update()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        } else {
            layoutViewHelper.smoothScrollToTop();
        }
    }

    /**
     * Called when a helper finishes loading, either the current one or a new one built by
     * onLayoutChanged. The progress value is captured before loadingSuccess can change it, so both
     * checks below see the same state. When it reads 1 the new content is swapped in directly;
     * otherwise the old content fades out first.
     */
    @Override
    public void onDataLoadFinished(final StandardLaunchPadLayoutViewHelper viewHelper) {
        resetRefreshState();

        // 状态改为加载成功
        int progress = loadProgress.getProgress();
        synchronized (this) {
            if (progress == 1) {
                loadProgress.loadingSuccess();
            }
        }

        if (toolbarVisible) {
            toolBar.setVisibility(View.VISIBLE);
        }

        if (progress == 1) {
            synchronized (this) {
                if (viewHelper.getContentContainer() != null) {
                    // A different container means that onLayoutChanged built a new helper. The old
                    // helper is destroyed and its scroll view removed before the new pair is
                    // adopted and made visible. The scroll listener is then reattached because it
                    // belongs to the scroll view instance.
                    if (contentScrollView != viewHelper.getContentContainer()) {
                        layoutViewHelper.destroy();

                        frameRoot.removeView(contentScrollView);
                        layoutViewHelper = viewHelper;
                        contentScrollView = layoutViewHelper.getContentContainer();
                        contentScrollView.setVisibility(View.VISIBLE);
                        setScrollListener();
                    }
                }
            }

            // The refresh layout and the progress view must point at the current scroll view, or
            // drag checks and overlays would still target the removed one.
            refreshLayout.setScrollableChild(contentScrollView);
            refreshLayout.setEnabled(true);

            loadProgress.attach(frameRoot, contentScrollView);

        } else {

            // If the load came from the helper already on screen, nothing is swapped. A
            // replacement is swapped only while the activity is still alive.
            if (viewHelper != null
                    && viewHelper.getContentContainer() != contentScrollView) {

                if (getActivity() != null && !getActivity().isFinishing()) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                    animation.setDuration(500);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Pull-to-refresh stays off during the fade so that no refresh starts
                            // against a scroll view that is about to be removed. The new
                            // container, added behind the old one at index 0, is revealed as the
                            // old one fades.
                            refreshLayout.setEnabled(false);
                            viewHelper.getContentContainer().setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The old helper is destroyed and the old view removed only after the
                            // fade ends, so the animation still has a view to run on.
                            if (layoutViewHelper != null) {
                                layoutViewHelper.destroy();
                            }
                            layoutViewHelper = viewHelper;
                            frameRoot.removeView(contentScrollView);
                            contentScrollView = layoutViewHelper.getContentContainer();
                            setScrollListener();

                            refreshLayout.setScrollableChild(contentScrollView);
                            refreshLayout.setEnabled(true);

                            loadProgress.attach(frameRoot, contentScrollView);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // The fade runs on the old scroll view; the swap itself happens in
                    // onAnimationEnd.
                    contentScrollView.startAnimation(animation);
                }
            }
        }
    }

    /**
     * Removes the community, address and cache listeners that loadDisplayName registered, so they
     * do not call into a fragment whose views are gone.
     */
    @Override
    public void onDestroyView() {
        CommunityHelper.removeOnCommunityChangedListener(this);
        AddressHelper.removeAddressListener(this);

        if (changeNotifier != null)
            changeNotifier.unregister();

        super.onDestroyView();
    }

    /**
     * The old helper is detached first, so its pending results no longer reach onDataLoadFinished.
     * A new helper loads into a hidden scroll view inserted at index 0, behind the current
     * content. onDataLoadFinished sees the different container and swaps the pair in.
     */
    @Override
    public void onLayoutChanged() {
        if (layoutViewHelper != null)
            layoutViewHelper.setOnDataListener(null);

        if (getActivity() != null && !getActivity().isFinishing()) {
            ObservableNestedScrollView scrollView = new ObservableNestedScrollView(getContext());
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            scrollView.setVisibility(View.INVISIBLE);
            StandardLaunchPadLayoutViewHelper viewHelper = new StandardLaunchPadLayoutViewHelper();
            // The same rule as initViews: a positive layoutId takes precedence over layoutName.
            if (layoutId != null && layoutId > 0)
                viewHelper.init(getActivity(), scrollView, launchType, layoutId, requestHandler, this);
            else
                viewHelper.init(getActivity(), scrollView, launchType, layoutName, requestHandler, this);

            viewHelper.setOnDataListener(this);
            viewHelper.update(false);

            View contentContainer = viewHelper.getContentContainer();
            frameRoot.addView(contentContainer, 0);
        }
    }

    @Override
    public void onLayoutDataLoaded(StandardLaunchPadLayoutController controller) {
    }

    /**
     * resetRefreshState enables pull-to-refresh, so it is disabled again afterwards because an
     * empty layout has nothing to refresh.
     */
    @Override
    public void onLayoutEmpty() {
        resetRefreshState();
        refreshLayout.setEnabled(false);
        loadProgress.loadingSuccessButEmpty();
    }

    @Override
    public void onLayoutFailed(int layoutId, String layoutName) {
        resetRefreshState();

        // Empty跟网络判断
        if (VolleyTrigger.getNetHelper().isConnected()) {
            loadProgress.apiError();
        } else {
            loadProgress.networkblocked();
        }
    }

    /**
     * Marks loading as finished only while the progress still reads LOADING, so an error or empty
     * state set earlier is not overwritten.
     */
    @Override
    public void onLayoutFinished(StandardLaunchPadLayoutController controller) {
        if (loadProgress != null) {
            if (loadProgress.getProgress() == UiProgress.LOADING) {
                loadProgress.loadingSuccess();
            }
        }
    }

    @Override
    public void onLayoutStart() {
    }

    /**
     * Search opens with the current layout id, type and community id. The scan item first checks
     * access, and its return value comes from checkCameraAndScan: false when a camera permission
     * request was started. Every other path reports the click as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_action_search:
                if (layoutViewHelper != null) {
                    SearchV2Activity.actionActivity(getActivity(), layoutViewHelper.getLayoutId(), layoutViewHelper.getType(),
                            CommunityHelper.getCommunityId());
                }

                if (statisticsEnabled) {
                    StatisticsUtils.logNavigationClick("搜索");
                }
                break;
            case R.id.menu_action_qrcode:
                if (statisticsEnabled) {
                    StatisticsUtils.logNavigationClick("扫一扫");
                }

                if (AccessController.verify(getContext(), Access.AUTH)) {
                    return checkCameraAndScan(getContext());
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * When offline, a toast is shown and the spinner and toolbar are reset at once. Inside the 500
     * ms window the gesture is cancelled instead of loading twice. A false result from update()
     * means no load started, so the spinner is stopped here.
     */
    @Override
    public void onRefresh() {
        if (!NetHelper.isNetworkConnected(getActivity())) {
            ToastManager.show(getActivity(), R.string.network_disconnect);

            refreshAllowed = true;
            refreshLayout.setRefreshing(false);

            if (toolbarVisible) {
                toolBar.setVisibility(View.VISIBLE);
            }

            return;
        }
        if (refreshAllowed) {
            refreshAllowed = false;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshAllowed = true;
                }
            }, 500);
            if (layoutViewHelper != null) {
                if (!layoutViewHelper.update()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        } else {
            // This trigger is dropped, and the flag is set back to true at once, so the next pull
            // is accepted without waiting for the delayed reset.
            refreshAllowed = true;
            refreshLayout.setRefreshing(false);

            if (toolbarVisible) {
                toolBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Code 1 is the location request from onClick and code 4 the camera request from
     * checkCameraAndScan. A grant continues the original action, and a denial shows the app's
     * permission dialog for that code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AddressSwitchUtils.actionAddressSwitch(this);
                } else {
                    PermissionUtils.showPermissionDialog(R.string.flavor_app_name, getActivity(), requestCode);
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    QRCodeConst.mQrCodeSource = QRCodeSource.INDEX;
                    CaptureActivity.actionActivity(getActivity());
                } else {
                    PermissionUtils.showPermissionDialog(R.string.flavor_app_name, getActivity(), requestCode);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only the address view depends on user system info; a finishing activity is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSystemInfoChanged(UserSystemInfoChangedEvent userSystemInfoChangedEvent) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (addressInfoView != null) {
                addressInfoView.update();
            }
        }
    }

    /**
     * The order matters: the arguments must be read before initViews uses the layout id, name and
     * toolbar flags. The request handler must exist before the helper is initialized with it.
     * loadDisplayName needs the refresh layout and scroll view that initViews creates.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initRequestHandler();
        initViews();
        loadDisplayName();
    }

    /**
     * Each time the page becomes visible, the current launchpad type is set to 2 and the immersion
     * bar settings are applied again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ContextHelper.setCurrentLaunchpadType(2);
            initImmersionBar();
        }
    }

    @Override
    public void todoAfterEmpty() {
    }

    /**
     * Retry from the error state: the progress view goes back to loading and the current helper
     * reloads.
     */
    @Override
    public void todoAfterError() {
        if (layoutViewHelper != null) {
            loadProgress.loading();
            layoutViewHelper.update();
        }
    }

    @Override
    public void todoAfterNetworkBlocked() {
        if (layoutViewHelper != null) {
            loadProgress.loading();
            layoutViewHelper.update();
        }
    }

    /**
     * 根据alpha值设置状态栏和标题栏的透明度，并切换图标样式。
     */
    @SuppressLint("RestrictedApi")
    public void updateToolbarAlpha(int alpha) {
        //Check if toolbar exist
        if (toolbarVisible) {
            // Only reached with the toolbar shown, since addressInfoView and the menu exist only
            // then. Above 127 the bar counts as opaque: the address view takes style 1, the normal
            // icons are used, and pages other than the first show displayName as the title. At 127
            // or below the black icons are used and the title is cleared.
            toolBar.getBackground().setAlpha(alpha);
            statusBarHolder.getBackground().setAlpha(alpha);

            if (alpha > 127) {//toolbar not overlay
                addressInfoView.setStyle(1);
                if (addressInfoView.getView() != null && addressInfoView.getView().getBackground() != null) {
                    addressInfoView.getView().getBackground().setAlpha(0);
                }
                toolBar.getMenu().findItem(R.id.menu_action_search).setIcon(R.drawable.uikit_navigator_search_btn_normal);
                toolBar.getMenu().findItem(R.id.menu_action_qrcode).setIcon(R.drawable.uikit_navigator_scan_btn_normal);
                if (!firstIndex) {
                    toolBar.setTitle(displayName);
                }
            } else {
                addressInfoView.setStyle(0);
                if (addressInfoView.getView() != null && addressInfoView.getView().getBackground() != null) {
                    addressInfoView.getView().getBackground().setAlpha(255);
                }
                toolBar.getMenu().findItem(R.id.menu_action_search).setIcon(R.drawable.uikit_navigator_search_black_btn_normal);
                toolBar.getMenu().findItem(R.id.menu_action_qrcode).setIcon(R.drawable.uikit_navigator_scan_black_btn_normal);
                if (!firstIndex) {
                    toolBar.setTitle("");
                }
            }
            // The message icon follows the address view style that was just set, so it must run
            // after setStyle.
            updateMessageIcon();
        }
    }

    /**
     * 根据滚动的距离调整toolbar背景透明度
     *
     * @return 控件背景所占用的透明度
     */
    public int updateToolbarAlphaByDistance(int top) {
        // The fade runs over the banner height. With r = 300 px and top = 150, alpha = 150 / 300 *
        // 255 = 127.5, truncated to 127, which still selects the transparent style. A top of 300
        // or more gives a fully opaque 255.
        int r = (int) getResources().getDimension(R.dimen.launchpad_banner_height);
        int alpha = 255;
        if (top < r) {
            //透明度的范围在[0,255]之间
            alpha = (int) (top * 1.0f / r * 255);
        }
        updateToolbarAlpha(alpha);
        return alpha;
    }

    /**
     * Registers the community, address and main-tab listeners, the refresh and drag listeners, and
     * the cache notifier, then attaches the scroll listener to the current content.
     */
    private void loadDisplayName() {
        CommunityHelper.addOnCommunityChangedListener(this);

        AddressHelper.addAddressListener(this);

        if (getActivity() != null && getActivity() instanceof MainActivity) {
            StandardMainFragment mainFragment = ((MainActivity) getActivity()).getMainFragment();
            if (mainFragment != null) {
                // The fragment is passed both as page listener and as owner, so that
                // onCurrentPageClick receives re-taps of this page's tab.
                mainFragment.registOnCurrentPageListener(this, this);
            }
        }

        refreshLayout.setOnRefreshListener(this);
        // The toolbar is hidden while a pull drags and shown again on release or cancel, but only
        // when the toolbar is enabled for this page.
        refreshLayout.setOnDragListener(new ZlSwipeRefreshLayout.onDragListener() {
            @Override
            public void onCancel() {
                if (toolbarVisible) {
                    toolBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDrag(boolean draging) {
                if (toolbarVisible)
                    toolBar.setVisibility(draging ? View.GONE : View.VISIBLE);
            }
        });

        // Watches the message snapshot and session store cache URIs; changes reach
        // contentListener, which refreshes the alert icon.
        changeNotifier = new ChangeNotifier(getActivity(), new Uri[]{CacheProvider.CacheUri.MESSAGE_SNAPSHOT, CacheProvider.CacheUri.SESSION_STORE}
                , contentListener).register();

        setScrollListener();
    }

    //注册滚动监听
    private void setScrollListener() {
        if (contentScrollView != null) {
            contentScrollView.setOnScrollListener(new ObservableNestedScrollView.OnScrollChangedListener() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    if (scrollListener != null) {
                        scrollListener.onLaunchPadScroll(l, t, oldl, oldt);
                    }
                    updateToolbarAlphaByDistance(t);
                }
            });
        }
    }

    /**
     * When the toolbar is disabled, both views are hidden and the method returns before
     * addressInfoView is created, so code that uses it must check toolbarVisible or null first.
     */
    private void initToolbar() {
        statusBarHolder = findViewByRes(R.id.status_bar_holder);
        toolBar = (Toolbar) findViewByRes(R.id.tool_bar);

        if (!toolbarVisible) {
            statusBarHolder.setVisibility(View.GONE);
            toolBar.setVisibility(View.GONE);

            return;
        }

        if (statusBarHolder != null) {
            // A view as tall as the status bar is reserved on KitKat and later, so the toolbar
            // sits below the status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getView() != null) {
                if (statusBarParams == null) {
                    statusBarParams = (RelativeLayout.LayoutParams) statusBarHolder.getLayoutParams();
                    statusBarParams.height = DensityUtils.getStatusBarHeight(getActivity());
                    statusBarHolder.setLayoutParams(statusBarParams);
                }

                statusBarHolder.setVisibility(View.VISIBLE);
            } else {
                statusBarHolder.setVisibility(View.GONE);
            }
        }

        addressInfoView = new CurrentAddressInfoView(getContext(), this);
        //toolBar初始状态，为正常状态。
        addressInfoView.setStyle(1);

        // Only the first page carries the address view and a visible scan item; other pages show a
        // title instead, set later by updateToolbarAlpha.
        if (firstIndex) {
            toolBar.addView(addressInfoView.getView());
        } else {
            toolBar.setTitle("");
        }

        toolBar.inflateMenu(R.menu.menu_main);
        toolBar.getMenu().findItem(R.id.menu_action_qrcode).setVisible(firstIndex);

        toolBar.setOnMenuItemClickListener(this);

        toolBar.setVisibility(View.VISIBLE);

        updateToolbarAlpha(0);
    }

    /**
     * The toolbar is set up first, since the later steps rely on its fields. The progress view is
     * attached and set to loading before the first update, so the initial load always shows the
     * loading state.
     */
    private void initViews() {
        initToolbar();

        frameRoot = (FrameLayout) findViewByRes(R.id.frame_root);
        contentScrollView = (ObservableNestedScrollView) findViewByRes(R.id.observablescrollview);

        refreshLayout = (ZlSwipeRefreshLayout) findViewByRes(R.id.swipe_refresh_layout);
        refreshLayout.setScrollableChild(contentScrollView);
        refreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
        refreshLayout.setEnabled(true);

        layoutViewHelper = new StandardLaunchPadLayoutViewHelper();
        layoutViewHelper.setLayoutInflater(getLayoutInflater());
        if (layoutId != null && layoutId > 0)
            layoutViewHelper.init(getActivity(), contentScrollView, launchType, layoutId, requestHandler, this);
        else
            layoutViewHelper.init(getActivity(), contentScrollView, launchType, layoutName, requestHandler, this);
        layoutViewHelper.setOnDataListener(this);

        loadProgress = new UiProgress(getContext(), this);
        loadProgress.setLayoutInflater(getLayoutInflater());
        loadProgress.attach(frameRoot, contentScrollView);
        loadProgress.loading();

        layoutViewHelper.update();
    }

    /**
     * Checks the helper's own container, which is the same view as contentScrollView once a swap
     * is complete.
     */
    private boolean isAtTop() {
        return layoutViewHelper.getContentContainer().getScrollY() == 0;
    }

    /**
     * Expects non-null arguments. The layout name comes from "layoutName", then falls back to the
     * default name, and is overridden by a non-empty layoutName in the JSON "param" action data.
     */
    private void readArguments() {
        layoutName = getArguments().getString("layoutName", DefaultLayoutName);
        layoutId = getArguments().getLong("layoutId");
        launchType = getArguments().getInt(KEY_LAUNCH_TYPE, 2);
        toolbarVisible = getArguments().getBoolean("key_index", false);
        statisticsEnabled = getArguments().getBoolean("key_index", false);
        firstIndex = getArguments().getBoolean("first_index", false);
        displayName = getArguments().getString("displayName");

        String actionData = getArguments().getString("param");
        if (!TextUtils.isEmpty(actionData)) {
            LauncherActionData itemActionData = GsonHelper.fromJson(actionData, LauncherActionData.class);
            if (itemActionData != null) {
                if (itemActionData.getLayoutName() != null) {
                    layoutName = itemActionData.getLayoutName();
                }
            }
        }
    }

    /**
     * The handler is built once and reused for later calls. It routes progress display and request
     * execution to the base fragment's showProgress, hideProgress and executeRequest. Errors
     * return false, and result requests, completion and cancel do nothing.
     */
    private void initRequestHandler() {
        if (requestHandler != null)
            return;

        requestHandler = new RequestHandler(getActivity()) {

            @Override
            public void progressShow() {
                showProgress();
            }

            @Override
            public void progressHide() {
                hideProgress();
            }

            @Override
            public void requestForResult(OnRequestForResultListener onRequestForResultListener, Intent intent, int i) {

            }

            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                return false;
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
            }

            @Override
            public void cancel(Request request) {
            }
        };
    }

    /**
     * Ends any refresh in progress: clears the throttle, enables pull-to-refresh and stops the
     * spinner, and shows the toolbar again if it was hidden by a drag.
     */
    private void resetRefreshState() {
        refreshAllowed = true;
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
        if (toolbarVisible) {
            toolBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the alert action provider and picks its icon from the address view style: style 1
     * uses the normal icon and any other style the black one.
     */
    private void updateMessageIcon() {
        if (toolbarVisible) {
            int style = addressInfoView.getStyle();
            MessageAlterProvider provider = (MessageAlterProvider) MenuItemCompat.getActionProvider(toolBar.getMenu().findItem(R.id.menu_alert));
            provider.update();

            if (style != 1) {
                provider.setIcon(R.drawable.uikit_navigator_message_black_btn_normal);
            }else{
                provider.setIcon(R.drawable.uikit_navigator_message_btn_normal);
            }
        }
    }

    /**
     * Repeated change signals are merged: any pending update is removed before a new one is
     * queued, so a burst of cache changes refreshes the icon once.
     */
    private ChangeNotifier.ContentListener contentListener = new ChangeNotifier.ContentListener() {
        @Override
        public void onContentDirty(Uri uri) {
            if (CacheProvider.CacheUri.MESSAGE_SNAPSHOT.equals(uri) || CacheProvider.CacheUri.SESSION_STORE.equals(uri)) {
                messageHandler.removeMessages(MESSAGE_UPDATE_ALERTER);
                messageHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_ALERTER, 0);
            }
        }
    };

    /**
     * The handler has no explicit looper, so updateMessageIcon runs on the thread that created the
     * fragment rather than on the notifier's callback thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATE_ALERTER:
                    updateMessageIcon();
                    break;
                default:
                    break;
            }
        }
    };

    private static final int MESSAGE_UPDATE_ALERTER = 2;

    /**
     * 判断是否有相机权限并且扫码
     */
    private boolean checkCameraAndScan(Context context) {
        // Without camera permission a request with code 4 is started and false is returned, and
        // the scanner opens later from onRequestPermissionsResult. With permission, the scan
        // source is marked as the index page and the scanner opens at once.
        if (!PermissionUtils.hasPermissionForCamera(context)) {
            PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_CAMERA, new int[]{4}, 4, null);
            return false;
        } else {
            QRCodeConst.mQrCodeSource = QRCodeSource.INDEX;
            CaptureActivity.actionActivity(getActivity());
        }
        return true;
    }
}
