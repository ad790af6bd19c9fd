/*
 * Shows one launchpad group as a drag-and-drop grid that can fold to a set number of cells, with
 * an extra cell that expands and collapses it. bindData takes the first item with moduleId -10000
 * out of apps and keeps it as moreCellApp. updateListView then rebuilds visibleApps, the list the
 * adapter shows, from apps for the current folded or expanded state. Clicking that cell toggles
 * folding, and clicking any other cell forwards its router. Drops reorder both visibleApps and
 * apps and save the order; onRestComplete returns apps to the data listener with the removed cell
 * added back at the end.
 */
package com.taltevo.android.modual.standardlaunchpad.view.navigator.view;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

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

public class ExpandableNavigatorView extends BaseNavigatorView implements OnNavigatorItemListener, DragAndDropGridView.DragAndDropListener, AdapterView.OnItemLongClickListener, RestCallback {
    private DragAndDropGridView gridView;
    private ExpandableNavigatorViewAdapter adapter;
    /**
     * Stays at MAX_VALUE unless itemShowNum is configured, and in that case nothing ever folds. It
     * is set only in getView.
     */
    private int visibleCount = Integer.MAX_VALUE;
    /**
     * Handed to the adapter once in getView; updateListView clears and refills it in place and
     * never reassigns it.
     */
    private List<LaunchPadApp> visibleApps = new ArrayList<>();

    private boolean expanded = false;
    private Vibrator vibrator;

    // 更多按钮
    private LaunchPadApp moreCellApp;
    // 同步数据时补回列表的更多按钮
    private LaunchPadApp foldedMoreApp;

    /**
     * Badge of moreCellApp, forced to spot type; updateListView sets its count to 1 when a hidden
     * item has a positive count, and to 0 otherwise.
     */
    private ModuleBadge moreBadge;

    public ExpandableNavigatorView(Activity activity, LayoutInflater inflater, int launchpadType, Long layoutId, ItemGroupDTO itemGroup, OnDataListener dataListener) {
        super(activity, inflater, launchpadType, layoutId, itemGroup, dataListener);
    }

    @Override
    public View getView(LinearLayout titleLayout, ViewGroup parent) {
        vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        gridView = (DragAndDropGridView) inflater.inflate(R.layout.navigator_grid_default, parent, false);
        gridView.setItemMargin(0);
        gridView.setColCount(columnCount);
        adapter = new ExpandableNavigatorViewAdapter(activity, inflater);
        adapter.setOnNavigatorItemListener(this);
        gridView.setAdapter(adapter);
        // The adapter is bound to the still-empty visibleApps here; bindData fills it later, so
        // getView must run first.
        adapter.setData(visibleApps);
        gridView.setOnItemLongClickListener(this);
        gridView.setDragAndDropListener(this);

        if (navigator != null && navigator.getItemShowNum() != null) {
            visibleCount = navigator.getItemShowNum().intValue();
        }
        return gridView;
    }

    @Override
    protected void bindData() {
        // Cleared first, so a rebind whose data has no such cell does not keep the previous one.
        moreCellApp = null;
        foldedMoreApp = null;

        if (apps == null) {
            apps = new ArrayList<LaunchPadApp>();
        }
        for (LaunchPadApp app : apps) {
            // Only the first matching cell is taken out; any later ones stay in apps as ordinary
            // items.
            if (app != null && app.getModuleId() != null && app.getModuleId() == -10000) {
                moreCellApp = app;
                break;
            }
        }
        if (moreCellApp != null) {
            foldedMoreApp = moreCellApp;

            moreBadge = moreCellApp.getModuleBadge();
            if (moreBadge == null) {
                moreBadge = new ModuleBadge();
                moreCellApp.setModuleBadge(moreBadge);
            }
            moreBadge.setBadgeType(BadgeType.SPOT_TYPE.getCode());
            // After this, apps holds only ordinary items; foldedMoreApp is how the cell is added
            // back when reporting data.
            apps.remove(moreCellApp);
        }
        // Rebuilds with the current state, so a data refresh keeps the grid folded or expanded as
        // it was.
        updateListView(expanded);
    }

    @Override
    public boolean isDataEmpty() {
        return adapter == null || adapter.getCount() == 0;
    }

    @Override
    public void updateAppearanceStyle(int style) {

    }

    @Override
    public void onItemClicked(View view, LaunchPadApp app) {
        if (app == null) {
            return;
        }
        if (app.getModuleId() != null && app.getModuleId() == -10000) {
            updateListView(!expanded);
        } else {
            ModuleDispatchingController.forward(activity, app.getAccessControlType(), app.getRouter());
        }
    }

    @Override
    public void onItemLongClicked(View view, LaunchPadApp app) {

    }

    @Override
    public void onItemDelete(View view, LaunchPadApp app) {

    }

    @Override
    public void onItemAdd(View view, LaunchPadApp app) {

    }

    @Override
    public boolean isDragAndDropEnabled(int position) {
        LaunchPadApp app = adapter.getItem(position);
        // Reads from the visible list through the adapter, so the expand/collapse cell cannot be
        // dragged.
        return app == null || app.getModuleId() == null || app.getModuleId() != -10000;
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (vibrator != null) {
            vibrator.vibrate(5);
        }
        EventBus.getDefault().post(new ConfigLaunchPadRefreshEvent(layoutId, false));
        gridView.startDragAndDrop();
        return true;
    }

    @Override
    public void onDragItem(int position) {

    }

    @Override
    public void onDraggingItem(int oldPosition, int newPosition) {

    }

    @Override
    public void onDragNotTriggered() {
        EventBus.getDefault().post(new ConfigLaunchPadRefreshEvent(layoutId, true));
    }

    @Override
    public void onDropItem(int oldPosition, int newPosition) {
        EventBus.getDefault().post(new ConfigLaunchPadRefreshEvent(layoutId, true));
        if (oldPosition != newPosition) {
            // The same index move is applied to the visible list and to apps: [A,B,C] with 2→0
            // becomes [C,A,B] in both.
            visibleApps.add(newPosition, visibleApps.remove(oldPosition));
            adapter.notifyDataSetChanged();
            apps.add(newPosition, apps.remove(oldPosition));
            saveAppOrder();
        }


    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (dataListener != null) {
            // Copied so that adding the removed cell does not change apps itself.
            List<LaunchPadApp> appsWithMore = new ArrayList<>(apps);
            if (foldedMoreApp != null) {
                appsWithMore.add(foldedMoreApp);
            }
            dataListener.onDataUpdate(appsWithMore);
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        if (dataListener != null) {
            dataListener.onRequestLoadCache();
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    private void saveAppOrder() {
        UpdateUserAppsCommand cmd = new UpdateUserAppsCommand();
        cmd.setContext(ContextHelper.getAppContext(launchpadType));
        cmd.setGroupId(itemGroup.getGroupId());
        cmd.setItemIds(LaunchpadUtils.getAppItemIds(apps));
        UpdateUserAppsRequest request = new UpdateUserAppsRequest(activity, cmd);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    private void updateListView(boolean expanded) {

        // The flag is stored even when apps is null and nothing is rebuilt.
        this.expanded = expanded;
        if (apps == null) {
            return;
        }
        visibleApps.clear();
        if (expanded) {
            visibleApps.addAll(apps);

            // Expanded shows all apps; the collapse cell is appended only when there are more apps
            // than visibleCount.
            if (visibleApps.size() > visibleCount) {
                if (moreCellApp != null) {
                    moreCellApp.setName(ModuleApplication.getContext().getString(R.string.collapse));
                    moreCellApp.setIconResId(R.drawable.workplatform_icon_more_fold_btn);
                    moreCellApp.setIconUrl("");
                    visibleApps.add(moreCellApp);
                    moreBadge.setCountNum(0);
                }
            }
        } else {
            // Folded with too many apps, the first visibleCount-1 apps are shown and the cell
            // fills the last slot: visibleCount 8 and 12 apps shows apps 0–6 plus the cell, and
            // 7–11 are hidden.
            if (apps.size() > visibleCount) {
                visibleApps.addAll(apps.subList(0, visibleCount - 1));
                if (moreCellApp != null) {
                    moreCellApp.setName(ModuleApplication.getContext().getString(R.string.more));
                    moreCellApp.setIconResId(R.drawable.workplatform_icon_more_unfold_btn);
                    moreCellApp.setIconUrl("");
                    visibleApps.add(moreCellApp);
                    moreBadge.setCountNum(0);
                    // Scans only the hidden apps and stops at the first one with a positive badge
                    // count, which lights the spot on the cell.
                    for (int i = visibleCount - 1; i < apps.size(); i++) {
                        LaunchPadApp app = apps.get(i);
                        if (app != null && app.getModuleBadge() != null && (app.getModuleBadge().getCountNum()!= null && app.getModuleBadge().getCountNum() > 0)) {
                            moreBadge.setCountNum(1);
                            break;
                        }
                    }
                }
            } else {
                visibleApps.addAll(apps);
            }
        }
        // One notification after the list is fully rebuilt, for both the folded and the expanded
        // case.
        adapter.notifyDataSetChanged();
    }


}
