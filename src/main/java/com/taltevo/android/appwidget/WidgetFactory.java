/*
 * Supplies the home-screen widget's grid rows from a cached shortcut list. On creation it requests
 * the namespace's shortcuts. A non-empty reply is capped at four, stored as JSON under
 * "AppWidget", and the grid is notified, so onDataSetChanged reads that cache back into shortcuts
 * and reveals the grid. Each row shows a shortcut's name and a Glide-loaded icon, and carries the
 * shortcut's JSON in its click fill-in intent. Request state, errors and empty replies replace the
 * grid with a status message.
 */
package com.taltevo.android.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.annotation.StringRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.shortcuts.rest.GetShortcutN3DTouchesRequest;
import com.taltevo.android.utils.ACache;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.shortcut_n_3dtouch.GetAvailableShortcutN3DTouchesRestResponse;
import com.taltevo.rest.shortcut_n_3dtouch.GetShortcutN3DTouchesCommand;
import com.taltevo.rest.shortcut_n_3dtouch.ListShortcutN3DTouches;
import com.taltevo.rest.shortcut_n_3dtouch.ShortcutN3DTouchesDTO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.collections4.CollectionUtils;

class WidgetFactory implements RemoteViewsService.RemoteViewsFactory, RestCallback {
    private Context context;
    private AppWidgetManager appWidgetManager;
    private int appWidgetId;
    /**
     * Items the grid shows. They are filled only from the "AppWidget" cache in onDataSetChanged
     * and cleared in onDestroy.
     */
    private List<ShortcutN3DTouchesDTO> shortcuts = new ArrayList<>(4);

    public WidgetFactory(Context context, Intent intent) {
        this.context = context;
        // Falls back to INVALID_APPWIDGET_ID when the intent carries no id.
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        appWidgetManager = AppWidgetManager.getInstance(this.context);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids; with hasStableIds false, the host does not rely on them across
        // refreshes.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 显示grid
     */
    private void showGrid() {
        // Replaces the widget layout with one that hides the status text and shows the grid,
        // undoing showStatusMessage.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.layout_appwidget);
        rv.setViewVisibility(R.id.empty_view, View.GONE);
        rv.setViewVisibility(R.id.grid_view, View.VISIBLE);
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    /**
     * Sends the same request as the other widget refreshers: namespace from the base config, id
     * 12, and this object as both the callback and the manager's second argument.
     */
    public void getAvailableShortcutN3DTouches() {
        GetShortcutN3DTouchesCommand command = new GetShortcutN3DTouchesCommand();
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        RestRequestBase request = new GetShortcutN3DTouchesRequest(context, command);
        request.setId(12);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    @Override
    public int getCount() {
        return shortcuts.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_item_view);
        // With no items the row keeps the layout's defaults; otherwise position must be below
        // getCount().
        if (CollectionUtils.isNotEmpty(shortcuts)) {
            ShortcutN3DTouchesDTO touchesDTO = shortcuts.get(position);
            rv.setTextViewText(R.id.widget_item, touchesDTO.getEntryName());
            try {
                // Loads the icon synchronously, waiting at most 2 seconds. On interruption, load
                // failure or timeout, the stack trace is printed and the row is returned without a
                // bitmap.
                Bitmap bitmap = Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(touchesDTO.getIconUrl())
                        .apply(new RequestOptions()
                                .centerCrop()
                                .placeholder(R.drawable.bg_default_grey)
                                .error(R.drawable.bg_default_grey)
                                .dontTransform())
                        .submit()
                        .get(2, TimeUnit.SECONDS);
                rv.setImageViewBitmap(R.id.widget_icon, bitmap);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
        }
        /**
         * 为grid_view构建一个fillInIntent
         */
        Bundle bundle = new Bundle();
        // Each row's click fill-in carries its item serialised as JSON under this key, or an empty
        // string when there are no items. The host merges it into the grid's pending click intent.
        bundle.putString("com.taltevo.android.zlwidget.EXTRA_ITEM",
                CollectionUtils.isNotEmpty(shortcuts) ?
                        GsonHelper.toJson(shortcuts.get(position)) : "");
        Intent fillIntent = new Intent();
        fillIntent.putExtras(bundle);
        rv.setOnClickFillInIntent(R.id.widget_content, fillIntent);
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void onCreate() {
        // Only starts the fetch; the grid fills once the response is cached and onDataSetChanged
        // runs.
        getAvailableShortcutN3DTouches();
    }

    @Override
    public void onDataSetChanged() {
        // Reads what onRestComplete cached. A missing entry or an empty parsed list leaves the
        // current items and layout untouched.
        String json = ACache.get(context).getAsString("AppWidget");
        if (!Utils.isNullString(json)) {
            List<ShortcutN3DTouchesDTO> temp = new Gson().fromJson(json, new TypeToken<List<ShortcutN3DTouchesDTO>>() {
            }.getType());
            if (CollectionUtils.isNotEmpty(temp)) {
                shortcuts.clear();
                shortcuts.addAll(temp);
                // Showing the grid here undoes any loading or error text that showStatusMessage
                // put up while the request ran.
                showGrid();
            }
        }
    }

    @Override
    public void onDestroy() {
        shortcuts.clear();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        GetAvailableShortcutN3DTouchesRestResponse restResponse = (GetAvailableShortcutN3DTouchesRestResponse) response;
        ListShortcutN3DTouches touches = restResponse.getResponse();
        // A missing or empty list clears the cache and shows the empty text instead of the grid.
        if (touches == null || CollectionUtils.isEmpty(touches.getShortcutN3DTouchesDTOs())) {
            ACache.get(context).remove("AppWidget");
            showStatusMessage(R.string.empty_view_text);
            return true;
        }
        List<ShortcutN3DTouchesDTO> temp = touches.getShortcutN3DTouchesDTOs();
        // Caps the list at four, so a response of 5 entries stores only indices 0 to 3.
        if (temp.size() > 4) {
            temp = temp.subList(0, 4);
        }
        ACache.get(context).put("AppWidget", GsonHelper.toJson(temp));
        // Triggers onDataSetChanged, which parses the JSON just stored, so the cache write must
        // come before this call.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.grid_view);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        showStatusMessage(R.string.error_view_text);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // While the request runs, the loading text replaces the grid; QUIT shows the error text,
        // as onRestError does.
        switch (state) {
            case QUIT:
                showStatusMessage(R.string.error_view_text);
                break;
            case RUNNING:
                showStatusMessage(R.string.loading_view_text);
                break;
            default:
                break;
        }
    }

    /**
     * 显示状态
     *
     * @param resId 状态文字资源 Id
     */
    private void showStatusMessage(@StringRes int resId) {
        // Swaps the grid for a status line by rebuilding the widget's whole layout; showGrid
        // reverses this.
        RemoteViews rv = new RemoteViews(this.context.getPackageName(), R.layout.layout_appwidget);
        rv.setTextViewText(R.id.empty_view, this.context.getString(resId));
        rv.setViewVisibility(R.id.empty_view, View.VISIBLE);
        rv.setViewVisibility(R.id.grid_view, View.GONE);
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }
}
