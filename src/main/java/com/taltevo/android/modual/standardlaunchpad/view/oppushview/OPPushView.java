/*
 * Hosts one launch-pad card of pushed items, choosing its concrete view by the item group's style
 * and feeding it rows from a local cache. bindView builds the style's OPPushBaseView by
 * reflection, reads limits from the instance-config JSON, registers a ChangeNotifier on the push
 * and more-action cache URIs, and calls updateData. updateData starts a CursorLoader on the push
 * cache filtered by api key and sends a list request. When the cache changes, onContentDirty
 * restarts the loader, and onLoadFinished hands the new cursor to the view and sets the status.
 * Unsupported and invisible styles stop early with a fixed status.
 */
package com.taltevo.android.modual.standardlaunchpad.view.oppushview;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.cache.LaunchPadMoreActionCache;
import com.taltevo.android.cache.LaunchPadOPPushCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.modual.standardlaunchpad.view.LaunchPadBaseView;
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.view.OPPushBaseView;
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.view.UnSupportView;
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.view.UnVisibleView;
import com.taltevo.android.modual.standardlaunchpad.view.title.LaunchPadTitleViewController;
import com.taltevo.android.rest.launchpadbase.ListOPPushCardsRequest;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.OPPushWidgetStyle;
import com.taltevo.rest.launchpadbase.ListOPPushCardsCommand;
import com.taltevo.rest.widget.OPPushInstanceConfig;

import java.lang.reflect.Constructor;

public class OPPushView extends LaunchPadBaseView implements RestCallback, ChangeNotifier.ContentListener, LoaderManager.LoaderCallbacks<Cursor>, LaunchPadTitleViewController.OnClickListener {

    private View pushContentView;
    private FrameLayout container;
    private OPPushBaseView baseView;
    private Cursor cursor;
    private LoaderManager loaderManager;
    /**
     * Taken from this object's hash code so each instance keeps its own loader in the activity's
     * shared LoaderManager; the same id is used to restart and destroy it.
     */
    private final int loaderId = hashCode();
    private ChangeNotifier notifier;
    private OPPushInstanceConfig instanceConfig;

    private ListOPPushCardsRequest request;

    /** 主页显示的新闻条数 **/
    private int newsSize = 0;
    /**
     * 为0时隐藏内容视图。
     */
    private Integer itemShowNum = 5;

    /**
     * Reused by onCreateLoader, which clears both before rebuilding the selection and sort
     * strings.
     */
    StringBuilder selectionBuilder = new StringBuilder();
    StringBuilder sortBuilder = new StringBuilder();

    public OPPushView(FragmentActivity activity, LayoutInflater inflater, Handler handler, RequestHandler requestHandler) {
        super(activity, inflater, handler, requestHandler);
    }


    /**
     * Builds a throwaway request only to read its api key, which keys both the cache query and the
     * more-action lookup.
     */
    private String getApiKey2(){
        ListOPPushCardsRequest request = createRequest();
        return request.getApiKey();
    }

    /**
     * initLoader would hand back an existing loader with its old query, so an existing loader is
     * restarted instead, re-running onCreateLoader with the current newsSize and api key.
     */
    private void initOrRestartLoader(){
        if(null == loaderManager.getLoader(loaderId)){
            loaderManager.initLoader(loaderId, null, this);
        }else {
            loaderManager.restartLoader(loaderId, null, this);
        }
    }

    private ListOPPushCardsRequest createRequest(){
        ListOPPushCardsCommand cmd = new ListOPPushCardsCommand();
        // Context, layout id and config JSON come from inherited fields, so the request reflects
        // whatever they hold when this is called.
        cmd.setContext(ContextHelper.getAppContext(this.launchpadType));
        cmd.setLayoutId(layoutId);
        cmd.setInstanceConfig(instanceConfigJson);

        return new ListOPPushCardsRequest(this.activity, cmd);
    }

    /**
     * Used on request failure or quit; status 3 is set only when there are no cached rows, so a
     * failed refresh leaves rows already on screen in place.
     */
    private void checkEmpty() {
        if(cursor == null || cursor.getCount() == 0){
            this.updateStatus(3);
        }
    }

    @Override
    public View newView() {
        // Holds the style-specific content view that bindView adds; it fills the parent's width
        // and wraps its content's height.
        container = new FrameLayout(this.activity);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    @Override
    public void bindView() {

        // The loader manager is first obtained here, so updateData and onContentDirty depend on
        // bindView having run.
        loaderManager = this.activity.getSupportLoaderManager();

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Class<? extends OPPushBaseView> viewClazz = ViewStyleMapping.getInstance().getViewClassByStyle(itemGroup.getStyle());
        if(null != viewClazz){
            try {
                // The style class must declare a constructor taking exactly an Activity; otherwise
                // the exception is caught below, baseView stays null, and updateData then sets
                // status 3.
                Constructor constructor = viewClazz.getDeclaredConstructor(new Class[]{Activity.class});
                baseView = (OPPushBaseView) constructor.newInstance(this.activity);

                pushContentView = baseView.getView(inflater, container);
                if (container != null){
                    container.addView(pushContentView,lp);
                }

                // Both marker views return before the notifier, title, footer and loader are set
                // up, so these cards never refresh.
                if(baseView instanceof UnSupportView){
                    updateStatus(2);
                    return;
                }

                if(baseView instanceof UnVisibleView){
                    updateStatus(4);
                    return;
                }

                if(null != itemGroup){
                    // A missing news size becomes 0; itemShowNum may come back null, which the
                    // checks below treat as not 0, leaving the content visible.
                    instanceConfig = GsonHelper.fromJson(instanceConfigJson, OPPushInstanceConfig.class);
                    if(null != instanceConfig){
                        //主页显示新闻的数量
                        newsSize = instanceConfig.getNewsSize()==null?0:instanceConfig.getNewsSize();
                        itemShowNum = instanceConfig.getItemShowNum();
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // Watches both caches, with callbacks arriving in onContentDirty; onDestroy unregisters
        // it.
        notifier = new ChangeNotifier(this.activity, new Uri[]{CacheProvider.CacheUri.LAUNCHPAD_OPPUSH_CACHE, CacheProvider.CacheUri.LAUNCHPAD_MORE_ACTION}, this).register();

        addTitleAndFooter(this);

        updateData();

        // Reads the more-action cache off the main thread; setModuleId is then posted to the
        // main thread.
        new Thread(() -> {
            moreAction = LaunchPadMoreActionCache.get(activity, getApiKey2());
            activity.runOnUiThread(() -> {
                if(null != moreAction && null != baseView){
                    baseView.setModuleId(moreAction.getModuleId());
                }
            });
        }).start();
        //服务的卡片样式是信息流
        if(itemGroup.getStyle().equals(OPPushWidgetStyle.FORUM_INFINITE_SCROLL_VIEW.getCode())){
            itemShowNum = 0;
        }
        // With itemShowNum at 0, onLoadFinished hides the content view; here the divider becomes 8
        // dp tall and the content layout is pushed down by that height, with no bottom margin.
        if(null != itemShowNum && itemShowNum == 0){
            if (null != divider) {
                divider.setHeight(DensityUtils.dp2px(activity, 8));
                RelativeLayout.LayoutParams lpp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                divider.getView().setLayoutParams(lpp);
                // main layout
                RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                contentParams.topMargin = divider.getHeight();
                contentParams.bottomMargin = 0;
                contentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                contentLayout.setLayoutParams(contentParams);
            }
        }
    }


    @Override
    public void updateData() {
        super.updateData();
        if(null != baseView){
            if(baseView instanceof UnSupportView){
                updateStatus(2);
                return;
            }

            if(baseView instanceof UnVisibleView){
                updateStatus(4);
                return;
            }
            // The loader reads the cache independently of the network request, so cached rows can
            // appear before the request finishes.
            initOrRestartLoader();
            // Any request still in flight is detached and cancelled before a new one is sent, so
            // only the latest request reports back.
            cancelUpdateData();
            request = createRequest();
            request.setRestCallback(this);
            requestHandler.call(request.call());
        } else {
            this.updateStatus(3);
        }

    }

    @Override
    public void cancelUpdateData() {
        if (null != request){
            // The callback is cleared before cancelling so a cancelled request can no longer reach
            // onRestError or onRestStateChanged.
            request.setRestCallback(null);
            request.cancel();
            request = null;
        }
        super.cancelUpdateData();
    }


    @Override
    public void onViewMoreClicked() {
        if(moreAction != null) {
            ModuleDispatchingController.forward(activity, null, moreAction.getRouter());
        }
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Skips all work once the activity is finishing.
        if(activity.isFinishing())
            return;

        // Matched by reference against the same constants passed to the ChangeNotifier in
        // bindView.
        if(uri == CacheProvider.CacheUri.LAUNCHPAD_OPPUSH_CACHE){
            if(null != baseView){
                loaderManager.restartLoader(loaderId, null, this);
            }
        } else if(uri == CacheProvider.CacheUri.LAUNCHPAD_MORE_ACTION) {
            moreAction = LaunchPadMoreActionCache.get(activity, getApiKey2());
            if(null != moreAction && null != baseView){
                baseView.setModuleId(moreAction.getModuleId());
            }
            // Title and footer are rebuilt so a changed more action is reflected; unsupported
            // cards are left without them.
            if(! (baseView instanceof UnSupportView)){
                addTitleAndFooter(this);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        selectionBuilder.delete(0, selectionBuilder.length());
        selectionBuilder.append("api_key")
                .append(" = ?");

        sortBuilder.delete(0, sortBuilder.length());
        // The row cap travels in the sort-order string, for example newsSize 3 gives "_id LIMIT
        // 3". It is read when the loader is created, so a new newsSize needs a restart.
        sortBuilder.append("_id")
                .append(" LIMIT ").append(newsSize);

        // Queries only rows whose api_key equals this card's key, in _id order.
        return new CursorLoader(activity,
                CacheProvider.CacheUri.LAUNCHPAD_OPPUSH_CACHE,
                LaunchPadOPPushCache.PROJECTION,
                selectionBuilder.toString(),
                new String[]{getApiKey2()},
                sortBuilder.toString());
    }

    @Override
    public void onDestroy() {
        this.container = null;
        if(notifier != null){
            // Unregistering the notifier and destroying the loader stop further cache and load
            // callbacks once the view is gone.
            notifier.unregister();
        }
        if(loaderManager != null){
            loaderManager.destroyLoader(loaderId);
        }
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The cursor is kept so checkEmpty can see whether cached rows exist; status 4 means no
        // rows and 2 means rows are present.
        this.cursor = data;
        if(baseView != null){
            baseView.changeCursor(data);
        }
        if(data == null || data.getCount() == 0){
            updateStatus(4);
        } else {
            updateStatus(2);
        }

        // pushContentView is assumed to be set by bindView; it is hidden whenever itemShowNum is 0.
        this.pushContentView.setVisibility(itemShowNum != null && itemShowNum == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The LoaderManager is about to close the old cursor, so both this field and the view drop
        // their reference to it.
        this.cursor = null;
        if(baseView != null){
            baseView.changeCursor(this.cursor);
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errDesc) {
        checkEmpty();
        ELog.logToFile(OPPushView.class.getSimpleName(), request.getApi() + " error:" + error + "\nerrDesc:" + errDesc, null);
        // Returns true after logging; the failure affects the status only through checkEmpty.
        return true;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        // The response body is not read here; displayed rows always come through the loader.
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            // A quit request is handled like an error: a status check plus a log line.
            case QUIT:
                checkEmpty();
                ELog.logToFile(OPPushView.class.getSimpleName(), request.getApi() + " request quit!!!", null);
                break;
            default:
                break;
        }
    }
}
