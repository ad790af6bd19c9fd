/*
 * Shows a launchpad group as a drag-sortable grid that can fold to a fixed number of cells behind
 * a toggle cell, and unfold again. bindData takes the item with module id -10000 out of apps and
 * keeps it as the toggle cell. updateListView then rebuilds displayList, the list the adapter
 * shows, from apps plus that cell. Dropping a dragged cell reorders apps and sends the new id
 * order to the server; on success, apps with the toggle cell appended go back to the data
 * listener. getView must run before bindData, because it creates the adapter and reads the
 * itemShowNum that updateListView relies on.
 */
package com.taltevo.android.modual.standardlaunchpad.view.navigator.view;

import android.app.Activity;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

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
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.message.rest.messaging.BadgeType;
import com.taltevo.message.rest.messaging.ModuleBadge;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.UpdateUserAppsCommand;
import com.taltevo.rest.launchpadbase.ItemGroupDTO;
import com.taltevo.rest.launchpadbase.groupinstanceconfig.Navigator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExpandableZuolinNavigatorView extends BaseNavigatorView implements OnNavigatorItemListener, DragAndDropGridView.DragAndDropListener, AdapterView.OnItemLongClickListener, RestCallback {

    private DragAndDropGridView gridView;
    private ExpandableNavigatorViewAdapter adapter;

    private Vibrator vibrator;

    /**
     * The item with module id -10000; updateListView renames it and changes its icon so it works
     * as the fold and unfold toggle. It is null when apps has no such item.
     */
    private LaunchPadApp moreCellApp;
    private LaunchPadApp pinnedApp;//把moreCellApp从apps移走保存为pinnedApp，操作完成后再把它重新add到apps上。
    /**
     * Badge of the toggle cell, forced to spot type. Its count is 1 when the grid is collapsed and
     * a hidden app has a positive badge count, and 0 otherwise.
     */
    private ModuleBadge moreBadge;

    private int itemShowNum = Integer.MAX_VALUE;//默认展示所有的
    /**
     * updateListView clears and refills this list in place, so it stays the same list instance
     * that getView passed to the adapter.
     */
    private List<LaunchPadApp> displayList = new ArrayList<>();
    private boolean expanded = false;//是否展开

    public ExpandableZuolinNavigatorView(Activity activity, LayoutInflater inflater, int layoutId, Long categories, ItemGroupDTO itemGroup, OnDataListener dataListener) {
        super(activity, inflater, layoutId, categories, itemGroup, dataListener);
        this.contentBackgroundColor = ContextCompat.getColor(activity, android.R.color.transparent);
    }

    @Override
    public void updateAppearanceStyle(int appearanceStyle) {
    }

    /**
     * Resets the toggle state on every call because apps may hold new data. A null apps becomes an
     * empty list so the later steps can iterate it.
     */
    @Override
    public void bindData() {
        moreCellApp = null;
        pinnedApp = null;
        if (null == apps) {
            apps = new ArrayList<>();
        }
        // Only the first item with module id -10000 is taken. A null module id is checked before
        // the comparison, so the Long is never unboxed from null.
        for (LaunchPadApp item : apps) {
            if (null != item && null != item.getModuleId() && item.getModuleId() == -10000) {
                moreCellApp = item;
                break;
            }
        }
        if (moreCellApp != null) {
            pinnedApp = moreCellApp;//把moreCellApp从list中取出，放到变量pinnedApp中保存
            moreBadge = moreCellApp.getModuleBadge();
            if (moreBadge == null) {
                moreBadge = new ModuleBadge();
                moreCellApp.setModuleBadge(moreBadge);
            }
            moreBadge.setBadgeType(BadgeType.SPOT_TYPE.getCode());
            // Taking the toggle cell out keeps it out of the order sent by updateUserApps and out
            // of the counts in updateListView. It is added back only to displayList and to the
            // list given to onDataUpdate.
            apps.remove(moreCellApp);//数据要先移除
        }
        updateListView(expanded);
    }

    /**
     * Sends the group id and the ids of apps, in their current order. The reply arrives at
     * onRestComplete or onRestError on this object.
     */
    private void updateUserApps() {
        UpdateUserAppsCommand cmd = new UpdateUserAppsCommand();
        cmd.setContext(ContextHelper.getAppContext(launchpadType));
        cmd.setGroupId(itemGroup.getGroupId());
        ArrayList<Long> itemIds = LaunchpadUtils.getAppItemIds(apps);
        cmd.setItemIds(itemIds);

        UpdateUserAppsRequest request = new UpdateUserAppsRequest(activity, cmd);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    /**
     * Example with itemShowNum 8 and 12 apps. Collapsed shows apps 0 to 6 plus the toggle cell
     * labelled more, 8 cells in all. Expanded shows all 12 apps plus the toggle labelled collapse,
     * 13 cells. With 8 apps or fewer, both states show just the apps.
     */
    private void updateListView(boolean expand) {
        this.expanded = expand;
        if (apps == null) return;

        displayList.clear();

        if (expand) {
            //展开
            displayList.addAll(apps);
            // The collapse cell is added only when folding would hide something, so short lists
            // never show a toggle.
            if (displayList.size() > itemShowNum && moreCellApp != null) {
                moreCellApp.setName(ModuleApplication.getContext().getString(R.string.collapse));
                moreCellApp.setIconResId(R.drawable.workplatform_icon_more_fold_btn);
                moreCellApp.setIconUrl("");
                displayList.add(moreCellApp);
                moreBadge.setCountNum(0);//只要点击了就要把badge去除
            }
        } else {
            if (apps.size() > itemShowNum) {
                displayList.addAll(apps.subList(0, itemShowNum-1));//因为会插上一个自定义的moreApp，所以这里显示的元素数量要减一
                if (moreCellApp != null) {
                    moreCellApp.setName(ModuleApplication.getContext().getString(R.string.more));
                    moreCellApp.setIconResId(R.drawable.workplatform_icon_more_unfold_btn);
                    moreCellApp.setIconUrl("");
                    displayList.add(moreCellApp);

                    moreBadge.setCountNum(0);
                    // Scans the hidden apps from index itemShowNum - 1 onward and sets the toggle
                    // badge when any of them has a positive count. For example, with itemShowNum 8
                    // and 12 apps it checks apps 7 to 11.
                    for (int i = itemShowNum - 1; i < apps.size(); i++) {
                        LaunchPadApp item = apps.get(i);
                        if (item != null && item.getModuleBadge() != null && item.getModuleBadge().getCountNum() != null && item.getModuleBadge().getCountNum() > 0) {
                            moreBadge.setCountNum(1);
                            break;
                        }
                    }
                }
            } else {
                displayList.addAll(apps);
            }
        }
        // Uses the adapter from getView; a call before getView would throw a NullPointerException
        // here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isDataEmpty() {
        return adapter == null || adapter.getCount() == 0;
    }

    /**
     * Builds the grid and gives displayList to the adapter, then reads itemShowNum from the
     * navigator config. Without that value it stays at Integer.MAX_VALUE and the grid never folds.
     */
    @Override
    public View getView(LinearLayout nativeLayoutView, ViewGroup parent) {
        parent.setPadding(0, 0, 0, 0);
        vibrator = (Vibrator) activity.getSystemService(activity.VIBRATOR_SERVICE);
        View root = inflater.inflate(R.layout.navigator_grid_expandable_zuolin, parent, false);
        gridView = root.findViewById(R.id.grid_view);
        gridView.setItemMargin(0);
        gridView.setColCount(columnCount);
        adapter = new ExpandableNavigatorViewAdapter(activity, inflater);
        adapter.setOnNavigatorItemListener(this);
        gridView.setAdapter(adapter);
        adapter.setData(displayList);
        gridView.setOnItemLongClickListener(this);
        gridView.setDragAndDropListener(this);

        if (navigator != null && navigator.getItemShowNum() != null) {
            this.itemShowNum = navigator.getItemShowNum();
        }

        return root;
    }

    @Override
    public boolean isDragAndDropEnabled(int position) {
        LaunchPadApp item = adapter.getItem(position);
        // Null items and items without a module id also stay draggable.
        return null == item || null == item.getModuleId() || item.getModuleId() != -10000;//拖拽排序的时候只有moreApp不能排序，其他的都可以排序
    }

    @Override
    public void onDragItem(int position) {
    }

    @Override
    public void onDraggingItem(int currentPosition, int toPosition) {
    }

    /**
     * Posts the same refresh event as a drop, with true. This pairs with the false that is posted
     * when a long click starts a drag.
     */
    @Override
    public void onDragNotTriggered() {
        EventBus.getDefault().post(new ConfigLaunchPadRefreshEvent(layoutId, true));
    }

    /**
     * Applies the move to displayList for the immediate redraw and to apps at the same positions,
     * then saves the order. A cell dropped where it started changes nothing and sends no request.
     */
    @Override
    public void onDropItem(int fromPosition, int toPosition) {
        EventBus.getDefault().post(new ConfigLaunchPadRefreshEvent(layoutId, true));
        if (fromPosition != toPosition) {
            displayList.add(toPosition, displayList.remove(fromPosition));
            adapter.notifyDataSetChanged();

            apps.add(toPosition, apps.remove(fromPosition));//注意，排序的数据源为apps
            updateUserApps();
        }
    }

    /**
     * The toggle cell flips the fold state instead of opening a module. Any other cell is routed
     * by its access control type and router.
     */
    @Override
    public void onItemClicked(View view, LaunchPadApp appItem) {
        if (appItem == null) {
            return;
        }
        if (appItem.getModuleId() != null && appItem.getModuleId() == -10000) {
            updateListView(!expanded);
            return;
        }
        ModuleDispatchingController.forward(activity, appItem.getAccessControlType(), appItem.getRouter());
    }

    @Override
    public void onItemLongClicked(View view, LaunchPadApp appItem) {

    }

    @Override
    public void onItemAdd(View view, LaunchPadApp appItem) {

    }

    @Override
    public void onItemDelete(View view, LaunchPadApp appItem) {

    }

    /**
     * Vibrates for 5 ms, posts the refresh event with false, and starts the drag. Returning true
     * consumes the long click.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (vibrator != null) {
            vibrator.vibrate(5);
        }
        EventBus.getDefault().post(new ConfigLaunchPadRefreshEvent(layoutId, false));
        gridView.startDragAndDrop();
        return true;
    }

    /**
     * Reports the saved order to the listener as a copy of apps with the toggle cell added back at
     * the end. The toggle cell does not rejoin apps itself.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (dataListener != null) {
            List<LaunchPadApp> list = new ArrayList<>(apps);
            if (pinnedApp != null) {
                list.add(pinnedApp);
            }
            dataListener.onDataUpdate(list);
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }

    /**
     * On failure, asks the listener to reload cached data. Returns false, where onRestComplete
     * returns true.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        if (dataListener != null) {
            dataListener.onRequestLoadCache();
        }
        return false;
    }
}
