/*
 * Builds a vertical stack of launchpad widget views from a layout fetched either by scene name or
 * by layout id, showing a cached copy first and then the server's answer. update() runs on the UI
 * handler: it cancels any in-flight request, computes the cache key, and starts a background
 * LoadCacheRunnable that reads the cached layout. Unless told to ignore the server, it then sends
 * the REST request. Both paths end on the UI thread in applyLayoutData, which either rebinds the
 * existing views or rebuilds them through showLayoutGroups and addGroupViews. The shared flags
 * dataLoaded, remoteFinished and pendingFailure decide which arrival reports empty, failed or
 * finished to OnLayoutListener. Each widget view reports back through onDataLoadFinished, and once
 * none are pending the data listener fires and a badge-counter request is sent.
 */
package com.taltevo.android.modual.standardlaunchpad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.StandardLaunchPadLayoutCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.modual.standardlaunchpad.events.UpdateLaunchPadAppearanceStyleEvent;
import com.taltevo.android.modual.standardlaunchpad.view.LaunchPadBaseView;
import com.taltevo.android.modual.standardlaunchpad.view.LaunchPadFooterView;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.GetUserBadgeCounterEvent;
import com.taltevo.android.rest.launchpad.GetLastLaunchPadLayoutByVersionCodeRequest;
import com.taltevo.android.rest.launchpadbase.GetLaunchPadLayoutRequest;
import com.taltevo.android.rest.launchpadbase.GetUserBadgeCounterRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.services.GetUserInfoService;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.BadgeCounterCommand;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.GetLastLaunchPadLayoutByVersionCodeRestResponse;
import com.taltevo.rest.launchpad.GetLaunchPadLayoutCommand;
import com.taltevo.rest.launchpad.GetLaunchPadLayoutRestResponse;
import com.taltevo.rest.launchpad.LaunchPadLayoutDTO;
import com.taltevo.rest.launchpad.Widget;
import com.taltevo.rest.launchpadbase.AppContext;
import com.taltevo.rest.launchpadbase.ItemGroupDTO;
import com.taltevo.rest.launchpadbase.LayoutJsonDTO;
import com.taltevo.rest.launchpadbase.groupinstanceconfig.CardExtension;
import com.taltevo.rest.ui.launchpad.GetLaunchPadLayoutBySceneCommand;
import com.taltevo.rest.user.UserInfo;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements RestCallback so the layout and badge-counter requests report here, and
 * OnDataLoadListener so each widget view can say when its own data has finished loading.
 */
public class StandardLaunchPadLayoutController implements RestCallback, LaunchPadBaseView.OnDataLoadListener {

    /**
     * Read only when useLayoutId is false, both for the scene layout command and for the cache key
     * built in buildApiKey.
     */
    private String sceneName;

    // viewGroup
    @ColorInt
    private int indicatorColor;
    @ColorInt
    private int indicatorTintColor;
    @ColorInt
    private int indicatorBackgroundColor;
    /**
     * Created lazily by getView and set to null in onDestroy, after which getView returns null.
     */
    private CustomLinearLayout container;
    private LayoutInflater inflater;

    // config
    private FragmentActivity activity;
    Context context;
    private RestRequestBase layoutRequest;
    private LoadCacheRunnable cacheLoader;
    /**
     * One shared params instance is passed for every child added through addViewInLayout, so all
     * widget views fill the width and wrap their height.
     */
    private LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    OnLayoutListener layoutListener;
    private OnDataListener dataListener;
    private RequestHandler requestHandler;
    /**
     * When true, applyLayoutData shows only the first pageSize groups, and lazyLoadMore adds the
     * rest in steps of loadBatchSize.
     */
    private boolean lazyLoadMode = false;
    private int pageSize = 5;
    private int loadBatchSize = 3;

    //data
    private int contextType = 1;// 入口 类型
    private int appearanceStyle = 0;// 主题样式
    /**
     * Fixed by the constructor that is used; it selects both the request type and the way the
     * cache key is built.
     */
    private boolean useLayoutId = false;

    /**
     * Given by the layout-id constructor, filled from the cached layout only while still null, and
     * overwritten by every non-null server response.
     */
    Long layoutId = null;// 入口ID
    Byte type = null;
    String displayName;// 入口名字
    /**
     * Recomputed at the start of each update() run before the cache loader starts, because
     * LoadCacheRunnable and buildSceneLayoutCommand both read this field.
     */
    private String apiKey;// 使用布局缓存的key，需要保存起来。

    private LaunchPadBaseView footerView;
    /**
     * Full group list last applied; it changes only in applyLayoutData and is what isEmpty checks.
     */
    private List<ItemGroupDTO> itemGroups = new ArrayList<>();
    /**
     * Prefix of itemGroups that already went through addGroupViews; its size is the next start
     * index for lazy loading.
     */
    private List<ItemGroupDTO> loadedGroups = new ArrayList<>();// 已经加过的分组
    /**
     * Widget views currently attached to the container, in display order.
     */
    private List<LaunchPadBaseView> launchPadViews = new ArrayList<>();
    /**
     * Views whose data load has not finished yet; when it drains, onDataLoadFinished notifies the
     * data listener.
     */
    private List<LaunchPadBaseView> pendingViews = new ArrayList<>();

    /**
     * Set once the cache loader has posted its result, so a later server answer or error knows the
     * cached layout was already handled.
     */
    boolean dataLoaded = false;
    /**
     * Set by a successful response, an error or a QUIT state; the cache loader checks it to decide
     * whether it may still apply the cached layout.
     */
    boolean remoteFinished = false;
    /**
     * Records an error that arrived before the cache loader finished, so that loader reports the
     * failure or falls back to the cached groups.
     */
    private boolean pendingFailure = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the controller;
     * results from worker threads are posted through it, and it is also handed to each widget
     * view.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };

    // 通过sceneName获取布局
    public StandardLaunchPadLayoutController(FragmentActivity activity, int contextType, String sceneName, RequestHandler requestHandler, OnLayoutListener layoutListener) {
        this.activity = activity;
        this.context = activity;
        this.contextType = contextType;
        this.sceneName = sceneName;
        this.requestHandler = requestHandler;
        this.layoutListener = layoutListener;
        this.useLayoutId = false;
    }

    /**
     * Registers with EventBus first, so badge-counter events reach this instance;
     * onGetUserBadgeCounterEvent ignores them once context is null.
     */
    public StandardLaunchPadLayoutController(FragmentActivity activity, int contextType, Long layoutId, RequestHandler requestHandler, OnLayoutListener layoutListener) {
        EventBus.getDefault().register(this);
        this.activity = activity;
        this.context = activity;
        this.contextType = contextType;
        this.layoutId = layoutId;
        this.requestHandler = requestHandler;
        this.layoutListener = layoutListener;
        this.useLayoutId = true;
    }

    /**
     * Builds a new footer each call and moves it to the end of the container, so it is called
     * again after every lazy batch to keep the footer below the newest groups.
     */
    public synchronized void addEditView() {
        if (activity != null) {
            footerView = new LaunchPadFooterView(activity, inflater, uiHandler, requestHandler);
            footerView.setAppearanceStyle(appearanceStyle);
            if (footerView.getView() != null) {
                footerView.getView().setTag("LaunchpadEditButton");
            }
            // The tag set just above lets the previous footer be found and removed, so only one
            // footer is ever in the container.
            View view = getView().findViewWithTag("LaunchpadEditButton");
            if (view != null) {
                getView().removeView(view);
            }
            // An empty ItemGroupDTO is passed only to get past the null-group check in
            // attachViewToLayout.
            attachViewToLayout(getView(), launchPadViews, new ItemGroupDTO(), footerView);
            // attachViewToLayout uses addViewInLayout, which does not request a layout, so it is
            // requested here explicitly.
            getView().requestLayout();
        }
    }

    /**
     * The colours are stored only; they reach views created later in addGroupViews, not views that
     * already exist.
     */
    public void configLoadingIndicatorStyle(@ColorInt int indicatorColor, @ColorInt int indicatorTintColor, @ColorInt int indicatorBackgroundColor) {
        this.indicatorColor = indicatorColor;
        this.indicatorTintColor = indicatorTintColor;
        this.indicatorBackgroundColor = indicatorBackgroundColor;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Never returns null; a null list is replaced with an empty one that callers share with the
     * controller.
     */
    public List<ItemGroupDTO> getItemGroupDTOs() {
        if (this.itemGroups == null) {
            this.itemGroups = new ArrayList<>();
        }
        return itemGroups;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    /**
     * Falls back to an inflater from context unless setLayoutInflater supplied one first; getView
     * calls this so the field is set before views are created.
     */
    public synchronized LayoutInflater getLayoutInflater() {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return inflater;
    }

    public Byte getType() {
        return this.type;
    }

    /**
     * 获取未读数请求的apiKey，未登录时返回null。
     * */
    public String getUserBadgeCounterApiKey(){
        RestRequestBase request = buildBadgeCounterRequest();
        if(request != null){
            return request.getApiKey();
        }
        return null;
    }

    /**
     * Lazily creates the vertical container; FOCUS_BLOCK_DESCENDANTS keeps child widgets from
     * taking focus. Once onDestroy has cleared context and container, this returns null.
     */
    public CustomLinearLayout getView() {
        if (context != null) {
            getLayoutInflater();
            if (container == null) {
                container = new CustomLinearLayout(context);
                container.setOrientation(LinearLayout.VERTICAL);
                container.setDescendantFocusability(LinearLayout.FOCUS_BLOCK_DESCENDANTS);
                container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        return container;
    }

    public boolean isEmpty() {
        return itemGroups == null || itemGroups.size() == 0;
    }

    /**
     * Adds the next batch of groups. With 12 groups and 5 loaded: begin 5, end min(3+5, 12) = 8,
     * so groups 5–7 are added; later calls add 8–10 and then 11 alone; after that loadedGroups and
     * itemGroups have the same size and the call returns at once.
     */
    public void lazyLoadMore() {
        if (lazyLoadMode) {
            if (CollectionUtils.isEmpty(itemGroups)) {
                return;
            }
            if (loadedGroups != null && loadedGroups.size() == itemGroups.size()) {
                return;
            }
            int endLoadIndex = itemGroups.size();
            int beginLoadIndex = loadedGroups == null ? 0 : loadedGroups.size();
            int loadGroupCount = Math.min(loadBatchSize + beginLoadIndex, endLoadIndex);
            List<ItemGroupDTO> subGroups = itemGroups.subList(beginLoadIndex, loadGroupCount);
            // Clearing pendingViews first means only this batch's views count towards the next
            // onDataLoadFinished notification.
            pendingViews.clear();
            addGroupViews(subGroups);

            if(footerView != null){
                addEditView();
            }
        }
    }

    /**
     * Loads every remaining group in one step, whatever lazyLoadMode is, and keeps views already
     * pending.
     */
    public void loadTheRemain() {
        if (CollectionUtils.isEmpty(itemGroups)) {
            return;
        }
        if (loadedGroups != null && loadedGroups.size() == itemGroups.size()) {
            return;
        }
        int endLoadIndex = itemGroups.size();
        int beginLoadIndex = loadedGroups == null ? 0 : loadedGroups.size();
        List<ItemGroupDTO> subGroups = itemGroups.subList(beginLoadIndex, endLoadIndex);
        addGroupViews(subGroups);

        if (footerView != null) {
            addEditView();
        }
    }

    @Override
    public void onDataLoadFinished(LaunchPadBaseView view) {
        if (pendingViews == null) {
            return;
        }
        synchronized (pendingViews) {
            if (view != null) {
                pendingViews.remove(view);
                view.setOnDataLoadListener(null);
            }
            if (pendingViews != null && pendingViews.size() == 0 && dataListener != null) {
                dataListener.onDataLoadFinished();
                // 全部数据加载完成后刷新未读数
                requestBadgeCounter();
            }
        }
    }

    /**
     * Cancels every request queued with this controller as its tag, then clears context and
     * container, so later events are ignored and getView returns null.
     */
    public void onDestroy() {
        RestRequestManager.cancelAll(this);
        EventBus.getDefault().unregister(this);
        destroyLayoutViews();
        container = null;
        context = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserBadgeCounterEvent(GetUserBadgeCounterEvent event) {
        if (event != null && context != null) {
            requestBadgeCounter();
        }
    }


    @SuppressLint("StaticFieldLeak")
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        Runnable runnable = new Runnable() {
            boolean update;
            String bgColor = null;
            List<ItemGroupDTO> layoutGroups;
            LaunchPadLayoutDTO responseDTO = null;
            LayoutJsonDTO layoutJson = null;

            @Override
            public void run() {
                if (response == null) {
                    // A null response is still written through to the cache, so the update flag is
                    // set the same way as for a real response.
                    update = StandardLaunchPadLayoutCache.update(context, buildApiKey(), null);
                } else {
                    switch (request.getId()) {
                        case 1:
                            responseDTO = ((GetLastLaunchPadLayoutByVersionCodeRestResponse) response).getResponse();
                            break;
                        case 2:
                            responseDTO = ((GetLaunchPadLayoutRestResponse) response).getResponse();
                            break;
                    }
                    update = StandardLaunchPadLayoutCache.update(context, buildApiKey(), responseDTO);
                    if (responseDTO != null) {
                        // String.valueOf turns a null colour into the text "null", which
                        // applyLayoutData then skips with its equalsIgnoreCase check.
                        bgColor = String.valueOf(responseDTO.getBgColor());
                        layoutJson = GsonHelper.fromJson(responseDTO.getLayoutJson(), LayoutJsonDTO.class);
                        if (layoutJson != null) {
                            layoutGroups = layoutJson.getGroups();
                        }
                    }
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        remoteFinished = true;
                        if (responseDTO != null) {
                            layoutId = responseDTO.getId();
                            type = responseDTO.getType();
                            if (layoutJson != null) {
                                displayName = layoutJson.getDisplayName();
                            }
                        }
                        // If the cache update returns true and nothing is shown yet, the new
                        // groups are applied, or onLayoutEmpty fires when there are none. If
                        // groups are already shown, only onLayoutChanged fires and the current
                        // views stay.
                        if (update) {
                            if (isEmpty()) {
                                if (layoutGroups == null || layoutGroups.size() == 0) {
                                    layoutListener.onLayoutEmpty();
                                } else {
                                    applyLayoutData(bgColor, layoutGroups);
                                }
                            } else {
                                if (layoutListener != null) {
                                    layoutListener.onLayoutChanged();
                                }
                            }
                        } else {
                            // If the update returns false and the cache loader has already run,
                            // the only action left is to report empty when nothing is shown. If
                            // the loader has not run, the server groups are applied now.
                            if (dataLoaded) {
                                if (isEmpty()) {
                                    layoutListener.onLayoutEmpty();
                                }
                            } else {
                                applyLayoutData(bgColor, layoutGroups);
                            }
                        }
                    }
                });
            }
        };
        // Returning true right away means the cache write and parsing finish later on the worker
        // thread, not inside this callback.
        new Thread(runnable).start();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMsg) {
        remoteFinished = true;
        handleLayoutError(errorCode, errorMsg);
        if (errorCode == 10001) {
            GetUserInfoService.startService(context);
            ELog.e(StandardLaunchPadLayoutController.class.getSimpleName(), "get LaunchPad Layout error: " + errorCode);
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case QUIT:
                remoteFinished = true;
                handleLayoutError(0, "");
                break;
            default:
                break;
        }
    }

    /**
     * Views created later get the stored style directly. Views that already exist get an
     * UpdateLaunchPadAppearanceStyleEvent tagged with layoutId, so only views of this layout need
     * react.
     */
    public void setAppearanceStyle(int style) {
        this.appearanceStyle = style;
        if (CollectionUtils.isNotEmpty(launchPadViews)) {
            EventBus.getDefault().post(new UpdateLaunchPadAppearanceStyleEvent(layoutId, appearanceStyle));
        }
    }

    /**
     * A null argument is ignored and the current inflater is kept.
     */
    public synchronized void setLayoutInflater(LayoutInflater inflater) {
        if (inflater != null) {
            this.inflater = inflater;
        }
    }

    public void setLazyLoadMode(boolean lazyLoadMode) {
        this.lazyLoadMode = lazyLoadMode;
    }

    public void setOnDataListener(OnDataListener listener) {
        this.dataListener = listener;
    }

    public void setOnLayoutListener(OnLayoutListener listener) {
        this.layoutListener = listener;
    }

    /**
     * true shows the cache and then fetches from the server; false shows the cache only. Posting
     * to uiHandler keeps the flag resets on the same thread as the result handling that reads
     * them.
     */
    public void update(final boolean update) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The old request and view loads are cancelled before the flags are reset, so a
                // late callback from the previous round cannot mark this round as finished.
                cancelLayoutRequest();
                cancelViewDataUpdates();
                apiKey = buildApiKey();

                dataLoaded = false;
                remoteFinished = false;
                pendingFailure = false;
                // The cache loader starts before the request is sent, so a cached layout can
                // appear before the server answers.
                loadLocalLayout(!update);// 是否忽略远端请求
                if (update) {
                    sendLayoutRequest();
                }
            }
        });
    }

    /**
     * Views go into pendingViews before any updateData call, so a view that finishes at once still
     * finds itself in the list when it calls onDataLoadFinished.
     */
    private void bindViews(List<LaunchPadBaseView> views) {
        pendingViews.addAll(views);
        for (LaunchPadBaseView view : views) {
            if (view != null) {
                view.setOnDataLoadListener(this);
                view.updateData();
            }
        }
    }

    /**
     * Builds the same request type that sendLayoutRequest sends, only to read its api key. The
     * scene command gets a null version code so the key does not change with the cached version;
     * the layout-id key still depends on the current layoutId and context.
     */
    final String buildApiKey(){
        RestRequestBase request;
        if (this.useLayoutId) {
            request = new GetLaunchPadLayoutRequest(context, buildLayoutCommand());
        } else {
            GetLaunchPadLayoutBySceneCommand command = new GetLaunchPadLayoutBySceneCommand();
            command.setVersionCode(null);
            command.setName(sceneName);
            command.setSceneToken(SceneHelper.getToken());
            request = new GetLastLaunchPadLayoutByVersionCodeRequest(context, command);
        }
        return request.getApiKey();
    }

    private GetLaunchPadLayoutBySceneCommand buildSceneLayoutCommand() {
        GetLaunchPadLayoutBySceneCommand command = new GetLaunchPadLayoutBySceneCommand();
        // Sends the cached layout version, so the server can answer against what is already stored
        // under apiKey.
        command.setVersionCode(StandardLaunchPadLayoutCache.getLaunchPadLayoutVersion(context, apiKey));
        command.setName(sceneName);
        command.setSceneToken(SceneHelper.getToken());
        return command;
    }

    /**
     * Context type 0 also copies the organization id from the app context into the command.
     */
    private GetLaunchPadLayoutCommand buildLayoutCommand() {
        GetLaunchPadLayoutCommand command = new GetLaunchPadLayoutCommand();
        command.setId(layoutId);
        command.setContext(ContextHelper.getAppContext(contextType));
        if (contextType == 0) {
            AppContext context = ContextHelper.getAppContext(contextType);
            if (context != null) {
                command.setOrganizationId(context.getOrganizationId());
            }
        }
        return command;
    }

    /**
     * Returns null when no user is logged in. Otherwise it relies on UserInfoCache.getUserInfo and
     * ContextHelper.getAppContext returning objects, and uses the first phone number, if any, as
     * the identify token.
     */
    private GetUserBadgeCounterRequest buildBadgeCounterRequest() {
        if(!LogonHelper.isLoggedIn()){
            return null;
        }
        BadgeCounterCommand cmd = new BadgeCounterCommand();
        cmd.setNamespaceId((long) TaltevoApp.getBaseConfig().getNamespace());
        cmd.setUserId(UserInfoCache.getUid());

        UserInfo userInfo = UserInfoCache.getUserInfo();
        if (CollectionUtils.isNotEmpty(userInfo.getPhones())) {
            cmd.setIdentifyToken(userInfo.getPhones().get(0));
        }
        AppContext appContext = ContextHelper.getAppContext(contextType);
        cmd.setFamilyId(appContext.getFamilyId());
        cmd.setCommunityId(appContext.getCommunityId());
        cmd.setOrganizationId(appContext.getOrganizationId());

        return new GetUserBadgeCounterRequest(context, cmd);
    }

    /**
     * The id set here is what onRestComplete switches on. Queuing with this as the tag lets
     * onDestroy cancel the request through cancelAll.
     */
    private void sendLayoutRequest() {
        if (layoutListener != null) {
            layoutListener.onLayoutStart();
        }
        if (this.useLayoutId) {
            layoutRequest = new GetLaunchPadLayoutRequest(context, buildLayoutCommand());
            layoutRequest.setId(2);
        } else {
            layoutRequest = new GetLastLaunchPadLayoutByVersionCodeRequest(context, buildSceneLayoutCommand());
            layoutRequest.setId(1);
        }

        layoutRequest.setRestCallback(this);
        RestRequestManager.addRequest(layoutRequest.call(), this);
    }

    /**
     * Calls onDestroy on each view and empties the list. The view objects stay in the container;
     * showLayoutGroups removes them before calling this.
     */
    private synchronized void destroyLayoutViews() {
        if (launchPadViews != null) {
            for (LaunchPadBaseView view : launchPadViews) {
                if (view != null) {
                    view.onDestroy();
                }
            }
            launchPadViews.clear();
        }
    }

    /**
     * The callback is detached before cancelling, so any late delivery from this request no longer
     * reaches the controller.
     */
    private void cancelLayoutRequest() {
        if (layoutRequest != null) {
            layoutRequest.setRestCallback(null);
            layoutRequest.cancel();
            layoutRequest = null;
        }
    }

    private void requestBadgeCounter() {
        RestRequestBase request = buildBadgeCounterRequest();
        if (request != null) {
            RestRequestManager.addRequest(request.call(), this);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadLocalLayout(boolean ignoreRemoteRequest) {
        if (cacheLoader != null) {
            cacheLoader.setStop(true);
        }
        cacheLoader = new LoadCacheRunnable();
        cacheLoader.setIgnoreRemoteRequest(ignoreRemoteRequest);
        Thread thread = new Thread(cacheLoader);
        thread.start();
    }

    /**
     * Groups are recorded as loaded before workflow cards are filtered out, so loadedGroups.size()
     * stays aligned with indices in itemGroups even when cards are dropped. Views come from
     * reflection on a four-argument constructor; a class without it is logged and skipped.
     */
    private void addGroupViews(List<ItemGroupDTO> groups) {
        loadedGroups.addAll(groups);
        LinkedHashMap<ItemGroupDTO, LaunchPadBaseView> viewMap = new LinkedHashMap<>();
        // The copy matters because callers pass subList views of itemGroups, and removing items
        // from a subList would also remove them from itemGroups.
        groups = new ArrayList<>(groups);
        removeWorkflowCards(groups);
        for (ItemGroupDTO group : groups) {
            if (group == null) {
                continue;
            }

            // Widget codes that LaunchPadViewType does not map to a class give null, and those
            // groups get no view.
            Class<?> viewType = LaunchPadViewType.fromCode(group.getWidget());
            if (viewType == null) {
                continue;
            }

            try {
                Constructor<?> constructor = viewType.getDeclaredConstructor(FragmentActivity.class, LayoutInflater.class, Handler.class, RequestHandler.class);
                LaunchPadBaseView view = (LaunchPadBaseView) constructor.newInstance(context, inflater, uiHandler, requestHandler);
                viewMap.put(group, view);
                pendingViews.add(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The LinkedHashMap keeps groups in their original order, so views are attached in layout
        // order.
        Set<ItemGroupDTO> groupDTOs = viewMap.keySet();
        for (ItemGroupDTO dto : groupDTOs) {
            LaunchPadBaseView view = viewMap.get(dto);
            if (view != null) {
                view.setAppearanceStyle(appearanceStyle);
                view.configLoadingIndicatorStyle(indicatorColor, indicatorTintColor, indicatorBackgroundColor);
                if (view.getView() != null) {
                    attachViewToLayout(getView(), launchPadViews, dto, view);
                }
            }
        }

        if (getView() != null) {
            getView().requestLayout();
        }
    }

    /**
     * 移除路由为 workflow/index 的卡片
     */
    private void removeWorkflowCards (List<ItemGroupDTO> groups) {
        if (contextType == 0) {
            List<ItemGroupDTO> removeList = new ArrayList<>();
            for (ItemGroupDTO group : groups) {
                if (group != null && group.getWidget() != null && group.getWidget().equals(Widget.CARDEXTENSION.getCode())) {
                    String json = GsonHelper.toJson(group.getInstanceConfig());
                    CardExtension cardExtension = GsonHelper.fromJson(json, CardExtension.class);
                    if (cardExtension != null && !Utils.isNullString(cardExtension.getRouter())) {
                        Uri uri = Uri.parse(cardExtension.getRouter());
                        if (uri != null && (uri.getHost() + uri.getPath()).equals("workflow/index")) {
                            removeList.add(group);
                        }
                    }
                }
            }
            groups.removeAll(removeList);
        }
    }

    /**
     * Clears the container, the pending list and the old views before building, so nothing from
     * the previous layout remains. An empty list reports onLayoutEmpty instead.
     */
    private void showLayoutGroups(List<ItemGroupDTO> groups) {
        if (getView() != null) {
            getView().removeAllViews();
        }
        pendingViews.clear();
        destroyLayoutViews();
        if (groups == null || groups.size() == 0) {
            if (layoutListener != null) {
                layoutListener.onLayoutEmpty();
            }
        } else {
            addGroupViews(groups);

            if (layoutListener != null) {
                layoutListener.onLayoutFinished(this);
            }
        }
    }

    /**
     * A null list does nothing. If the new groups serialize to the same JSON as itemGroups, the
     * existing views just reload their data. Otherwise the background colour is set, both group
     * lists are reset, listeners are told, and every view is rebuilt.
     */
    private void applyLayoutData(String bgColor, List<ItemGroupDTO> groups) {
        synchronized (this) {
            if (groups != null) {
                if (GsonHelper.toJson(itemGroups).equals(GsonHelper.toJson(groups))) {
                    pendingViews.clear();
                    bindViews(launchPadViews);
                    ELog.e(StandardLaunchPadLayoutController.class.getSimpleName(), "layout not change, update launchPadView only!");
                } else {
                    if (container != null && !TextUtils.isEmpty(bgColor) && !bgColor.equalsIgnoreCase("null")) {
                        // A colour without a leading # gets one, so "FF0000" becomes "#FF0000";
                        // Color.parseColor throws IllegalArgumentException for text it cannot
                        // parse.
                        if (!bgColor.startsWith("#")) {
                            bgColor = "#" + bgColor;
                        }
                        container.setBackgroundColor(Color.parseColor(bgColor));
                    }
                    itemGroups.clear();
                    loadedGroups.clear();
                    itemGroups.addAll(groups);
                    if (layoutListener != null) {
                        layoutListener.onLayoutDataLoaded(this);
                    }
                    if (lazyLoadMode) {
                        // With 8 groups and pageSize 5, only groups 0–4 are built. loadedGroups
                        // then has size 5, so the next lazyLoadMore starts at index 5.
                        groups = groups.subList(0, Math.min(groups.size(), pageSize));
                    }
                    showLayoutGroups(groups);
                    ELog.e(StandardLaunchPadLayoutController.class.getSimpleName(), "layout changed, updated the layout!");
                }
            }
        }
    }

    public interface OnLayoutListener {

        /**
         * invoke when start request.
         */
        void onLayoutStart();

        /**
         * invoke when views are added, or when the request fails but layout data already exists.
         */
        void onLayoutFinished(StandardLaunchPadLayoutController layoutController);

        /**
         * invoke when the cached layout already exists, but the data has been changed.
         */
        void onLayoutChanged();

        /**
         * invoke when the request fails.
         */
        void onLayoutFailed(int errorCode, String errorMsg);

        /**
         * invoke when the layout data is empty(count == 0)
         */
        void onLayoutEmpty();

        /**
         * invoke when new layout data is applied.
         */
        void onLayoutDataLoaded(StandardLaunchPadLayoutController layoutController);
    }

    /**
     * Registers this controller for the view's completion callback and adds the root view only if
     * it has no parent yet. It binds the group with the current contextType, layoutId and type,
     * then adds the view to the list if it is not already there.
     */
    private void attachViewToLayout(CustomLinearLayout parent, List<LaunchPadBaseView> views, ItemGroupDTO group, LaunchPadBaseView view) {
        if (parent == null || group == null || view == null) {
            return;
        }
        view.setOnDataLoadListener(this);
        View viewA = view.getView();
        if (viewA != null && viewA.getParent() == null) {
            // addViewInLayout skips the layout request that addView makes, so callers request
            // layout once after the whole batch.
            parent.addViewInLayout(viewA, itemLayoutParams);
        }
        view.bindData(contextType, layoutId, group, type);

        if (!views.contains(view)) {
            views.add(view);
        }
    }

    /**
     * Makes ViewGroup's protected addViewInLayout callable from the controller; index -1 appends
     * the child at the end.
     */
    class CustomLinearLayout extends LinearLayout {

        public CustomLinearLayout(Context context) {
            super(context);
        }

        public void addViewInLayout(View child, ViewGroup.LayoutParams params) {
            super.addViewInLayout(child, -1, params);
        }

        public CustomLinearLayout(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public CustomLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }
    }

    /**
     * Stops data loads that are still running in every attached view, so results from an earlier
     * update do not arrive after a new one has started.
     */
    private void cancelViewDataUpdates() {
        if (launchPadViews != null) {
            for (LaunchPadBaseView view : launchPadViews) {
                if (view != null) {
                    view.cancelUpdateData();
                }
            }
        }
    }

    /**
     * Reads the cached layout on a worker thread and posts the decision back to uiHandler. stopped
     * and ignoreRemoteRequest are set before the thread starts.
     */
    private class LoadCacheRunnable implements Runnable {

        private boolean stopped = false;
        private boolean ignoreRemoteRequest = false;

        @Override
        public void run() {

            // apiKey is read when the thread runs, which is after update() has set it for this
            // round.
            LaunchPadLayoutDTO dto = StandardLaunchPadLayoutCache.getLayoutDto(context, apiKey);
            List<ItemGroupDTO> groups = null;
            String bgColor = null;
            if (dto != null) {
                bgColor = dto.getBgColor();
                if (!Utils.isNullString(dto.getLayoutJson())) {
                    try {
                        // A JSON syntax error leaves groups null, which the branches below treat
                        // as having no cached layout.
                        groups = GsonHelper.newGson().fromJson(dto.getLayoutJson(), new TypeToken<List<ItemGroupDTO>>() { }.getType());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            List<ItemGroupDTO> finalGroups = groups;
            String finalBgColor = bgColor;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Takes the same lock as applyLayoutData, so cache results and server results
                    // are never applied at the same time.
                    synchronized (StandardLaunchPadLayoutController.this) {
                        if (dto != null) {
                            // layoutId is filled only while it is still unset, so an id from the
                            // constructor or from an earlier server response is kept.
                            if (layoutId == null) {
                                layoutId = dto.getId();
                            }
                            type = dto.getType();
                            displayName = dto.getName();
                        }
                        dataLoaded = true;
                        // In cache-only mode the stopped flag and the server flags are not
                        // checked.
                        if (ignoreRemoteRequest) {
                            if (finalGroups != null && finalGroups.size() > 0) {
                                applyLayoutData(finalBgColor, finalGroups);
                            } else {
                                layoutListener.onLayoutEmpty();
                            }
                        } else {
                            // If the server is already done, the only action is for a deferred
                            // error: report failure when the cache is empty, otherwise show the
                            // cached groups. After a successful server response nothing more
                            // happens here.
                            if (remoteFinished) {
                                if (pendingFailure && !stopped) {
                                    if (finalGroups == null || finalGroups.size() == 0) {
                                        layoutListener.onLayoutFailed(0, "");
                                    } else {
                                        applyLayoutData(finalBgColor, finalGroups);
                                    }
                                }
                            } else {
                                // If the server is still pending, only non-empty cached groups are
                                // shown; the server callback later sees dataLoaded set and decides
                                // what happens next.
                                if (!stopped) {
                                    if (finalGroups != null && finalGroups.size() > 0) {
                                        applyLayoutData(finalBgColor, finalGroups);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }

        public void setIgnoreRemoteRequest(boolean ignoreRemoteRequest) {
            this.ignoreRemoteRequest = ignoreRemoteRequest;
        }

        public void setStop(boolean stop) {
            this.stopped = stop;
        }
    }

    /**
     * Error code 904000 is always reported as a failure at once. Other errors report failure or
     * finished, depending on whether any groups are shown, but only after the cache has loaded;
     * before that they are deferred through pendingFailure.
     */
    private void handleLayoutError(int errorCode, String errorMsg) {
        if (errorCode == 904000) {
            layoutListener.onLayoutFailed(errorCode, errorMsg);
        } else {
            if (dataLoaded) {
                // 缓存数据已加载
                if (isEmpty()) {
                    layoutListener.onLayoutFailed(errorCode, errorMsg);
                } else {
                    layoutListener.onLayoutFinished(this);
                }
            } else {
                // 缓存数据未加载，等待缓存加载后再处理
                pendingFailure = true;
            }
        }
    }

    /**
     * Fired once no widget view from the current batch is still loading data.
     */
    public interface OnDataListener {
        void onDataLoadFinished();
    }



    /**
     * The appearance styles of a launchpad: 0 default, 1 light, 2 dark.
     */
    @IntDef({0, 1, 2})
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
    public @interface AppearanceStyle {
    }
}
