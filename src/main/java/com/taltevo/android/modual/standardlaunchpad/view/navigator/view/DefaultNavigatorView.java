/*
 * Renders one launchpad item group as a drag-and-drop grid and lets the user open, reorder and
 * delete its items. Padding, spacing and the title background come from the navigator settings.
 * Long clicks either switch the adapter into edit mode or start a drag. Drops and deletions change
 * the apps list, refresh the adapter and send the new item order to the server through
 * saveAppOrder. The REST callbacks then pass the list, or a cache-reload request, to the data
 * listener. ConfigLaunchPadRefreshEvent is posted with false when a drag starts and with true when
 * it ends or never starts.
 */
package com.taltevo.android.modual.standardlaunchpad.view.navigator.view;

import android.app.Activity;
import android.app.Service;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.modual.launchpad.navigator.DragAndDropGridView;
import com.taltevo.android.modual.standardlaunchpad.LaunchpadUtils;
import com.taltevo.android.modual.standardlaunchpad.events.ConfigLaunchPadRefreshEvent;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.adapter.DefaultNavigatorViewAdapter;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.listener.OnDataListener;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.listener.OnNavigatorItemListener;
import com.taltevo.android.rest.launchpad.UpdateUserAppsRequest;
import com.taltevo.android.sdk.widget.explosionfield.ExplosionCallback;
import com.taltevo.android.sdk.widget.explosionfield.ExplosionField;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.UrlUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.UpdateUserAppsCommand;
import com.taltevo.rest.launchpadbase.ItemGroupDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

public class DefaultNavigatorView extends BaseNavigatorView implements OnNavigatorItemListener, AdapterView.OnItemLongClickListener, DragAndDropGridView.DragAndDropListener, RestCallback {
    private DragAndDropGridView gridView;
    private DefaultNavigatorViewAdapter adapter;
    /**
     * Set by the first long click on an editable adapter; the next plain click clears it instead
     * of opening an item.
     */
    private boolean editMode = false;

    private Vibrator vibrator;
    private ExplosionField explosionField;

    public DefaultNavigatorView(Activity activity, LayoutInflater inflater, int launchpadType, Long layoutId, ItemGroupDTO itemGroup, OnDataListener dataListener) {
        super(activity, inflater, launchpadType, layoutId, itemGroup, dataListener);
    }

    @Override
    public View getView(LinearLayout titleLayout, ViewGroup parent) {
        // getView must run before bindData and before any click callback, because it creates the
        // adapter, grid and explosion field those methods use without null checks.
        vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // Overlay on the activity window that plays the delete animation in explodeAndRemove.
        explosionField = ExplosionField.attach2Window(activity);
        gridView = (DragAndDropGridView) inflater.inflate(R.layout.navigator_grid_default, parent, false);


        gridView.setItemMargin(0);
        gridView.setColCount(columnCount);
        adapter = new DefaultNavigatorViewAdapter(activity, inflater);
        adapter.setOnNavigatorItemListener(this);
        gridView.setAdapter(adapter);
        if (navigator != null) {
            // Null paddings count as zero, and each value is halved before the dp-to-pixel
            // conversion, so a configured left padding of 24 becomes 12dp.
            int paddingLeft = navigator.getPaddingLeft() == null ? 0 : navigator.getPaddingLeft().intValue();
            int paddingTop = navigator.getPaddingTop() == null ? 0 : navigator.getPaddingTop().intValue();
            int paddingRight = navigator.getPaddingRight() == null ? 0 : navigator.getPaddingRight().intValue();
            int paddingBottom = navigator.getPaddingBottom() == null ? 0 : navigator.getPaddingBottom().intValue();
            // The padding goes on the parent container, not on the grid itself.
            parent.setPadding(DensityUtils.dp2px(activity,paddingLeft/2F),DensityUtils.dp2px(activity,paddingTop/2F),
                    DensityUtils.dp2px(activity,paddingRight/2F),DensityUtils.dp2px(activity,paddingBottom/2F));

            try {
                String navigatorBackgroundStr = navigator.getBackgroundColor();
                // The literal text "null" is treated like a missing value and leaves the
                // background unchanged; a value without a leading '#' gets one added, so "FF0000"
                // becomes "#FF0000".
                if (navigatorBackgroundStr!=null&&!navigatorBackgroundStr.equalsIgnoreCase("null")) {
                    if (!navigatorBackgroundStr.startsWith("#")){
                        navigatorBackgroundStr = "#" + navigatorBackgroundStr;
                    }
                    titleLayout.setBackgroundColor(Color.parseColor(navigatorBackgroundStr));
                }
            } catch (Exception e) {
                // Color.parseColor throws on a string it cannot parse, and that failure falls back
                // to the white background.
                titleLayout.setBackgroundColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.bg_white));
            }

            int lineSpacing = navigator.getLineSpacing() == null ? 0 : navigator.getLineSpacing().intValue();
            int columnSpacing = navigator.getColumnSpacing() == null ? 0 : navigator.getColumnSpacing().intValue();
            // Spacing is halved the same way as padding, so a line spacing of 16 becomes 8dp
            // before conversion to pixels.
            int itemLineSpacing = DensityUtils.dp2px(this.activity, lineSpacing / 2F);
            int itemColumnSpacing = DensityUtils.dp2px(activity, columnSpacing / 2F);
            gridView.setColumnSpacing(itemColumnSpacing);
            gridView.setLineSpacing(itemLineSpacing);
        }
        // Long-click and drag handling are only wired for a logged-in user, so other users can
        // neither edit nor reorder.
        setupDragListeners();

        return gridView;
    }

    @Override
    protected void bindData() {
        adapter.setData(apps);
    }

    @Override
    public boolean isDataEmpty() {
        // Before getView has created the adapter, the view counts as empty.
        return adapter == null || adapter.getCount() == 0;
    }

    @Override
    public void updateAppearanceStyle(int style) {

    }

    @Override
    public void onItemClicked(View view, LaunchPadApp app) {
        // While in edit mode, a click only leaves edit mode and does not open the item.
        if (editMode) {
            editMode = false;
            adapter.setInEditMode(false);

        } else {
            onAppSelected(app);
        }
    }

    @Override
    public void onItemLongClicked(View view, LaunchPadApp app) {

    }

    @Override
    public void onItemDelete(View view,LaunchPadApp app) {
        explodeAndRemove(view,app);
    }

    @Override
    public void onItemAdd(View view, LaunchPadApp app) {

    }

    /**
     * 是否允许拖拽，moduleId 为 -10000 的项不允许
     */
    @Override
    public boolean isDragAndDropEnabled(int position) {
        // An empty list, a position outside apps, or the cell with moduleId -10000 blocks
        // dragging; null items and items without a moduleId can be dragged.
        if (!CollectionUtils.isEmpty(apps) && position >= 0 && position < apps.size()) {
            LaunchPadApp launchPadApp = apps.get(position);
            // getModuleId returns a Long, and comparing it with the int literal unboxes it, so
            // this is a numeric comparison, not an identity check.
            if (launchPadApp == null || launchPadApp.getModuleId() == null || launchPadApp.getModuleId() != -10000){
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // getSystemService can return null on devices without that service, hence the guard.
        if (vibrator != null) {
            vibrator.vibrate(5);
        }
        // With an editable adapter, the first long click only enters edit mode and later long
        // clicks start a drag; otherwise every long click starts a drag at once.
        if (adapter.isEditable()) {
            // first time to enter editing state.
            if (!editMode) {
                adapter.setInEditMode(true);
            } else {
                EventBus.getDefault().post(new ConfigLaunchPadRefreshEvent(layoutId,false));
                // will not enter editing state that time, just start darg and drop !
                gridView.startDragAndDrop();
            }
            editMode = true;
        } else {
            EventBus.getDefault().post(new ConfigLaunchPadRefreshEvent(layoutId,false));
            gridView.startDragAndDrop();
        }
        // Returning true consumes the long click, so no ordinary item click follows it.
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
        EventBus.getDefault().post(new ConfigLaunchPadRefreshEvent(layoutId,true));
    }

    @Override
    public void onDropItem(int oldPosition, int newPosition) {
        EventBus.getDefault().post(new ConfigLaunchPadRefreshEvent(layoutId,true));
        if (oldPosition != newPosition) {
            // Removes the item at the old index and reinserts it at the new one: [A,B,C,D] with
            // 0→2 becomes [B,C,A,D]. Equal positions send no save request.
            apps.add(newPosition, apps.remove(oldPosition));
            adapter.notifyDataSetChanged();
            saveAppOrder();
        }
    }

    private void setupDragListeners() {
        if (LogonHelper.isLoggedIn()) {
            gridView.setOnItemLongClickListener(this);
            gridView.setDragAndDropListener(this);
        }
    }

    private void saveAppOrder() {
        UpdateUserAppsCommand cmd = new UpdateUserAppsCommand();
        // The server order is the item ids of apps in their current order; itemGroup must be
        // non-null here.
        cmd.setContext(ContextHelper.getAppContext(launchpadType));
        cmd.setGroupId(itemGroup.getGroupId());
        cmd.setItemIds(LaunchpadUtils.getAppItemIds(apps));
        UpdateUserAppsRequest request = new UpdateUserAppsRequest(activity, cmd);
        request.setRestCallback(this);
        // The request is tagged with this view, which lets onDestory cancel it through
        // cancelAll(this).
        RestRequestManager.addRequest(request.call(), this);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (dataListener!=null){
            // Builds a copy for the listener: when launchpadType is 2 every item passes; otherwise
            // cells with moduleId -10000 are dropped, and null items are kept.
            List<LaunchPadApp> launchPadApps = new ArrayList<LaunchPadApp>();
            for (LaunchPadApp app : apps) {
                if (launchpadType == 2 ||
                        !(app!=null&&app.getModuleId()!=null&&app.getModuleId() == -10000)) {
                    launchPadApps.add(app);
                }
            }
            dataListener.onDataUpdate(launchPadApps);
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        if (dataListener!=null){
            // On failure the listener is asked to load from cache, and false is returned instead
            // of true.
            dataListener.onRequestLoadCache();
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            default:

                break;
        }
    }
    @Override
    public void onDestory() {
        // Cancels the save requests tagged with this view before the base teardown runs.
        RestRequestManager.cancelAll(this);
        super.onDestory();
    }

    private void explodeAndRemove(View view, final LaunchPadApp app) {
        if(app==null){
            return;
        }
        // The item leaves the list and the order is saved only after the animation ends, not when
        // delete is tapped.
        explosionField.explode(view, new ExplosionCallback() {
            @Override
            public void onExplosionEnd() {
                apps.remove(app);
                adapter.notifyDataSetChanged();
                saveAppOrder();
            }
        });
    }

    private void onAppSelected(LaunchPadApp app) {
        if (app != null) {
            Long moduleId = app.getModuleId();
            String router = app.getRouter();
            // Only the cell with moduleId -10000 gets extra router parameters and a remote reload;
            // every other item forwards its router unchanged.
            if (moduleId != null && moduleId == -10000) {
                if (router != null) {
                    Map<String, String> parmeters = new HashMap<String, String>();
                    //添加必要参数
                    if (router.contains("all") || router.contains("more")){
                        parmeters.put("layoutId", layoutId == null ? "" : String.valueOf(layoutId));
                        parmeters.put("launchpadType", String.valueOf(launchpadType));
                        parmeters.put("widget", itemGroup == null ? "" : itemGroup.getWidget());
                        parmeters.put("context", GsonHelper.toJson(ContextHelper.getAppContext(launchpadType)));
                        parmeters.put("itemShowNum", String.valueOf(navigator == null || navigator.getItemShowNum() == null ? 0 : navigator.getItemShowNum().intValue()));
                        parmeters.put("pageType", String.valueOf(pageType == null ? -1 : pageType));
                        parmeters.put("groupId", String.valueOf(itemGroup == null || itemGroup.getGroupId() == null ? 0 : itemGroup.getGroupId()));
                        if (router.contains("all")){
                            parmeters.put("instanceConfig",itemGroup == null ? "" : GsonHelper.toJson(itemGroup.getInstanceConfig()));
                        }
                    }
                    router = UrlUtils.appendParameters(router, parmeters);
                }
                if (dataListener != null) {
                    // Requests a remote reload with the fixed delay argument before forwarding.
                    dataListener.onRequestLoadRemote(1500000L);
                }
            }
            ELog.e(DefaultNavigatorView.class.getSimpleName(), router);
            ModuleDispatchingController.forward(activity, app.getAccessControlType(), router);
        }
    }
}
