/*
 * Lets the user browse and edit which launchpad apps are shown for one layout and group, switching
 * between a browse mode and a manage mode that swap two title bars. On create it reads the intent
 * extras, builds the views, registers for changes to the apps and category caches, and then loads
 * both caches on a background thread that strips apps with module id -10000 before handing the
 * results to the UI thread. Saving compares the adapter's selected item ids with the ids captured
 * at load or at the last save, and sends an update request only when they differ. Reset sends a
 * reset request and writes the returned lists back into both caches. If any request completed,
 * leaving the screen posts a launchpad update event.
 */
package com.taltevo.android.modual.standardlaunchpad.appmanagement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.LaunchPadAppCategoryCache;
import com.taltevo.android.cache.LaunchPadAppsCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.events.launchpad.StandardLaunchpadUpdateEvent;
import com.taltevo.android.modual.standardlaunchpad.appmanagement.adapter.AppCategoryAdapter;
import com.taltevo.android.rest.launchpad.UpdateUserAppsRequest;
import com.taltevo.android.rest.launchpadbase.ResetUserAppsRequest;
import com.taltevo.android.router.Route;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.LaunchPadCategoryDTO;
import com.taltevo.rest.launchpad.ListAllAppsCommand;
import com.taltevo.rest.launchpad.ListAllAppsRestResponse;
import com.taltevo.rest.launchpad.UpdateUserAppsCommand;
import com.taltevo.rest.launchpadbase.AppContext;
import com.taltevo.rest.launchpadbase.AppDTO;
import com.taltevo.rest.launchpadbase.ResetUserAppsCommand;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Serves as its own REST callback, adapter manage listener and cache content listener, so all
 * three callback paths read and change the same fields below.
 */
public class AppManagementV2Activity extends BaseFragmentActivity implements RestCallback, AppCategoryAdapter.OnManageListener, ChangeNotifier.ContentListener {
    private PanelTitleView titleView;
    private PanelTitleView manageTitleView;
    private FrameLayout titleLayout;
    private RecyclerView recyclerView;
    private DividerItemDecoration dividerDecoration;
    private AppCategoryAdapter adapter;

    private BottomDialog resetDialog;

    private LoadDataThread loadDataThread;
    private ChangeNotifier changeNotifier;


    /**
     * categories and displayedApps are handed to the adapter in initViews and are later changed
     * only through clear and addAll, so the instances the adapter was given stay the same.
     */
    private List<LaunchPadCategoryDTO> categories = new ArrayList<>();
    /**
     * The last committed app list; clearFixedOrientation copies it back into displayedApps when
     * manage mode is left without saving.
     */
    private List<AppDTO> selectedApps = new ArrayList<>();
    private List<AppDTO> displayedApps = new ArrayList<>();
    /**
     * Baseline for change detection: it is set from the adapter after each load and replaced by
     * the sent ids after a successful update. setupActionBar compares it with the adapter's
     * current ids.
     */
    private List<Long> selectedItemIds = new ArrayList<>();
    // App with module id -10000, kept out of the managed list
    private AppDTO moduleApp;
    private Long layoutId;
    private Long groupId;
    private AppContext appContext;
    /**
     * When positive, this is the most apps that may be saved. The default of 0 turns the limit
     * check off.
     */
    private int itemShowNum;
    /**
     * Changed only through onManage. onContentDirty reads it to decide whether to ask before
     * reloading.
     */
    private boolean manageMode = false;
    private int pageType;
    /**
     * Set by any successful request completion and read once in onDestroy.
     */
    private boolean dataChanged;

    /**
     * Starts the screen with every extra. layoutId is always put, but groupId is put only when
     * non-null, so parseArguments can detect its absence with containsKey.
     */
    public static void actionForAll(Context context, int launchpadType, String appContext, String displayName, long layoutId, Long groupId,
                                    String widget, String instanceConfig, int itemShowNum, int pageType) {
        Intent intent = new Intent();
        intent.setClass(context, AppManagementV2Activity.class);
        intent.putExtra("appContext", appContext);
        intent.putExtra("displayName", displayName);
        intent.putExtra("layoutId", layoutId);
        if (groupId != null) {
            intent.putExtra("groupId", groupId);
        }
        intent.putExtra("widget", widget);
        intent.putExtra("instanceConfig", instanceConfig);
        intent.putExtra("itemShowNum", itemShowNum);
        intent.putExtra("launchpadType", launchpadType);
        intent.putExtra("pageType", pageType);
        context.startActivity(intent);
    }

    /**
     * Same as actionForAll but without the instanceConfig extra.
     */
    public static void actionForMore(Context context, int launchpadType, String appContext, String displayName,
                                     long layoutId, Long groupId, String widget, int itemShowNum, int pageType) {
        Intent intent = new Intent();
        intent.setClass(context, AppManagementV2Activity.class);
        intent.putExtra("appContext", appContext);
        intent.putExtra("displayName", displayName);
        intent.putExtra("layoutId", layoutId);
        if (groupId != null) {
            intent.putExtra("groupId", groupId);
        }
        intent.putExtra("widget", widget);
        intent.putExtra("itemShowNum", itemShowNum);
        intent.putExtra("launchpadType", launchpadType);
        intent.putExtra("pageType", pageType);
        context.startActivity(intent);
    }

    private void initListener() {
        adapter.setOnManageListener(this);
        // In browse mode the navigator closes the screen. In manage mode it discards edits and
        // returns to browse mode.
        titleView.setOnClickNavigatorListener(this::finish);
        manageTitleView.setOnClickNavigatorListener(new PanelTitleView.OnClickNavigatorListener() {
            @Override
            public void onClick() {
                clearFixedOrientation();
            }
        });

        // The null check keeps the notifier from being registered twice. onDestroy unregisters it.
        if (changeNotifier == null) {
            changeNotifier = new ChangeNotifier(this, new Uri[]{CacheProvider.CacheUri.LAUNCHPAD_APPS_CACHE, CacheProvider.CacheUri.LAUNCHPAD_APP_CATEGORY_CACHE}, this).register();
        }

    }

    /**
     * Both title views are added to the same layout, and only one is visible at a time. The
     * adapter reads itemShowNum here, so parseArguments must run first, and initListener needs the
     * adapter and title views built here.
     */
    private void initViews() {
        titleLayout = findViewById(R.id.layout_title);
        LayoutInflater inflater = LayoutInflater.from(this);
        View searchLayout = inflater.inflate(R.layout.layout_appmanagement_search_button, null);
        searchLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // layoutId is null only when the intent had no extras, and it is sent as 0 in that
                // case.
                Router
                        .open(
                                new Route.Builder(AppManagementV2Activity.this)
                                        .path("zl://search/index")
                                        .withParam("pageType", pageType)
                                        .withParam("layoutId", layoutId == null ? 0L : layoutId)
                                        .withParam("contentType", "launchpaditem")
                                        .withParam("typeName", "应用")
                                        .build()
                        );
            }
        });
        titleView = new PanelTitleView.Builder(this).setCustomView(searchLayout)
                .setNavigatorType(0)
                .createTitleView();
        titleView.setFullPanel(true);
        titleView.updateView();
        titleLayout.addView(titleView.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = inflater.inflate(R.layout.menu_candy_button_done, null);
        manageTitleView = new PanelTitleView.Builder(this).setNavigatorType(1)
                .setTitle(getString(R.string.appmanagement_manage))
                .addMenuItem(view, new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        // The done menu item saves the edits.
                        setupActionBar();
                    }
                })
                .createTitleView();
        manageTitleView.setTopLevelPanel(true);
        manageTitleView.updateView();
        // The manage title starts hidden. onManage(false) at the end of this method also shows the
        // browse title.
        manageTitleView.getView().setVisibility(View.GONE);
        titleLayout.addView(manageTitleView.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        recyclerView = findViewById(R.id.recycler_view);
        ColorDrawable transparent = new ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent));
        dividerDecoration = new DividerItemDecoration(this, 1, transparent);
        dividerDecoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.sdk_spacing_small));
        recyclerView.addItemDecoration(dividerDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AppCategoryAdapter(this, categories, displayedApps, itemShowNum);
        recyclerView.setAdapter(adapter);
        onManage(false);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadData() {
        if (loadDataThread != null) {
            loadDataThread.setStop(true);
            loadDataThread = null;
        }
        loadDataThread = new LoadDataThread();
        loadDataThread.start();
    }

    /**
     * Results are kept in this thread's own fields while it works off the main thread, and are
     * copied into the activity's lists only inside runOnUiThread.
     */
    private class LoadDataThread extends Thread {
        private AppDTO moduleApp;
        private List<AppDTO> apps;
        private List<LaunchPadCategoryDTO> categories;
        private boolean stopped;

        public LoadDataThread() {
            stopped = false;
        }

        @Override
        public void run() {
            if (stopped) {
                return;
            }
            // The string from isWindowTranslucent is passed to both cache reads. If several apps
            // have module id -10000, the loop keeps the last one and remove drops a single
            // matching entry.
            apps = LaunchPadAppsCache.getAppList(AppManagementV2Activity.this.getApplicationContext(), isWindowTranslucent(), false);
            for (AppDTO appDTO : apps) {
                if (appDTO != null) {
                    if (appDTO.getModuleId() != null && appDTO.getModuleId() == -10000L) {
                        moduleApp = appDTO;
                    }
                }
            }
            apps.remove(moduleApp);
            categories = LaunchPadAppCategoryCache.getAppCategories(AppManagementV2Activity.this.getApplicationContext(), isWindowTranslucent());
            // Matching apps are collected first and then removed with removeAll, because removing
            // while the for-each is still iterating would throw ConcurrentModificationException.
            // Categories are changed in place.
            List<AppDTO> find = new ArrayList<>();
            for (LaunchPadCategoryDTO category : categories) {
                if (category != null && CollectionUtils.isNotEmpty(category.getAppDtos())) {
                    find.clear();
                    for (AppDTO dto : category.getAppDtos()) {
                        if (dto != null) {
                            if (dto.getModuleId() != null && dto.getModuleId() == -10000L) {
                                find.add(dto);
                            }
                        }
                    }
                    category.getAppDtos().removeAll(find);
                }
            }

            runOnUiThread(() -> {
                // This second check drops the results if loadData started a newer thread after
                // this runnable was posted.
                if (stopped) {
                    return;
                }

                synchronized (AppManagementV2Activity.this) {
                    AppManagementV2Activity.this.moduleApp = moduleApp;
                    AppManagementV2Activity.this.displayedApps.clear();
                    AppManagementV2Activity.this.displayedApps.addAll(apps);

                    AppManagementV2Activity.this.selectedApps.clear();
                    // selectedApps starts equal to the freshly loaded list, so discarding edits
                    // right after a load restores it.
                    AppManagementV2Activity.this.selectedApps.addAll(displayedApps);

                    AppManagementV2Activity.this.categories.clear();
                    AppManagementV2Activity.this.categories.addAll(categories);
                    adapter.refresh();

                    // Taken after refresh so the baseline matches what the adapter now holds.
                    AppManagementV2Activity.this.selectedItemIds = adapter.getSelectedItemIds();
                }
            });
        }

        public void setStop(boolean stop) {
            stopped = stop;
        }
    }

    private void fixLocaleOnNougat() {
        // The event carries layoutId and groupId. Exceptions from posting are printed and
        // swallowed, so onDestroy still reaches super.
        if (dataChanged) {
            try {
                EventBus.getDefault().post(new StandardLaunchpadUpdateEvent(layoutId, groupId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupActionBar() {
        // Reject when more apps are selected than allowed
        if (itemShowNum > 0 && displayedApps != null && displayedApps.size() > itemShowNum) {
            ToastManager.show(this, getString(R.string.appmanagement_add_count_limit, itemShowNum));
            return;
        }

        // Comparing the JSON strings makes the check order-sensitive: [1,3] against [3,1] counts
        // as a change and sends an update.
        String orgJsonStr = GsonHelper.toJson(selectedItemIds);
        List<Long> adapterSelectedIds = adapter.getSelectedItemIds();
        String newJsonStr = GsonHelper.toJson(adapterSelectedIds);

        if (!orgJsonStr.equals(newJsonStr)) {
            // 调用接口
            updateUserApps(adapterSelectedIds);
        } else {
            adapter.setManageEnable(false);
            onManage(false);
        }
    }

    /**
     * The dialog is built once and reused. Its single item triggers a reset request with
     * namespace, user id, layout, group and context.
     */
    private void showResetDialog() {
        if (resetDialog == null) {
            ArrayList<BottomDialogItem> items = new ArrayList<>();
            items.add(new BottomDialogItem(
                    ITEM_ID_RESET,
                    getString(R.string.appmanagement_dialog_item_reset),
                    1
            ));
            resetDialog = new BottomDialog(this, items, new BottomDialog.OnBottomDialogClickListener() {
                @Override
                public void onClick(BottomDialogItem item) {
                    if (item.id == ITEM_ID_RESET) {
                        ResetUserAppsCommand cmd = new ResetUserAppsCommand();
                        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
                        cmd.setUserId(UserInfoCache.getUid());
                        cmd.setLayoutId(layoutId);
                        cmd.setGroupId(groupId);
                        cmd.setContext(appContext);

                        RestRequestBase request = new ResetUserAppsRequest(AppManagementV2Activity.this, cmd);
                        request.setRestCallback(AppManagementV2Activity.this);
                        request.setId(REQUEST_ID_RESET_USER_APPS);
                        executeRequest(request.call());
                    }
                }
            });
            resetDialog.setMessage(R.string.appmanagement_reset_hint);
        }

        resetDialog.show();
    }

    /**
     * Request ids tell the shared REST callbacks which request finished.
     */
    private static final int ITEM_ID_RESET = 0;
    private static final int REQUEST_ID_UPDATE_USER_APPS = 2;
    private static final int REQUEST_ID_RESET_USER_APPS = 3;

    private void updateUserApps(List<Long> itemIds) {
        // The module app was filtered out of the list shown, so its item id is added to the list
        // passed in to keep it in the saved set.
        if (this.moduleApp != null) {
            itemIds.add(moduleApp.getItemId());
        }
        UpdateUserAppsCommand cmd = new UpdateUserAppsCommand();
        cmd.setContext(appContext);
        cmd.setGroupId(groupId);
        cmd.setItemIds(itemIds);

        RestRequestBase request = new UpdateUserAppsRequest(this, cmd);
        request.setRestCallback(this);
        request.setId(REQUEST_ID_UPDATE_USER_APPS);
        executeRequest(request.call());
    }

    private void parseArguments() {
        // getLong gives 0 for a missing layoutId, while groupId stays null unless the key is
        // present. A JSON parse failure is printed and leaves appContext null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            layoutId = bundle.getLong("layoutId");
            if (bundle.containsKey("groupId")) {
                groupId = bundle.getLong("groupId");
            }
            itemShowNum = bundle.getInt("itemShowNum", 0);
            pageType = bundle.getInt("pageType", 0);
            String appContextStr = bundle.getString("appContext");

            try {
                appContext = GsonHelper.fromJson(appContextStr, AppContext.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String isWindowTranslucent() {
        // Serializes a list-all command built from groupId and appContext. Both cache reads and
        // the cache writes after reset pass this same string.
        ListAllAppsCommand command = new ListAllAppsCommand();
        command.setGroupId(groupId);
        command.setContext(appContext);
        return GsonHelper.toJson(command);
    }

    @Override
    public void onContentDirty(Uri uri) {
        if (uri == null) {
            return;
        }
        if (uri.equals(CacheProvider.CacheUri.LAUNCHPAD_APPS_CACHE) || uri.equals(CacheProvider.CacheUri.LAUNCHPAD_APP_CATEGORY_CACHE)) {
            if (manageMode) {
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_title_hint)
                        .setMessage(R.string.appmanagement_data_update)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearFixedOrientation();
                                loadData();
                            }
                        })
                        .create();
                alertDialog.show();
            } else {
                loadData();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_management2);

        parseArguments();
        initViews();
        initListener();
        displayedApps.clear();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops cache notifications before the update event is posted.
        if (changeNotifier != null) {
            changeNotifier.unregister();
        }
        fixLocaleOnNougat();
        super.onDestroy();
    }

    @Override
    public void onManage(boolean manageMode) {
        this.manageMode = manageMode;
        manageTitleView.getView().setVisibility(this.manageMode ? View.VISIBLE : View.GONE);
        titleView.getView().setVisibility(this.manageMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResetClicked() {
        showResetDialog();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Update: the sent ids become the new baseline, then the code after the switch copies the
        // adapter's selection into selectedApps, leaves manage mode and shows a success toast.
        // Reset: leaves manage mode, writes the returned default apps and categories into both
        // caches, and returns early without a toast.
        dataChanged = true;

        switch (request.getId()) {
            case REQUEST_ID_UPDATE_USER_APPS:
                selectedItemIds = ((UpdateUserAppsRequest) request).getItemIds();
                break;
            case REQUEST_ID_RESET_USER_APPS:
                adapter.setManageEnable(false);
                onManage(false);

                ListAllAppsRestResponse restResponse = (ListAllAppsRestResponse) response;
                if (restResponse != null) {
                    if (restResponse.getResponse() != null) {
                        List<LaunchPadCategoryDTO> categories = restResponse.getResponse().getCategoryDtos();
                        List<AppDTO> apps = restResponse.getResponse().getDefaultDtos();
                        LaunchPadAppsCache.update(this, isWindowTranslucent(), apps);
                        LaunchPadAppCategoryCache.update(this, isWindowTranslucent(), categories);
                    }
                }
                return true;
        }
        selectedApps.clear();
        selectedApps.addAll(adapter.getSelectedApps());

        adapter.setManageEnable(false);
        onManage(false);

        ToastManager.show(this, R.string.edit_success);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        hideProgress();
        switch (request.getId()) {
            case REQUEST_ID_UPDATE_USER_APPS:
                ToastManager.show(this, R.string.edit_failure);
                return true;
            case REQUEST_ID_RESET_USER_APPS:
                return false;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        switch (restState) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
                hideProgress();
                break;
            case QUIT:
                hideProgress();
                if (request.getId() != REQUEST_ID_RESET_USER_APPS) {
                    ToastManager.show(this, R.string.edit_failure);
                }
                break;
        }
    }

    private void clearFixedOrientation() {
        // Discards manage-mode edits by turning off manage mode in the adapter, showing the browse
        // title, restoring displayedApps from the last committed selectedApps and refreshing.
        adapter.setManageEnable(false);
        onManage(false);
        displayedApps.clear();
        displayedApps.addAll(selectedApps);
        adapter.refresh();
    }
}
