/*
 * Dark-themed workbench grid that can collapse to a fixed number of tiles, using the app with
 * module id -10000 as an expand/collapse toggle. bindData takes that app out of apps, and
 * updateListView rebuilds visibleApps, which the adapter created in getView displays; getView
 * therefore has to run before any data is bound. A long press starts drag and drop and pauses
 * pull-to-refresh through an EventBus event. A drop reorders both lists and saves the order with
 * UpdateUserAppsRequest. That request's callbacks send the merged list, or a cache reload request,
 * to the data listener.
 */
package com.taltevo.android.modual.standardlaunchpad.view.navigator.view;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.modual.launchpad.navigator.DragAndDropGridView;
import com.taltevo.android.modual.standardlaunchpad.LaunchpadUtils;
import com.taltevo.android.modual.standardlaunchpad.events.ConfigLaunchPadRefreshEvent;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.adapter.ExpandableNavigatorViewAdapter;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.listener.OnDataListener;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.listener.OnNavigatorItemListener;
import com.taltevo.android.rest.launchpad.UpdateUserAppsRequest;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.message.rest.messaging.BadgeType;
import com.taltevo.message.rest.messaging.ModuleBadge;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.UpdateUserAppsCommand;
import com.taltevo.rest.launchpadbase.ItemGroupDTO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 深色主题的工作台版块：单模块的收缩展开
 */
public class DarkWorkBenchNavigatorView extends BaseNavigatorView implements OnNavigatorItemListener,
        DragAndDropGridView.DragAndDropListener, AdapterView.OnItemLongClickListener, RestCallback {

    protected View rootView;
    protected CardView cardView;
    protected DragAndDropGridView gridView;
    protected ExpandableNavigatorViewAdapter adapter;

    //数据
    protected LaunchPadApp expandApp; // “展开”App
    protected LaunchPadApp expandAppSnapshot; // “展开”App的快照
    /**
     * Stays unlimited until getView reads the navigator's item show number, so nothing collapses
     * before that.
     */
    protected int itemShowNum = Integer.MAX_VALUE; // 列表收缩时展示的item数
    /**
     * What the adapter shows: apps in order, cut to a prefix when collapsed, with the toggle app
     * appended last.
     */
    protected List<LaunchPadApp> visibleApps = new ArrayList<>();
    protected ModuleBadge expandBadge;

    //状态
    protected boolean expanded = false; // 标记是否展开列表
    /**
     * Only consulted while expanded: when false, no collapse tile is appended.
     */
    protected boolean expandable = true; // 标记列表是否可以收合
    protected Vibrator vibrator;

    public DarkWorkBenchNavigatorView(Activity activity, LayoutInflater inflater, int launchpadType, Long layoutId, ItemGroupDTO itemGroup, OnDataListener dataListener) {
        super(activity, inflater, launchpadType, layoutId, itemGroup, dataListener);
        // getContentBackgroundColor reports transparent for this view.
        contentBackgroundColor = ContextCompat.getColor(activity, android.R.color.transparent);
    }

    /** 保存排序 */
    private void saveAppOrder() {
        UpdateUserAppsCommand cmd = new UpdateUserAppsCommand();
        cmd.setContext(ContextHelper.getAppContext(launchpadType));
        // Requires a non-null itemGroup; the item ids come from apps, which no longer holds the
        // -10000 app, so only real apps are ordered.
        cmd.setGroupId(itemGroup.getGroupId());
        cmd.setItemIds(LaunchpadUtils.getAppItemIds(apps));
        UpdateUserAppsRequest request = new UpdateUserAppsRequest(activity, cmd);
        request.setRestCallback(this);
        // The result arrives in onRestComplete or onRestError.
        RestRequestManager.addRequest(request.call(), this);
    }

    @Override
    public void bindData() {
        expandApp = null;
        expandAppSnapshot = null;
        if (null == apps) {
            apps = new ArrayList<>();
        }
        // The first -10000 app becomes the toggle and is removed from apps, so apps holds only
        // real items and the index-based move in onDropItem lines up with visibleApps.
        for (LaunchPadApp app : apps) {
            if (app != null && app.getModuleId() != null && app.getModuleId() == -10000L) {
                expandApp = app;
                break;
            }
        }

        //初始化“展开”全部 Item
        if (expandApp != null) {
            expandAppSnapshot = expandApp;
            // The toggle always shows a spot-style badge, and one is created if the app has none;
            // updateListView sets its count.
            expandBadge = expandApp.getModuleBadge();
            if (expandBadge == null) {
                expandBadge = new ModuleBadge();
                expandApp.setModuleBadge(expandBadge);
            }
            expandBadge.setBadgeType(BadgeType.SPOT_TYPE.getCode());
            apps.remove(expandApp);
        }

        // Rebuilding with the current expanded flag keeps the user's expand or collapse choice
        // across rebinds.
        updateListView(expanded);
    }

    @Override
    public View getView(LinearLayout holder, ViewGroup parent) {
        parent.setPadding(0,0,0,0);
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE); // 振动
        rootView = inflater.inflate(R.layout.navigator_grid_dark_workbench, parent, false);

        cardView = rootView.findViewById(R.id.cardview);
        cardView.setElevation(0f);
        gridView = rootView.findViewById(R.id.grid_view);
        gridView.setItemMargin(0);
        gridView.setColCount(columnCount);

        // The adapter is created only here, and updateListView and updateAppearanceStyle
        // dereference it (the latter also cardView), so both need getView to have run first;
        // visibleApps is handed over once and later changes are signaled with
        // notifyDataSetChanged.
        adapter = new ExpandableNavigatorViewAdapter(activity, inflater);
        adapter.setItemBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
        adapter.setTextColor(ContextCompat.getColor(activity, R.color.white));
        adapter.setTextTruncateAt(TextUtils.TruncateAt.END);
        adapter.setOnNavigatorItemListener(this);
        gridView.setAdapter(adapter);
        adapter.setData(visibleApps);
        gridView.setOnItemLongClickListener(this);
        gridView.setDragAndDropListener(this);
        // A configured item show number replaces the unlimited default and takes effect on the
        // next updateListView.
        if (navigator != null
                && navigator.getItemShowNum() != null) {
            itemShowNum = navigator.getItemShowNum();
        }
        return rootView;
    }

    public boolean isDataEmpty() {
        return adapter == null || adapter.getCount() == 0;
    }

    @Override
    public void onDragItem(int pos) {
    }

    @Override
    public boolean isDragAndDropEnabled(int pos) {
        LaunchPadApp item = adapter.getItem(pos);
        // Only the toggle tile is locked in place; null items and apps without a module id stay
        // draggable.
        return item == null || item.getModuleId() == null || item.getModuleId() != -10000L;
    }

    @Override
    public void onDraggingItem(int to, int from) {
    }

    @Override
    public void onDragNotTriggered() {
        // 发送Event给LaunchPadFragment刷新下拉刷新功能是否可用
        EventBus.getDefault().post(new ConfigLaunchPadRefreshEvent(layoutId, true));
    }

    @Override
    public void onDropItem(int from, int to) {
        // 发送Event给LaunchPadFragment刷新下拉刷新功能是否可用
        EventBus.getDefault().post(new ConfigLaunchPadRefreshEvent(layoutId, true));

        if (to != from) {
            // FIXME: 七宫格的“收合”App项被移动到非第一位后，是需要显示到非第一位的最后吗？
            visibleApps.add(to, visibleApps.remove(from));
            adapter.notifyDataSetChanged();

            apps.add(to, apps.remove(from));
            saveAppOrder();
        }
    }

    @Override
    public void onItemClicked(View parent, LaunchPadApp item) {
        if (item == null) {
            return;
        }
        Long moduleId = item.getModuleId();
        // Tapping the toggle flips between collapsed and expanded; other apps open through the
        // module dispatcher.
        if (moduleId != null && moduleId == -10000L) {
            updateListView(!expanded);
        } else {
            ModuleDispatchingController.forward(activity, item.getAccessControlType(), item.getRouter());
        }
    }

    @Override
    public void onItemLongClicked(View view, LaunchPadApp item) {
    }

    @Override
    public void onItemAdd(View view, LaunchPadApp item) {
    }

    @Override
    public void onItemDelete(View view, LaunchPadApp item) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A 5 ms vibration marks the start of dragging; returning true consumes the long press so
        // no click follows it.
        if (vibrator != null) {
            //震动反馈
            vibrator.vibrate(5);
        }

        // 发送Event给LaunchPadFragment暂停下拉刷新功能
        EventBus.getDefault().post(new ConfigLaunchPadRefreshEvent(layoutId, false));

        // 开始拖拽
        gridView.startDragAndDrop();
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (dataListener != null) {
            // The toggle snapshot is appended at the end so the listener gets the full list back,
            // which bindData can split again.
            List<LaunchPadApp> merged = new ArrayList<>(apps);
            if (expandAppSnapshot != null) {
                merged.add(expandAppSnapshot);
            }

            dataListener.onDataUpdate(merged);
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // On failure the listener is asked to load from cache.
        if (dataListener != null) {
            dataListener.onRequestLoadCache();
        }
        return false;
    }

    @Override
    public void updateAppearanceStyle(int style) {
        //根据传递进来的style来调节展示效果
        // 风格: 1浅色风格; 其他为深色风格
        if (style != 1) {
            // Style 1 gives dark text on a white card raised by 0.5 dp; any other value keeps
            // white text on a dark, flat card.
            adapter.setTextColor(ContextCompat.getColor(activity, R.color.white));

            // 深色风格下的内部卡片背景为深色
            cardView.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.sdk_color_148));
            cardView.setElevation(0f);
        } else {
            adapter.setTextColor(ContextCompat.getColor(activity, R.color.sdk_color_black_light));
            cardView.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            cardView.setElevation(DensityUtils.dp2px(activity, 0.5f));
        }
    }

    public void updateListView(boolean expanded) {
        this.expanded = expanded;
        if (apps == null) {
            return;
        }
        visibleApps.clear();

        if (this.expanded) {
            visibleApps.addAll(apps);

            // Expanded: all apps show, plus a collapse tile with a zero count only when the list
            // is longer than itemShowNum; e.g. 10 apps with itemShowNum 8 show 11 tiles.
            if (expandable && visibleApps.size() > itemShowNum) {
                if (expandApp != null) {
                    expandApp.setName(ModuleApplication.getContext().getString(R.string.collapse));
                    expandApp.setIconResId(R.drawable.workplatform_icon_fold_icon);
                    expandApp.setIconUrl("");
                    visibleApps.add(expandApp);
                    expandBadge.setCountNum(0);
                }
            }
        } else {
            // Collapsed: when apps exceed itemShowNum, the first itemShowNum - 1 apps plus the
            // expand tile fill exactly itemShowNum slots, e.g. 10 apps with itemShowNum 8 show
            // apps 0 to 6 and the toggle; at or under the limit all apps show and no toggle is
            // added.
            if (apps.size() > itemShowNum) {
                visibleApps.addAll(apps.subList(0, itemShowNum - 1));

                if (expandApp != null) {
                    expandApp.setName(ModuleApplication.getContext().getString(R.string.expand));
                    expandApp.setIconResId(R.drawable.workplatform_icon_unfold_icon);
                    expandApp.setIconUrl("");
                    visibleApps.add(expandApp);
                    expandBadge.setCountNum(0);

                    // The toggle's count becomes 1 if any hidden app, from index itemShowNum - 1
                    // on, has a positive count; in the example above, indices 7 to 9 are checked.
                    for(int i = itemShowNum - 1; i < apps.size(); i++){
                        LaunchPadApp app = apps.get(i);
                        if(app != null && app.getModuleBadge() != null
                                && app.getModuleBadge().getCountNum() != null && app.getModuleBadge().getCountNum() > 0){
                            expandBadge.setCountNum(1);
                            break;
                        }
                    }
                }
            } else {
                visibleApps.addAll(apps);
            }
        }

        adapter.notifyDataSetChanged();
    }
}
