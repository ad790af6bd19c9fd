/*
 * Background service that, each time it is started, resets the widget to its base layout and asks
 * to be restarted with START_STICKY. It takes a three-second partial wake lock on creation and
 * releases it on destruction if still held. Its REST callbacks keep up to four shortcuts in memory
 * and notify the widget grid. Empty responses and errors leave everything unchanged.
 */
package com.taltevo.android.appwidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.shortcuts.rest.GetShortcutN3DTouchesRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.shortcut_n_3dtouch.GetAvailableShortcutN3DTouchesRestResponse;
import com.taltevo.rest.shortcut_n_3dtouch.GetShortcutN3DTouchesCommand;
import com.taltevo.rest.shortcut_n_3dtouch.ListShortcutN3DTouches;
import com.taltevo.rest.shortcut_n_3dtouch.ShortcutN3DTouchesDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class RefreshWidgetService extends Service implements RestCallback {
    /**
     * Timed partial wake lock; set to null once handled in onDestroy.
     */
    private android.os.PowerManager.WakeLock wakeLock = null;
    private Context context;
    private AppWidgetManager appWidgetManager;
    private int appWidgetId;
    /**
     * In-memory copy of at most four shortcuts, replaced as a whole on each non-empty response.
     */
    private List<ShortcutN3DTouchesDTO> shortcuts = new ArrayList<>(4);

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, RefreshWidgetService.class.getName());
        // The timeout lets the lock lapse after 3000 ms even if onDestroy never runs, which is why
        // the release first checks isHeld().
        wakeLock.acquire(3000);
    }

    @Override
    public void onDestroy() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = getApplicationContext();
        // A sticky restart can deliver a null intent, in which case the widget id falls back to 0.
        appWidgetId = intent != null ? intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) : 0;
        appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_appwidget);
        // Pushes the plain layout resource to the widget, with no text or visibility changes
        // applied.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        return Service.START_STICKY;
    }

    public void getAvailableShortcutN3DTouches(Context context) {
        GetShortcutN3DTouchesCommand command = new GetShortcutN3DTouchesCommand();
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        RestRequestBase request = new GetShortcutN3DTouchesRequest(context, command);
        request.setId(12);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        GetAvailableShortcutN3DTouchesRestResponse restResponse = (GetAvailableShortcutN3DTouchesRestResponse) response;
        ListShortcutN3DTouches touches = restResponse.getResponse();
        // A null or empty result keeps the previous shortcuts.
        if (touches == null || CollectionUtils.isEmpty(touches.getShortcutN3DTouchesDTOs())) {
            return true;
        }
        List<ShortcutN3DTouchesDTO> temp = touches.getShortcutN3DTouchesDTOs();
        // Caps the list at four, so seven returned entries keep indices 0 to 3. Copying into
        // shortcuts below detaches them from the response's list.
        if (temp.size() > 4) {
            temp = temp.subList(0, 4);
        }
        shortcuts.clear();
        shortcuts.addAll(temp);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.grid_view);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Errors are swallowed and the widget is not updated.
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }

}
