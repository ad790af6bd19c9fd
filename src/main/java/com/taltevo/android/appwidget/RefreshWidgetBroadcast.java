/*
 * Refreshes the home-screen widget when a broadcast arrives. It records the widget id, requests
 * the namespace's shortcut list over REST, and reports progress on the widget itself. A successful
 * result is capped at four entries and written as JSON to the "AppWidget" cache entry. The grid is
 * then told its data changed, so WidgetFactory reloads from that cache. An empty result removes
 * the entry and shows the empty text.
 */
package com.taltevo.android.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.StringRes;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.shortcuts.rest.GetShortcutN3DTouchesRequest;
import com.taltevo.android.utils.ACache;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.shortcut_n_3dtouch.GetAvailableShortcutN3DTouchesRestResponse;
import com.taltevo.rest.shortcut_n_3dtouch.GetShortcutN3DTouchesCommand;
import com.taltevo.rest.shortcut_n_3dtouch.ListShortcutN3DTouches;
import com.taltevo.rest.shortcut_n_3dtouch.ShortcutN3DTouchesDTO;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class RefreshWidgetBroadcast extends BroadcastReceiver implements RestCallback {
    private Context context;
    private AppWidgetManager appWidgetManager;
    private int appWidgetId;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Falls back to 0 when the broadcast carries no widget id.
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        this.appWidgetManager = AppWidgetManager.getInstance(this.context);
        getAvailableShortcutN3DTouches(context);
    }

    public void getAvailableShortcutN3DTouches(Context context) {
        GetShortcutN3DTouchesCommand command = new GetShortcutN3DTouchesCommand();
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        RestRequestBase request = new GetShortcutN3DTouchesRequest(context, command);
        // Uses fixed request id 12, the same id the other widget refresh paths use.
        request.setId(12);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        GetAvailableShortcutN3DTouchesRestResponse restResponse = (GetAvailableShortcutN3DTouchesRestResponse) response;
        ListShortcutN3DTouches touches = restResponse.getResponse();
        // A missing or empty list removes the cached shortcuts and swaps the grid for the empty
        // message.
        if (touches == null || CollectionUtils.isEmpty(touches.getShortcutN3DTouchesDTOs())) {
            ACache.get(this.context).remove("AppWidget");
            showStatusMessage(R.string.empty_view_text);
            return true;
        }
        List<ShortcutN3DTouchesDTO> shortcuts = touches.getShortcutN3DTouchesDTOs();
        // Keeps only the first four, so a list of 6 becomes items 0 to 3. subList is a view, but
        // it is serialised straight away below.
        if (shortcuts.size() > 4) {
            shortcuts = shortcuts.subList(0, 4);
        }
        ACache.get(this.context).put("AppWidget", GsonHelper.toJson(shortcuts));
        // Makes the widget's RemoteViewsFactory run onDataSetChanged, which reads the cache
        // written just above, so the put must come first.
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
        // RUNNING shows the loading text and QUIT the error text in place of the grid; other
        // states leave the widget as it is.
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
        // Rebuilds the whole widget layout with the message visible and the grid gone, replacing
        // the widget's current views.
        RemoteViews rv = new RemoteViews(this.context.getPackageName(), R.layout.layout_appwidget);
        rv.setTextViewText(R.id.empty_view, this.context.getString(resId));
        rv.setViewVisibility(R.id.empty_view, View.VISIBLE);
        rv.setViewVisibility(R.id.grid_view, View.GONE);
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

}
