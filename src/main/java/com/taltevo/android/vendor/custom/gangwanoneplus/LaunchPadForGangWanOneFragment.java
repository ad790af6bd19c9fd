/*
 * Shows a configurable launch pad page. `readArguments` picks a layout name or id and page flags,
 * and a `StandardLaunchPadLayoutViewHelper` fills a nested scroll view with that layout. The
 * scroll view sits inside a swipe-refresh layout and a `UiProgress` overlay that shows loading,
 * error and empty states. `onViewCreated` runs its four steps in order because each one needs
 * state from the one before it. When the layout changes, a new helper and an invisible scroll view
 * are built and swapped in once their data arrives. Scroll distance drives toolbar transparency
 * and icon tint, and address, community and event-bus callbacks refresh the title or the layout.
 */
package com.taltevo.android.vendor.custom.gangwanoneplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.events.app.UserSystemInfoChangedEvent;
import com.taltevo.android.message.session.SessionFragment;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.modual.standardlaunchpad.StandardLaunchPadLayoutController;
import com.taltevo.android.modual.standardlaunchpad.StandardLaunchPadLayoutViewHelper;
import com.taltevo.android.modual.standardlaunchpad.events.ConfigLaunchPadRefreshEvent;
import com.taltevo.android.modual.standardlaunchpad.view.banner.BannerEvent;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.ObservableNestedScrollView;
import com.taltevo.android.sdk.widget.PerfectArcView;
import com.taltevo.android.sdk.widget.ZlSwipeRefreshLayout;
import com.taltevo.android.statistics.StatisticsUtils;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.support.qrcode.common.QRCodeConst;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.vendor.main.AddressSwitchUtils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.MessageAlterProvider;
import com.taltevo.android.vendor.main.fragment.StandardMainFragment;
import com.taltevo.android.vendor.main.fragment.container.BaseLaunchpadFragment;
import com.taltevo.android.vendor.main.model.LauncherActionData;
import com.taltevo.android.vendor.main.view.AddressSwitchDialog;
import com.taltevo.android.vendor.modual.search.SearchV2Activity;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.qrcode.QRCodeSource;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LaunchPadForGangWanOneFragment extends BaseLaunchpadFragment implements
        StandardLaunchPadLayoutViewHelper.OnDataListener,
        StandardLaunchPadLayoutController.OnLayoutListener,
        AddressHelper.OnAddressChangedListener,
        CommunityHelper.OnCommunityChangedListener,
        SwipeRefreshLayout.OnRefreshListener,
        Toolbar.OnMenuItemClickListener,
        StandardMainFragment.OnCurrentPageListener,
        UiProgress.Callback{

    /**
     * Cached so that `initToolbar` sets the status bar holder height only once; a second call
     * finds it non-null and keeps the existing params.
     */
    private RelativeLayout.LayoutParams statusBarParams = null;
    private View statusBarHolder;
    private Toolbar toolbar;
    private PerfectArcView bgArcView;
    private ZlSwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout frameRoot;
    private ObservableNestedScrollView scrollView;
    private StandardLaunchPadLayoutViewHelper layoutHelper;
    private RequestHandler requestHandler;
    private UiProgress uiProgress;

    /**
     * params
     */
    private Long pageLayoutId;
    /**
     * Starts true, but `readArguments` overwrites it with false whenever an arguments bundle
     * exists without "key_index". It stays true only when there are no arguments at all.
     */
    private boolean isIndex = true;
    /**
     * Chooses between the address-style title with the scan menu item (true) and a fixed,
     * non-clickable display-name title (false).
     */
    private boolean isFirstIndex;

    /**
     * Created with the fragment and used for the 500 ms refresh throttle and to defer address and
     * community updates.
     */
    private Handler handler = new Handler();
    /**
     * Refresh throttle: cleared when a refresh starts and set again 500 ms later, so a second tap
     * or pull inside that window does nothing.
     */
    private boolean canRefresh = true;
    /**
     * Used only when `pageLayoutId` is null or not positive; a "param" JSON carrying a layout name
     * overrides both this default and the "layoutName" argument.
     */
    private String layoutName = "ServiceMarketLayout";

    /**
     * Records which of the two tints is applied, so `updateToolbarAlpha` re-tints only when
     * crossing a threshold rather than on every scroll event.
     */
    private Boolean isDarkTheme = false;

    public LaunchPadForGangWanOneFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_launchpad_for_gangwanone, container, false);
    }

    /**
     * Order matters: the helper needs the request handler and arguments, and `loadDisplayName`
     * needs the title view and swipe layout that `initContent` creates.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initRequestHandler();
        initContent();
        loadDisplayName();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the change to visible records the launchpad type; becoming hidden leaves whatever
        // another page set.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ContextHelper.setCurrentLaunchpadType(2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 0 with `RESULT_OK`, the workbench and address selections are cleared
        // before the returned "community" extra is applied. This leaves the community as the only
        // current selection.
        switch (requestCode){
            case 0:
                if(resultCode == Activity.RESULT_OK){
                    WorkbenchHelper.setCurrent(null);
                    AddressHelper.setCurrent((AddressModel)null);
                    CommunityModel communityModel = (CommunityModel)data.getSerializableExtra("community");
                    CommunityHelper.setCurrentAndUpdateAddress(getContext(), communityModel);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onLayoutDataLoaded(StandardLaunchPadLayoutController helper) {

    }

    @Override
    public void onLayoutStart() {

    }

    @Override
    public void onLayoutFinished(StandardLaunchPadLayoutController helper) {
        // Clears the loading state only if it is still showing.
        if(uiProgress!=null && uiProgress.getProgress() == UiProgress.LOADING){
            uiProgress.loadingSuccess();
        }
    }

    /**
     * Detaches this fragment from the current helper so its later results are not delivered here.
     * It then builds a replacement helper on a new, invisible scroll view, which only becomes
     * current in `onDataLoadFinished`.
     */
    @Override
    public void onLayoutChanged() {
        if(layoutHelper!=null){
            layoutHelper.setOnDataListener(null);
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            ObservableNestedScrollView newScrollView = new ObservableNestedScrollView(getContext());
            newScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            newScrollView.setVisibility(View.INVISIBLE);
            StandardLaunchPadLayoutViewHelper helper = new StandardLaunchPadLayoutViewHelper();

            // A positive id wins; for example, a null or 0 id loads by `layoutName`, while 42
            // loads layout 42.
            if(pageLayoutId == null || pageLayoutId <= 0){
                helper.init(getActivity(), newScrollView, 2, layoutName, requestHandler, this);
            }else{
                helper.init(getActivity(), newScrollView, 2, pageLayoutId, requestHandler, this);
            }
            helper.setOnDataListener(this);
            helper.update(false);

            // Index 0 puts the new container beneath existing children, so it stays hidden behind
            // the current scroll view until the swap.
            frameRoot.addView(helper.getContentContainer(), 0);
        }
    }

    @Override
    public void onLayoutFailed(int errorCode, String errorHint) {
        resetRefreshState();
        if(VolleyTrigger.getNetHelper().isConnected()){
            uiProgress.error(-1, getStaticString(R.string.server_error), getString(R.string.webview_retry));
        }else{
            uiProgress.networkblocked();
        }
    }

    @Override
    public void onLayoutEmpty() {
        // `resetRefreshState` re-enables pull-to-refresh, so it must be disabled after that call
        // for an empty layout to stay non-pullable.
        resetRefreshState();
        swipeRefreshLayout.setEnabled(false);
        uiProgress.loadingSuccessButEmpty();
    }

    /**
     * Swaps in the helper that finished loading. The overlay state is read once before
     * `loadingSuccess` may change it, and both branches below use that earlier value. With state 1
     * the swap is immediate; otherwise the old view fades out first.
     */
    @Override
    public void onDataLoadFinished(final StandardLaunchPadLayoutViewHelper helper) {
        resetRefreshState();
        int state = uiProgress.getProgress();
        synchronized (this) {
            if (state == 1) {
                uiProgress.loadingSuccess();
            }
        }

        if (isIndex) {
            toolbar.setVisibility(View.VISIBLE);
        }

        if (state == 1) {
            synchronized (this) {
                // Swaps only when the loaded helper owns a different container. A plain refresh of
                // the current helper returns its own scroll view and skips the destroy and remove
                // steps.
                if (helper.getContentContainer() != null && scrollView != helper.getContentContainer()) {
                    layoutHelper.destroy();
                    frameRoot.removeView(scrollView);
                    layoutHelper = helper;
                    scrollView = helper.getContentContainer();
                    bindScrollListener();
                }
            }
            // The swipe layout and the overlay must point at whichever scroll view is now current,
            // or pull detection and the overlay would still target the removed view.
            swipeRefreshLayout.setScrollableChild(scrollView);
            swipeRefreshLayout.setEnabled(true);
            uiProgress.attach(frameRoot, scrollView);
        } else if (helper != null && helper.getContentContainer() != scrollView) {

            // The animation needs a live activity; if it is finishing, the new helper is never
            // swapped in.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Fades the old scroll view over 500 ms. At the start the new container is made
            // visible beneath it and pull-to-refresh is disabled. At the end the old helper is
            // destroyed and the new helper, view, scroll listener, swipe child and overlay take
            // over.
            final Animation fadeout = android.view.animation.AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            fadeout.setDuration(500);
            fadeout.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if(layoutHelper != null){
                        layoutHelper.destroy();
                    }
                    layoutHelper = helper;
                    frameRoot.removeView(scrollView);
                    scrollView = helper.getContentContainer();
                    bindScrollListener();
                    swipeRefreshLayout.setScrollableChild(scrollView);
                    swipeRefreshLayout.setEnabled(true);
                    uiProgress.attach(frameRoot, scrollView);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    swipeRefreshLayout.setEnabled(false);
                    helper.getContentContainer().setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            scrollView.startAnimation(fadeout);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the listeners that `loadDisplayName` added. The notifier is null-checked because
        // it exists only after `loadDisplayName` has run.
        CommunityHelper.removeOnCommunityChangedListener(this);
        AddressHelper.removeAddressListener(this);

        if(contentNotifier != null){
            contentNotifier.unregister();
        }

        super.onDestroyView();
    }

    @Override
    public void onAddressChanged() {
        // Ignores changes to a null address. Otherwise the title update and layout reload are
        // posted, so they run after the current callback returns.
        if (AddressHelper.getCurrent() == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateAddress();
                if(layoutHelper!=null){
                    layoutHelper.update();
                }
            }
        });
    }

    @Override
    public void onCommunityChanged() {
        // Unlike address changes there is no null check; every community change posts a title
        // update and a reload.
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateAddress();
                if(layoutHelper!=null){
                    layoutHelper.update();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSystemInfoChanged(UserSystemInfoChangedEvent event) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        updateAddress();
    }

    @Override
    public void onCurrentPageClick() {
        // A tap on the current tab refreshes when the page is already at scroll 0, throttled by
        // `canRefresh`. Otherwise it only scrolls to the top, so a second tap is needed to
        // refresh.
        if(isAtTop()){
            if(canRefresh){
                canRefresh = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canRefresh = true;
                    }
                }, 500);

                swipeRefreshLayout.setRefreshing(true);
                layoutHelper.update();
            }
        }else{
            layoutHelper.smoothScrollToTop();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for every item except scan, which returns `startQrCodeScan`'s result. Scan
        // when `AccessController.verify` fails falls through to true without starting anything.
        int i = item.getItemId();
        if (i == R.id.menu_action_search) {
            if (layoutHelper != null) {
                SearchV2Activity.actionActivity(getActivity(), layoutHelper.getLayoutId(), layoutHelper.getType(), CommunityHelper.getCommunityId());
            }
            StatisticsUtils.logNavigationClick("搜索");
        } else if (i == R.id.menu_action_qrcode) {
            StatisticsUtils.logNavigationClick("扫一扫");
            if (AccessController.verify(getContext(), Access.AUTH)) {
                return startQrCodeScan(getContext());
            }
        } else if (i == R.id.menu_alert) {
            FragmentLaunch.launch(getActivity(), SessionFragment.class);
            StatisticsUtils.logNavigationClick("消息");
        }

        return true;
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped at once. Online, a throttled or rejected update also
        // stops it. An accepted update leaves it spinning until a data, failure or empty callback
        // calls `resetRefreshState`.
        if(!NetHelper.isNetworkConnected(getActivity())) {
            swipeRefreshLayout.setRefreshing(false);
            if (isIndex) {
                toolbar.setVisibility(View.VISIBLE);
            }
            return;
        }else{
            if(canRefresh){
                canRefresh = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canRefresh = true;
                    }
                }, 500);

                if(layoutHelper!=null){
                    if(!layoutHelper.update()){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }else{
                swipeRefreshLayout.setRefreshing(false);
                if(isIndex){
                    toolbar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the location request from the title dialog and code 4 the camera request
        // from `startQrCodeScan`. On grant the action that needed the permission runs; on denial a
        // settings dialog is shown.
        switch (requestCode){
            case 1:
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    AddressSwitchUtils.actionAddressSwitch(this);
                }else {
                    PermissionUtils.showPermissionDialog(R.string.flavor_app_name, getActivity(), requestCode);
                }
                break;
            case 4:
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    QRCodeConst.mQrCodeSource = QRCodeSource.INDEX;
                    CaptureActivity.actionActivity(getActivity());
                }else {
                    PermissionUtils.showPermissionDialog(R.string.flavor_app_name, getActivity(), requestCode);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void todoAfterError() {
        // Retry clears the error view before reloading, so the layout listeners find the overlay
        // out of the error state.
        if(layoutHelper!=null){
            uiProgress.loadingSuccess();
            layoutHelper.update();
        }
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterNetworkBlocked() {
        if(layoutHelper!=null){
            uiProgress.loadingSuccess();
            layoutHelper.update();
        }
    }

    /**
     * 更新布局地址信息
     */
    public void updateAddress(){
        // Posted 50 ms later on the title view. It relies on `titleText`, which only the index
        // branch of `initToolbar` creates.
        titleText.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleText.setText(AddressSwitchDialog.getAddressTitle(getContext()));
            }
        }, 50);
    }

    /**
     * Alpha runs 0 to 255 for the toolbar and status-bar backgrounds, while the arc background
     * gets the inverse: 0 gives 1.0, and 255 gives 0.0. Tint switches to `sdk_color_001` at 50 or
     * below and back to `sdk_color_009` at 200 or above. Between 51 and 199 the current tint
     * stays, which avoids flicker.
     */
    public void updateToolbarAlpha(int alphaColor) {
        if (isIndex) {
            toolbar.getBackground().setAlpha(alphaColor);
            statusBarHolder.getBackground().setAlpha(alphaColor);
            bgArcView.setAlpha(1 - (float)alphaColor / 255);

            if (alphaColor <= 50 && !isDarkTheme) {
                isDarkTheme = true;
                applyThemeColor(R.color.sdk_color_001);
            } else if (alphaColor >= 200 && isDarkTheme) {
                isDarkTheme = false;
                applyThemeColor(R.color.sdk_color_009);
            }
        }
    }

    /**
     * Maps scroll distance to alpha linearly across the banner height. For example, with a height
     * of 600 px and distance 150, 150/600×255 = 63.75, giving 63; any distance of 600 or more
     * gives 255.
     */
    public int updateToolbarAlphaByDistance(int distance) {
        int heightPx = (int) getResources().getDimension(R.dimen.launchpad_banner_height_gangwanone);
        int alpha = 255;
        if (distance < heightPx) {
            alpha = (int) ((distance * 1.0f) / heightPx * 255);
        }
        updateToolbarAlpha(alpha);
        return alpha;
    }

    /**
     * Receives the raw scroll coordinates that `bindScrollListener` forwards, before the toolbar
     * alpha is updated.
     */
    public interface OnLaunchPadScrollListener {
        void onLaunchPadScroll(int x, int y, int oldx, int oldy);
    }

    public void setOnLaunchPadScrollListener(OnLaunchPadScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private OnLaunchPadScrollListener scrollListener;

    /**
     * Makes the banner-driven switch to `sdk_color_001` happen only on the first resize, even if
     * the arc is resized again.
     */
    private boolean firstThemeApplied = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigBannerThemeColor(BannerEvent event) {
        // A theme color of 0 is ignored. Any other color recolors the arc on every event, but the
        // height is set only while the arc is under 50 px tall and the banner is over 50 px.
        if (event == null || event.getThemeColor() == 0) return;
        bgArcView.setColor(event.getThemeColor(), event.getThemeColor());
        int bannerHeight = event.getHeight();
        // 背景已调整过高度或banner过矮时不处理
        if (bgArcView.getHeight() >= 50 || bannerHeight <= 50) {
            return;
        }
        // Covers the status bar, the toolbar and three quarters of the banner, using integer
        // division. For example, 60 + 140 + 401/4×3 = 60 + 140 + 300 = 500.
        int newHeight = statusBarHolder.getHeight() + toolbar.getHeight() + bannerHeight / 4 * 3;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgArcView.getLayoutParams();
        params.height = newHeight;
        bgArcView.setLayoutParams(params);
        bgArcView.invalidate();
        if (firstThemeApplied) {
            applyThemeColor(R.color.sdk_color_001);
            firstThemeApplied = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigLaunchPadRefreshEvent(ConfigLaunchPadRefreshEvent event) {
        // true：开启下拉刷新; false: 禁止下拉刷新;
        long id = 0;
        // Uses 0 when there is no helper or id, so an event applies only when its non-null layout
        // id matches the current helper's id.
        if (layoutHelper != null && layoutHelper.getLayoutId() != null) {
            id = layoutHelper.getLayoutId();
        }
        if (event != null && event.layoutId != null && event.layoutId.longValue() == id &&
                swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(event.refreshEnable);
        }
    }

    //=========================================私有=========================================

    private void resetRefreshState() {
        // Called from every load outcome. The toolbar is shown again because the drag listener
        // hides it while pulling.
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
        if (isIndex) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 消息缓存变化监听
     */
    private ChangeNotifier.ContentListener contentListener = new ChangeNotifier.ContentListener() {

        @Override
        public void onContentDirty(Uri uri) {
            // Registered in `loadDisplayName` for the message snapshot and session store cache
            // URIs.
            if(CacheProvider.CacheUri.MESSAGE_SNAPSHOT.equals(uri)){
            }else if(CacheProvider.CacheUri.SESSION_STORE.equals(uri)){
            }
        }
    };

    /**
     * 地址选择点击
     */
    private MildClickListener titleClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // With location permission the address switch opens directly. Otherwise a dialog asks
            // first, and confirming requests permission with code 1, which
            // `onRequestPermissionsResult` handles.
            if(v.getId() == R.id.tv_title){
                StatisticsUtils.logNavigationClick("地址认证");
                if(PermissionUtils.hasPermissionForLocation(getContext())){
                    AddressSwitchUtils.actionAddressSwitch(LaunchPadForGangWanOneFragment.this);
                }else{
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.address_community_request_permission_title)
                            .setMessage(R.string.address_community_request_permission_message)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.confirm, (dialog, which) -> {
                                // 请求定位授权
                                requestPermissions(PermissionUtils.PERMISSION_LOCATION,
                                        1);
                            })
                            .create()
                            .show();
                }
            }
        }
    };

    /**
     * Inflated in `initToolbar` and added to the toolbar; `loadDisplayName` attaches the title
     * click listener through it.
     */
    private View titleView;
    private TextView titleText;
    /**
     * Non-index pages hide the status bar holder and toolbar and return before the title or menu
     * exist. On KitKat and later the holder is sized to the real status-bar height.
     */
    private void initToolbar() {
        statusBarHolder = findViewByRes(R.id.status_bar_holder);
        toolbar = ((Toolbar)findViewByRes(R.id.tool_bar));
        bgArcView = (PerfectArcView)findViewByRes(R.id.bg_arcview);
        /**
         * 非默认首页
         */
        if(!isIndex){
            statusBarHolder.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            return;
        }

        if (statusBarHolder != null) {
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

        //标题
        titleView = getLayoutInflater().inflate(R.layout.layout_main_page_title, null);
        titleText = (TextView)titleView.findViewById(R.id.tv_title);
        toolbar = (Toolbar) findViewByRes(R.id.tool_bar);
        toolbar.setTitle("");
        toolbar.addView(titleView);
        // The first index page gets a white toolbar, the scan item and the address title. Other
        // index pages show the fixed display name, with no click, no arrow and a divider
        // background.
        if(isFirstIndex) {
            toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_white));
        } else {
            titleText.setText(displayName);
            titleText.setClickable(false);
            titleText.setEnabled(false);
            //若为非首页
            titleText.setCompoundDrawables(null, null, null, null);
            toolbar.setBackgroundResource(R.drawable.uikit_navigator_divider_icon);
        }
        toolbar.inflateMenu(R.menu.menu_main);
        // Scan is offered only on the first index page; search and messages stay visible.
        toolbar.getMenu().findItem(R.id.menu_action_qrcode).setVisible(isFirstIndex);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setVisibility(View.VISIBLE);

        // The page starts fully transparent with the `sdk_color_009` tint, which matches
        // `isDarkTheme` starting false.
        updateToolbarAlpha(0);
        applyThemeColor(R.color.sdk_color_009);
    }

    /**
     * The title view and menu must exist before `updateAddress` and `applyThemeColor`. The overlay
     * is put into loading before the first update, so the first data callback finds it loading.
     */
    private void initContent() {
        initToolbar();

        updateAddress();

        //内容区
        frameRoot = (FrameLayout) findViewByRes(R.id.frame_root);
        scrollView = (ObservableNestedScrollView) findViewByRes(R.id.observablescrollview);

        swipeRefreshLayout = (ZlSwipeRefreshLayout) findViewByRes(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setScrollableChild(scrollView);
        swipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
        swipeRefreshLayout.setEnabled(true);

        layoutHelper = new StandardLaunchPadLayoutViewHelper();
        layoutHelper.setLayoutInflater(getLayoutInflater());
        if(pageLayoutId == null || pageLayoutId <= 0){
            layoutHelper.init(getActivity(), scrollView, 2, layoutName, requestHandler, this);
        }else{
            layoutHelper.init(getActivity(), scrollView, 2, pageLayoutId, requestHandler, this);
        }
        layoutHelper.setOnDataListener(this);

        uiProgress = new UiProgress(getContext(), this).setLayoutInflater(getLayoutInflater()).attach(frameRoot, scrollView);
        uiProgress.loading();
        layoutHelper.update();
    }

    private boolean isAtTop() {
        // Reads the helper's container, which after any swap is the same view as `scrollView`.
        return layoutHelper.getContentContainer().getScrollY() == 0;
    }

    /**
     * Applies one color to the search and scan icons, the message action provider's icon, the
     * title arrow and the title text, so the menu must already be inflated.
     */
    private void applyThemeColor(int color) {
        tintMenuItem(R.id.menu_action_search, color);
        tintMenuItem(R.id.menu_action_qrcode, color);
        Drawable alertDrawable = ContextCompat.getDrawable(getContext(), R.drawable.uikit_navigator_message_btn_normal);
        MessageAlterProvider navigatorMessageIconProvider = (MessageAlterProvider) MenuItemCompat.getActionProvider(toolbar.getMenu().findItem(R.id.menu_alert));
        TintUtils.tintDrawable(alertDrawable, ContextCompat.getColor(getContext(), color));
        navigatorMessageIconProvider.setIcon(alertDrawable);

        // Index 2 is the right-hand drawable in left, top, right, bottom order; it is the only one
        // put back on the title.
        Drawable arrowDrawable = titleText.getCompoundDrawables()[2];
        TintUtils.tintDrawable(arrowDrawable, ContextCompat.getColor(getContext(), color));
        titleText.setCompoundDrawables(null, null, arrowDrawable, null);
        titleText.setTextColor(ContextCompat.getColor(ModuleApplication.getContext(), color));
    }
    /**
     * Watches the two cache URIs for `contentListener`; it is created in `loadDisplayName` and
     * unregistered in `onDestroyView`.
     */
    private ChangeNotifier contentNotifier;
    /**
     * 注册地址、刷新、标题点击及缓存变化等监听
     */
    private void loadDisplayName() {
        // Every listener registered here, except the page-click and refresh listeners, is removed
        // in `onDestroyView`.
        CommunityHelper.addOnCommunityChangedListener(this);
        AddressHelper.addAddressListener(this);
        // Tab-reselect handling exists only when hosted by `MainActivity` with a main fragment;
        // elsewhere `onCurrentPageClick` is never registered.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            StandardMainFragment mainFragment = ((MainActivity) getActivity()).getMainFragment();
            if (mainFragment != null) {
                mainFragment.registOnCurrentPageListener(this, this);
            }
        }

        //刷新控件
        swipeRefreshLayout.setOnRefreshListener(this);
        // Hides the toolbar while the user drags the refresh gesture and restores it on release or
        // cancel.
        swipeRefreshLayout.setOnDragListener(new ZlSwipeRefreshLayout.onDragListener() {
            @Override
            public void onDrag(boolean isDrag) {
                if (isIndex) {
                    toolbar.setVisibility(isDrag ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onCancel() {
                if (isIndex) {
                    toolbar.setVisibility(View.VISIBLE);
                }
            }
        });
        titleView.findViewById(R.id.tv_title).setOnClickListener(titleClickListener);

        Uri[] uris = new Uri[]{
                CacheProvider.CacheUri.MESSAGE_SNAPSHOT,
                CacheProvider.CacheUri.SESSION_STORE
        };
        contentNotifier = new ChangeNotifier(getActivity(), uris, contentListener).register();

        // Binds to the initial scroll view; each swap in `onDataLoadFinished` binds the
        // replacement again.
        bindScrollListener();
    }

    /**
     * Forwards each scroll change to the external listener, then turns the vertical offset into
     * toolbar alpha.
     */
    private void bindScrollListener() {
        if (scrollView != null) {
            scrollView.setOnScrollListener(new ObservableNestedScrollView.OnScrollChangedListener() {
                @Override
                public void onScrollChanged(int x, int y, int oldx, int oldy) {
                    if (scrollListener != null) {
                        scrollListener.onLaunchPadScroll(x, y, oldx, oldy);
                    }
                    updateToolbarAlphaByDistance(y);
                }
            });
        }
    }

    /**
     * Missing arguments leave every default, including `isIndex` true. If "param" holds JSON with
     * a layout name, that name replaces the "layoutName" argument.
     */
    private void readArguments() {
        if (getArguments() != null) {
            layoutName = getArguments().getString("layoutName", "ServiceMarketLayout");

            // Checked with `containsKey` so that an absent id stays null rather than becoming 0.
            if (getArguments().containsKey("layoutId")) {
                pageLayoutId = getArguments().getLong("layoutId");
            }
            isIndex = getArguments().getBoolean("key_index", false);
            isFirstIndex = getArguments().getBoolean("first_index", false);
            displayName = getArguments().getString("displayName");

            // param 中可指定布局名
            String param = getArguments().getString("param");
            if(!TextUtils.isEmpty(param)){
                LauncherActionData actionData = GsonHelper.fromJson(param, LauncherActionData.class);
                if(actionData!=null && actionData.getLayoutName()!=null){
                    layoutName = actionData.getLayoutName();
                }
            }
        }
    }

    private void initRequestHandler() {
        // Built once; later calls keep the existing handler that the helpers were given.
        if (requestHandler != null) {
            return;
        }
        // Only `call` does work, passing the request to `executeRequest`; errors are returned
        // unhandled with false, and the progress calls map to the base fragment's progress
        // methods.
        requestHandler = new RequestHandler(getActivity()) {

            @Override
            public void call(Request networkRequest) {
                executeRequest(networkRequest);
            }

            @Override
            public void cancel(Request networkRequest) {

            }

            @Override
            public boolean onError(RestRequestBase request, int error, String errorDescription) {
                return false;
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {

            }

            @Override
            public void progressShow() {
                showProgressById(7);
            }

            @Override
            public void progressHide() {
                hideProgress();
            }

            @Override
            public void requestForResult(OnRequestForResultListener resultListener, Intent intent, int requestCode) {

            }
        };
    }

    private void tintMenuItem(int menuId, int tintColor) {
        // Tints the item's existing icon and sets it back so the menu redraws with the new color.
        MenuItem item = toolbar.getMenu().findItem(menuId);
        Drawable searchDrawable = item.getIcon();
        TintUtils.tintDrawable(searchDrawable, ContextCompat.getColor(getContext(), tintColor));
        item.setIcon(searchDrawable);
    }

    private boolean startQrCodeScan(Context context) {
        // Without camera permission it requests with code 4 and returns false, and the scan starts
        // later from `onRequestPermissionsResult`. With permission it tags the scan source and
        // opens the capture screen.
        if (!PermissionUtils.hasPermissionForCamera(context)) {
            PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_CAMERA, new int[]{
                    4}, 4, null);
            return false;
        }
        QRCodeConst.mQrCodeSource = QRCodeSource.INDEX;
        CaptureActivity.actionActivity(getActivity());

        return true;
    }
}
