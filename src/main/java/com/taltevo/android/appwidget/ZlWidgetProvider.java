/*
 * onUpdate builds one RemoteViews for each widget id and wires three things: the grid's adapter,
 * the item tap template and the refresh tap. onReceive turns an item tap back into a
 * ShortcutN3DTouchesDTO from its JSON extra and routes it.
 */
package com.taltevo.android.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.taltevo.android.R;
import com.taltevo.android.shortcuts.ShortcutsRouterActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.shortcut_n_3dtouch.ShortcutN3DTouchesDTO;

/**
 * The home screen widget: a grid of up to four shortcuts that WidgetService fills. A tap on a
 * shortcut opens it through ShortcutsRouterActivity; a tap on the status text asks
 * RefreshWidgetBroadcast to load the shortcuts again.
 */
public class ZlWidgetProvider extends AppWidgetProvider {
    public static final String ACTION_OPEN_ITEM = "com.taltevo.android.zlwidget.ACTION_OPEN_ITEM";
    /**
     * Carries one shortcut as JSON. onReceive ignores a tap whose intent lacks this extra.
     */
    public static final String EXTRA_ITEM = "com.taltevo.android.zlwidget.EXTRA_ITEM";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // From Android 12 (S) the item template must be mutable, so that each item's fill-in
        // intent can add its extra. Before S no flag is needed.
        int mutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        // The refresh intent needs no fill-in, so it is made immutable. FLAG_IMMUTABLE exists only
        // from API 23 (M), so older versions pass 0.
        int immutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        for (int appWidgetId : appWidgetIds) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.layout_appwidget);

            Intent adapter = new Intent(context, WidgetService.class);
            adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Widgets differ by their data, so each gets its own factory.
            adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
            rv.setRemoteAdapter(R.id.grid_view, adapter);
            rv.setEmptyView(R.id.grid_view, R.id.empty_view);

            Intent open = new Intent(context, ZlWidgetProvider.class).setAction(ACTION_OPEN_ITEM);
            // Request code 0 is shared by every widget, because the template carries no widget id.
            rv.setPendingIntentTemplate(R.id.grid_view,
                    PendingIntent.getBroadcast(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | mutable));

            Intent refresh = new Intent(context, RefreshWidgetBroadcast.class);
            refresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The widget id is the request code, giving one refresh PendingIntent per widget. With
            // a shared code, FLAG_UPDATE_CURRENT would overwrite the others' id extra.
            rv.setOnClickPendingIntent(R.id.empty_view,
                    PendingIntent.getBroadcast(context, appWidgetId, refresh, PendingIntent.FLAG_UPDATE_CURRENT | immutable));

            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling super first keeps AppWidgetProvider dispatching its standard broadcasts, such as
        // the update broadcast that reaches onUpdate.
        super.onReceive(context, intent);
        if (ACTION_OPEN_ITEM.equals(intent.getAction())) {
            String json = intent.getStringExtra(EXTRA_ITEM);
            if (!TextUtils.isEmpty(json)) {
                ShortcutN3DTouchesDTO dto = GsonHelper.fromJson(json, ShortcutN3DTouchesDTO.class);
                // The shortcut is opened only when the dto is not null and getIntent returns an
                // intent for it.
                if (dto != null && ShortcutsRouterActivity.getIntent(context, dto) != null) {
                    ShortcutsRouterActivity.actionActivity(context, dto);
                }
            }
        }
    }
}
