/*
 * Loads the launch-pad apps of one item group into a navigator view whose class is picked from the
 * group's style by ViewStyleMapping and built by reflection. bindView first reads the caches on a
 * background thread and binds them, then fetchRemoteData sends a ListAllAppsRequest whose
 * callbacks land in onRestComplete and the error handlers. The navigator view calls back through
 * dataListener to reload the cache, ask for a time-limited remote refresh, or save its app list to
 * the cache. The apps list, the pending request and the last update time are shared across these
 * paths, and bindAppsToView and fetchRemoteData are synchronized.
 */
package com.taltevo.android.modual.standardlaunchpad.view.navigator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.cache.LaunchPadAppCategoryCache;
import com.taltevo.android.cache.LaunchPadAppsCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;
import com.taltevo.android.modual.standardlaunchpad.view.LaunchPadBaseView;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.listener.OnDataListener;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.view.BaseNavigatorView;
import com.taltevo.android.modual.standardlaunchpad.view.title.LaunchPadTitleViewController;
import com.taltevo.android.rest.launchpadbase.ListAllAppsRequest;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.LaunchPadCategoryDTO;
import com.taltevo.rest.launchpad.ListAllAppsCommand;
import com.taltevo.rest.launchpad.ListAllAppsResponse;
import com.taltevo.rest.launchpad.ListAllAppsRestResponse;
import com.taltevo.rest.launchpad.Style;
import com.taltevo.rest.launchpadbase.AppDTO;
import com.taltevo.rest.launchpadbase.ItemGroupDTO;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class Navigator extends LaunchPadBaseView implements RestCallback, LaunchPadTitleViewController.OnClickListener {

    /**
     * Stays null when reflective construction in bindView fails, which is why updateData,
     * onRestComplete, onAppearanceStyleUpdate and onDestroy all check it first.
     */
    private BaseNavigatorView navigatorView;
    /**
     * Holds the last bound list; bindAppsToView clears and refills it, and showErrorIfEmpty reads
     * it to decide whether a failure should change the status.
     */
    private List<LaunchPadApp> apps = new ArrayList<>();

    /**
     * The one pending remote request; fetchRemoteData cancels it before sending a new one.
     */
    private GsonRequest remoteRequest;
    /**
     * Set on each successful response. It starts at 0, so the first onRequestLoadRemote check
     * passes for any realistic interval.
     */
    private long lastRemoteUpdateTime;

    private Long groupId;

    public Navigator(FragmentActivity activity, LayoutInflater inflater, Handler handler, RequestHandler requestHandler) {
        super(activity, inflater, handler, requestHandler);
    }

    @Override
    public void bindView() {
        //刷新状态
        updateStatus(1);

        // Must run before loading, because applyGroupStyle reads groupId for both the command and
        // the cache key.
        initGroupId();
        configView();
        //导航器加载
        Class<? extends BaseNavigatorView> viewClaz = ViewStyleMapping.getInstance().getViewClassByStyle(itemGroup.getStyle());
        try {
            // The style class must declare exactly this constructor; Integer.TYPE matches a
            // primitive int parameter. A class without it throws here and is handled by the catch
            // below.
            Constructor constructor = viewClaz.getDeclaredConstructor(Activity.class, LayoutInflater.class,
                    Integer.TYPE, Long.class, ItemGroupDTO.class, OnDataListener.class);
            navigatorView = (BaseNavigatorView) constructor.newInstance(this.activity, this.inflater, this.launchpadType, this.layoutId, this.itemGroup, this.dataListener);

            //设置页面类型
            this.navigatorView.setPageType(itemType);

            //设置自定义背景色
            if (navigatorView.getContentBackgroundColor() != null)
                setContentBackgroundColor(navigatorView.getContentBackgroundColor());
            if (contentView != null) {
                ((LinearLayout) this.contentView).addView(navigatorView.getView(contentLayout, (LinearLayout) contentView));
                navigatorView.updateAppearanceStyle(appearanceStyle);
            }
        } catch (Exception e) {
            // On any failure the view is not built and nothing is loaded. navigatorView stays
            // null, so later updateData calls only set status 3 again.
            e.printStackTrace();
            showErrorState();
            return;
        }

        //先从缓存更新数据
        loadAppsAsync(true);
    }

    @Override
    public void cancelUpdateData() {
        super.cancelUpdateData();
    }

    public void configView() {
        addTitleAndFooter(this);
    }

    @Override
    public View newView() {
        contentView = inflater.inflate(R.layout.navigator_view, null);
        return contentView;
    }

    @Override
    public void onAppearanceStyleUpdate() {
        if (navigatorView != null) {
            navigatorView.updateAppearanceStyle(appearanceStyle);
        }
    }

    @Override
    public void onViewMoreClicked() {

    }

    @Override
    public void onDestroy() {
        if (null != navigatorView) {
            navigatorView.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Ignores a response that arrives when no view was built, but still reports it as handled.
        if (navigatorView == null) {
            return true;
        }
        this.lastRemoteUpdateTime = System.currentTimeMillis();

        ListAllAppsResponse listAllAppsResponse = ((ListAllAppsRestResponse) response).getResponse();

        List<LaunchPadCategoryDTO> categoryDTOS = listAllAppsResponse == null ? null : listAllAppsResponse.getCategoryDtos();
        // Tab style flattens the categories into one app list; other styles use the default app
        // list of the response.
        List<LaunchPadApp> appDTOs = isTabStyle() ? buildAppsFromCategories(categoryDTOS) : LaunchPadApp.wrap(listAllAppsResponse != null ? listAllAppsResponse.getDefaultDtos() : null);

        //繁入数据
        bindAppsToView(appDTOs, categoryDTOS, true);

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Sets status 3 only if nothing has been bound yet, so cached apps already on screen stay
        // visible after a failed request.
        showErrorIfEmpty();

        ELog.logToFile(Navigator.class.getSimpleName(), request.getApi() + " error:" + errorCode + "\nerrDesc:" + message, null);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case QUIT:
                showErrorIfEmpty();

                ELog.logToFile(Navigator.class.getSimpleName(), request.getApi() + " request quit!!!", null);
                break;
        }
    }


    @Override
    public void updateData() {
        if (null != navigatorView) {
            fetchRemoteData();
        } else {
            updateStatus(3);
        }
    }

    /**
     * True only when the group's style code equals the code of Style.TAB; a null group or style
     * counts as not tab.
     */
    final boolean isTabStyle() {
        return itemGroup != null && itemGroup.getStyle() != null && itemGroup.getStyle().equals(Style.TAB.getCode());
    }

    /**
     * Synchronized because both the initial load and the listener's refresh can call it; a new
     * request is built on every call.
     */
    final synchronized void fetchRemoteData() {
        if (null != remoteRequest) {
            requestHandler.cancel(remoteRequest);
            remoteRequest = null;
        }
        remoteRequest = applyGroupStyle().call();
        requestHandler.call(remoteRequest);
    }

    private void showErrorState() {
        updateStatus(3);
    }

    private void showErrorIfEmpty() {
        if (CollectionUtils.isEmpty(apps)) {
            updateStatus(3);
        }
    }

    private void initGroupId() {
        this.groupId = itemGroup.getGroupId();
    }


    //==========================================================
    //updateData Impl
    //==========================================================

    @SuppressLint("StaticFieldLeak")
    private void loadAppsAsync(final boolean remoteRequest) {
        // The cache is read on a plain thread, and the bind is posted to handler so view updates
        // run on that handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LaunchPadCategoryDTO> categoryDTOS = LaunchPadAppCategoryCache.getAppCategories(activity, applyGroupStyle().getCustomCacheKey());
                // Tab style rebuilds apps from the cached categories; other styles read the
                // separate apps cache under the same key.
                final List apps = isTabStyle() ? buildAppsFromCategories(categoryDTOS) : LaunchPadAppsCache.get(activity, applyGroupStyle().getCustomCacheKey());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On the first load (true) the bind is not final, so an empty cache does
                        // not set status 4 before the remote fetch runs. A reload from
                        // onRequestLoadCache (false) counts as final.
                        bindAppsToView(apps, categoryDTOS, !remoteRequest);

                        if (remoteRequest) {
                            fetchRemoteData();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Builds a fresh request with this as its callback. Its custom cache key is the key used by
     * both caches.
     */
    final ListAllAppsRequest applyGroupStyle() {
        ListAllAppsCommand cmd = new ListAllAppsCommand();
        cmd.setGroupId(groupId);
        cmd.setContext(ContextHelper.getAppContext(launchpadType));
        ListAllAppsRequest request = new ListAllAppsRequest(activity, cmd);
        request.setRestCallback(this);
        return request;
    }

    /**
     * Category position counts every category, including empty ones. For example, categories A (2
     * apps), B (none) and C (1 app) give 3 apps: A's get categoryId 0, C's get 2.
     */
    private List<LaunchPadApp> buildAppsFromCategories(List<LaunchPadCategoryDTO> categoryDTOS) {
        List<LaunchPadApp> dtos = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(categoryDTOS)) {
            int categoryPosition = 0;
            for (LaunchPadCategoryDTO categoryDTO : categoryDTOS) {
                if (CollectionUtils.isNotEmpty(categoryDTO.getAppDtos())) {
                    for (AppDTO appDTO : categoryDTO.getAppDtos()) {
                        //convert to LaunchPadApp
                        LaunchPadApp app = LaunchPadApp.wrap(appDTO);
                        app.setCategoryId(categoryPosition);
                        app.setCategoryName(categoryDTO.getName());
                        app.setCategoryIconUrl(categoryDTO.getIconUrl());
                        dtos.add(app);
                    }
                }
                categoryPosition = categoryPosition + 1;
            }
        }
        return dtos;
    }

    /**
     * Status after binding: with apps and not final, 2. With apps and final, 2 if the view reports
     * data, otherwise 4. With no apps and final, 4. With no apps and not final, bindData is not
     * called and the status is left unchanged.
     */
    private synchronized void bindAppsToView(List<LaunchPadApp> dtos, List<LaunchPadCategoryDTO> categoryDTOS, boolean finished) {
        this.apps.clear();
        if (dtos != null) {
            this.apps.addAll(dtos);
        }
        if (CollectionUtils.isNotEmpty(apps)) {
            navigatorView.bindData(apps, categoryDTOS);

            // update view status
            if (!finished) {
                updateStatus(2);

            } else if (!navigatorView.isDataEmpty()) {
                //如果启点 加载完成
                updateStatus(2);

            } else {
                updateStatus(4);
            }

        } else if (finished) {
            updateStatus(4);
        }
    }

    /**
     * Passed into the navigator view's constructor; it is the view's only route back to the cache
     * and network.
     */
    private OnDataListener dataListener = new OnDataListener() {

        @Override
        public void onRequestLoadCache() {
            loadAppsAsync(false);
        }

        @Override
        public void onRequestLoadRemote(long interval) {
            // Limits refreshes. With an interval of 60000 and a last update 30 s ago, nothing is
            // fetched.
            if (System.currentTimeMillis() - lastRemoteUpdateTime > interval) {
                Navigator.this.fetchRemoteData();
            }
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public void onDataUpdate(final List<LaunchPadApp> apps) {
            // Writes the cache off the main thread. A null list writes nothing, and entries that
            // are null or have no AppDTO are left out of the saved list.
            ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this) {
                @Override
                protected Object doInBackground(Object ref, Object... params) {
                    if (apps != null) {
                        List<AppDTO> appDTOS = new ArrayList<>();
                        for (LaunchPadApp app : apps) {
                            if (app != null && app.getAppDTO() != null)
                                appDTOS.add(app.getAppDTO());
                        }
                        LaunchPadAppsCache.update(activity, applyGroupStyle().getCustomCacheKey(), appDTOS);
                    }
                    return null;
                }
            });
        }
    };
}
