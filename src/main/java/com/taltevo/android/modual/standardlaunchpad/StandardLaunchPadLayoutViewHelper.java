/*
 * Attaches a launch-pad layout, built and loaded by StandardLaunchPadLayoutController, to a scroll
 * container and drives paged loading from it. After init, the controller's root view is added to
 * the container, and a scroll listener asks the controller for the remaining content near the
 * bottom. When the controller reports a finished load, the helper forwards it to its own listener,
 * runs a throttled auto-punch check, and requests more if the content is still too short to fill
 * the container. Most other methods forward to the controller and do nothing, or return null,
 * while it is absent before init or after destroy.
 */
package com.taltevo.android.modual.standardlaunchpad;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.sdk.widget.ObservableNestedScrollView;
import com.taltevo.android.services.AutomaticPunchService;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.rest.launchpadbase.ItemGroupDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link StandardLaunchPadLayoutController}
 */

public class StandardLaunchPadLayoutViewHelper implements StandardLaunchPadLayoutController.OnDataListener {
    private String logTag = StandardLaunchPadLayoutViewHelper.class.getSimpleName();
    private FragmentActivity activity;
    private StandardLaunchPadLayoutController layoutController;
    private LayoutInflater layoutInflater;
    private ObservableNestedScrollView contentContainer;
    private ViewGroup launchPadLayoutView; // 整个门户内容区域
    /**
     * Set by either init and cleared by destroy.
     */
    private boolean ready = false;
    /**
     * Makes the scroll listener request the rest only once per load; set by the listener and
     * cleared only in onDataLoadFinished.
     */
    private boolean loadingMore = false;
    /**
     * Pixel margin from the bottom within which more content is requested; used by both the scroll
     * listener and the short-content check.
     */
    private int loadMoreOffset = 500;
    private OnDataListener onDataListener;
    /**
     * Time of the last finished load in epoch millis; because it starts at 0, the first throttled
     * check passes.
     */
    private long lastDataLoadTime = 0;

    public void addEditView() {
        if (this.layoutController != null) {
            this.layoutController.addEditView();
        }
    }

    public void configLoadingIndicatorStyle(@ColorInt int contentColorRes, @ColorInt int progressColorRes, @ColorInt int progressBackgroundColorRes) {
        if (this.layoutController != null) {
            this.layoutController.configLoadingIndicatorStyle(contentColorRes, progressColorRes, progressBackgroundColorRes);
        }
    }

    /**
     * Tears down only when a controller exists. The controller is destroyed and dropped, so the
     * forwarding methods become no-ops, and the scroll listener and layout view are removed from
     * the container so a later init can attach a fresh view.
     */
    public void destroy() {
        if (this.layoutController != null) {
            this.layoutController.onDestroy();
            this.layoutController = null;
            this.ready = false;
            if (this.contentContainer != null) {
                this.contentContainer.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
                if (this.launchPadLayoutView != null) {
                    this.contentContainer.removeView(this.launchPadLayoutView);
                }
            }
        }
    }


    public ObservableNestedScrollView getContentContainer() {
        return this.contentContainer;
    }

    /**
     * Returns a new empty list rather than null when there is no controller, so callers can
     * iterate without a check.
     */
    public List<ItemGroupDTO> getItemGroupDTOs() {
        return this.layoutController != null ? this.layoutController.getItemGroupDTOs() : new ArrayList<ItemGroupDTO>();
    }

    public ViewGroup getLaunchPadLayoutView() {
        return this.launchPadLayoutView;
    }

    public Long getLayoutId() {
        return this.layoutController != null ? this.layoutController.getLayoutId() : null;
    }

    public OnDataListener getOnDataListener() {
        return this.onDataListener;
    }

    public Byte getType() {
        return this.layoutController != null ? this.layoutController.getType() : null;
    }

    public String getUserBadgeCounterApiKey() {
        return this.layoutController != null ? this.layoutController.getUserBadgeCounterApiKey() : null;
    }

    /**
     * Builds the controller for the given layout id and wires it up. Call setLayoutInflater first
     * if an inflater is needed, because the stored one is copied into the new controller here.
     * With a null container the view is neither attached nor lazily loaded, and the caller must
     * place getLaunchPadLayoutView itself.
     */
    public StandardLaunchPadLayoutViewHelper init(final FragmentActivity activity,
                                                  final ObservableNestedScrollView contentContainer,
                                                  final int contextType,
                                                  final Long layoutId,
                                                  final RequestHandler requestHandler,
                                                  final StandardLaunchPadLayoutController.OnLayoutListener onLayoutListener) {
        this.activity = activity;
        this.contentContainer = contentContainer;
        this.layoutController = new StandardLaunchPadLayoutController(activity, contextType, layoutId, requestHandler, onLayoutListener);
        this.layoutController.setLayoutInflater(this.layoutInflater);
        // Registers this helper so the controller's load callbacks arrive in onDataLoadFinished.
        this.layoutController.setOnDataListener(this);
        this.launchPadLayoutView = this.layoutController.getView();
        if (this.contentContainer != null) {
            // Lazy mode is enabled only together with the scroll listener below, which requests
            // the later content.
            this.layoutController.setLazyLoadMode(true);
            this.contentContainer.addView(this.launchPadLayoutView);
            this.contentContainer.setOnScrollChangeListener(scrollChangeListener);
        }
        this.ready = true;
        return this;
    }

    public boolean isReady() {
        return this.ready;
    }

    @Override
    public void onDataLoadFinished() {
        ELog.e(logTag, "onDataLoadFinished...");
        // Clearing the flag here re-arms the scroll listener for the next request.
        loadingMore = false;
        if (this.onDataListener != null) {
            this.onDataListener.onDataLoadFinished(this);
        }
        //判断是否需要触发打卡
        throttledPunchCheck();
        // 默认内容不足一屏时，加载第二页
        if (contentContainer != null && contentContainer.getChildCount() > 0 && contentContainer.getChildAt(0) != null){
            // Measured heights are compared. For example, with a container of 1600 and content of
            // 1900, 1900 < 1600 + 500, so another page is requested; content of 2200 would not
            // trigger it.
            int contentHeight = contentContainer.getChildAt(0).getMeasuredHeight();
            int containerHeight = contentContainer.getMeasuredHeight();
            ELog.e(logTag, "containerHeight=" + containerHeight + " contentHeight=" + contentHeight);
            if (contentHeight < containerHeight + loadMoreOffset) {
                if (this.layoutController != null) {
                    this.layoutController.lazyLoadMore();
                }
            }
        }
    }

    public StandardLaunchPadLayoutViewHelper setAppearanceStyle(@StandardLaunchPadLayoutController.AppearanceStyle int appearanceStyle) {
        if (this.layoutController != null) {
            this.layoutController.setAppearanceStyle(appearanceStyle);
        }
        return this;
    }

    /**
     * Stores the inflater for a later init and also forwards it to a controller that already
     * exists.
     */
    public StandardLaunchPadLayoutViewHelper setLayoutInflater(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
        if (this.layoutController != null) {
            this.layoutController.setLayoutInflater(layoutInflater);
        }
        return this;
    }

    public void setOnDataListener(OnDataListener onDataListener) {
        this.onDataListener = onDataListener;
    }

    public void setOnScrollListener(ObservableNestedScrollView.OnScrollChangedListener onScrollListener) {
        this.contentContainer.setOnScrollListener(onScrollListener);
    }

    public void smoothScrollToTop() {
        if (this.contentContainer != null) {
            this.contentContainer.smoothScrollTo(0,0);
        }
    }

    public boolean update() {
        return update(true);
    }

    /**
     * Only the one organization id checked below starts the automatic punch service, and only
     * while an activity is held.
     */
    private void startPunchService(){
        long organizationId = WorkbenchHelper.getOrgId();
        if (organizationId == 1035830){
            // 仅该组织在门户加载时触发自动打卡
            if (activity != null) {
                AutomaticPunchService.startService(activity, organizationId);
            }
        }
    }

    /**
     * Returns whether the update was forwarded; false means there is no controller, either before
     * init or after destroy.
     */
    public boolean update(boolean forceUpdate) {
        if (this.layoutController != null) {
            this.layoutController.update(forceUpdate);
            return true;
        }
        return false;
    }

    /**
     * Starts the punch check only if more than 60 seconds passed since the previous finished load.
     * The timestamp is updated on every call, so loads arriving every 30 seconds trigger it only
     * on the first one.
     */
    private void throttledPunchCheck() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastDataLoadTime > 60 * 1000) {
            startPunchService();
        }
        lastDataLoadTime = currentTimeMillis;
    }

    private NestedScrollView.OnScrollChangeListener scrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v,
                                   int scrollX, int scrollY,
                                   int oldScrollX, int oldScrollY) {
            // Fires when the scroll position is within loadMoreOffset of the bottom. With content
            // of 3000 and a container of 1600, any scrollY from 900 onward triggers it.
            if (scrollY >= (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) - loadMoreOffset) {
                if (!loadingMore) {
                    // The lock is on this anonymous listener. loadingMore stays true until the
                    // controller reports the load finished, so further scroll events do not repeat
                    // the request.
                    synchronized (this) {
                        loadingMore = true;
                        layoutController.loadTheRemain();
                    }
                }
            }
        }
    };

    /**
     * Called after each finished controller load, before the punch check and the short-content
     * check run.
     */
    public interface OnDataListener {
        void onDataLoadFinished(StandardLaunchPadLayoutViewHelper viewHelper);
    }

    /**
     * 按布局名称加载门户layout
     */
    public StandardLaunchPadLayoutViewHelper init(final FragmentActivity activity,
                                                  final ObservableNestedScrollView contentContainer,
                                                  final int contextType,
                                                  final String layoutName,
                                                  final RequestHandler requestHandler,
                                                  final StandardLaunchPadLayoutController.OnLayoutListener onLayoutListener) {
        // Uses the same wiring as the layout-id init, except that the controller is created from a
        // layout name; the inflater copy, lazy mode, scroll listener and ready flag behave
        // identically.
        this.activity = activity;
        this.contentContainer = contentContainer;
        this.layoutController = new StandardLaunchPadLayoutController(activity, contextType, layoutName, requestHandler, onLayoutListener);
        this.layoutController.setLayoutInflater(this.layoutInflater);
        this.layoutController.setOnDataListener(this);
        this.launchPadLayoutView = this.layoutController.getView();
        if (this.contentContainer != null) {
            this.layoutController.setLazyLoadMode(true);
            this.contentContainer.addView(this.launchPadLayoutView);
            this.contentContainer.setOnScrollChangeListener(scrollChangeListener);

        }
        this.ready = true;
        return this;
    }
}
