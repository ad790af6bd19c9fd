/*
 * Runs an automatic punch for each start request on its own background HandlerThread. Each request
 * resets the per-request fields, reads the current Wi-Fi MAC, tries a punch and then starts a
 * location lookup; a usable fix from locateResult triggers another punch with the coordinates.
 * punchClock sends the request and waits up to 15 seconds on the worker thread, vibrates on the
 * first success in the process and usually stops the service for the latest startId. onCreate must
 * build the looper and handler before onStart queues work.
 */
package com.taltevo.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.app.mmkv.AppMMKV;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.oa.base.utils.OAVibratorUtils;
import com.taltevo.android.rest.techpark.punch.PunchClockRequest;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.officeauto.rest.techpark.punch.CreateType;
import com.taltevo.officeauto.rest.techpark.punch.PunchClockCommand;
import com.taltevo.rest.RestResponseBase;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AutomaticPunchService extends Service implements LocateResultListener {

    /**
     * Prefix of the worker thread's name; onCreate adds the class name and a closing bracket.
     */
    private static final String THREAD_NAME = "IntentService[";
    private volatile Looper serviceLooper;
    /**
     * Volatile because onCreate sets these on one thread and callbacks such as locateResult may
     * read them on another.
     */
    private volatile ServiceHandler serviceHandler;

    /**
     * Picks the return of onStartCommand; while false the service is START_NOT_STICKY.
     */
    private boolean intentRedelivery;

    /**
     * Static, so it outlives a single service instance: the success vibration happens once for
     * each process.
     */
    private static boolean hasVibrated;
    private boolean punchSuccess;
    /**
     * Limits a failed location result to a single retry for each request.
     */
    private boolean locateFinished;

    /**
     * Wait in milliseconds before the one retry after a failed location result.
     */
    private static long retryDelay = 4000;

    private double latitude;
    private double longitude;
    private String wifiMac;
    private MapHelper mapHelper;

    private long organizationId = WorkbenchHelper.getOrgId();
    private int startId;

    /**
     * One shared runnable, so every scheduled locate posts the same object.
     */
    private Runnable locateRunnable = new Runnable() {
        @Override
        public void run() {
            startLocating();
        }
    };

    private String threadName = AutomaticPunchService.class.getName();

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Stored before handleIntent because punchClock passes it to stopSelf(startId).
            startId = msg.arg1;
            handleIntent((Intent) msg.obj);
        }
    }

    /**
     * 获取wifi信息并打卡
     */
    private void refreshWifiAndPunch() {
        // Punches right away with the Wi-Fi MAC only, since handleIntent has just set both
        // coordinates to 0.
        wifiMac = NetHelper.getCurrentWifiMacAddress(getBaseContext());
        if (!punchSuccess) {
            punchClock();
        }
    }

    /**
     * 刷新并定位
     */
    private void refreshAndSchedule() {
        refreshWifiAndPunch();
        // A zero delay still queues the lookup behind the current message, so locating starts
        // after the first punch attempt has returned.
        scheduleLocate(0);
    }

    /**
     * The extra is added only when organizationId is non-null; without it, handleIntent keeps the
     * field's current value. Exceptions from startService are caught and dropped.
     */
    public static void startService(Context context, Long organizationId) {
        Intent intent = new Intent(EHAction.EH_LOCAL_ACTION_AUTOMATIC_PUNCH);
        intent.setPackage(StaticUtils.getPackageName());
        if (organizationId != null) {
            intent.putExtra("organizationId", organizationId);
        }
        try {
            context.startService(intent);
        } catch (Exception e) {

        }
    }

    public void executeRequest(Request request) {
        RestRequestManager.addRequest(request, this);
    }

    @Override
    public void locateResult(LocationMsg locationMsg) {
        // Stops the lookup after every result, so each attempt gives at most one fix.
        mapHelper.onStop();

        // 61, 66 and 161 are the locate types that carry a usable position
        if (locationMsg.getLocateType() == 61
                || locationMsg.getLocateType() == 66
                || locationMsg.getLocateType() == 161) {
            latitude = locationMsg.getLatitude();
            longitude = locationMsg.getLongitude();
            if (!punchSuccess) {
                // Posted to the worker handler so the blocking punch never runs on the callback's
                // thread.
                serviceHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        punchClock();
                    }
                });
            }
        } else {
            // Example: a first failed result sets the flag and retries after 4000 ms; a second
            // failed result schedules nothing more.
            if (!locateFinished) {
                locateFinished = true;
                scheduleLocate(retryDelay);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        HandlerThread thread = new HandlerThread(THREAD_NAME + threadName + "]");
        thread.start();

        serviceLooper = thread.getLooper();
        serviceHandler = new ServiceHandler(serviceLooper);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // onStart queues the intent before this return value reaches the system.
        return intentRedelivery ? Service.START_REDELIVER_INTENT : Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        serviceLooper.quit();
        if (mapHelper != null) {
            mapHelper.onStop();
        }
        // Cancels pending requests tagged with this service, the tag executeRequest used.
        RestRequestManager.cancelAll(this);
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        // Requests are handled one at a time, in order, on the worker thread.
        Message message = serviceHandler.obtainMessage();
        message.arg1 = startId;
        message.obj = intent;
        serviceHandler.sendMessage(message);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 如果需要补发
     */
    public void setIntentRedelivery(boolean enabled) {
        this.intentRedelivery = enabled;
    }

    private void punchClock() {
        // Nothing to send: no MAC and both coordinates 0. The first attempt without Wi-Fi returns
        // here and waits for a location fix.
        if (TextUtils.isEmpty(wifiMac) && latitude == 0 && longitude == 0) {
            return;
        }

        String identification = AppMMKV.getDeviceID(getBaseContext());

        PunchClockCommand command = new PunchClockCommand();
        command.setEnterpriseId(organizationId);
        command.setIdentification(identification);
        command.setLatitude(latitude);
        command.setLongitude(longitude);
        command.setWifiMac(wifiMac);
        command.setPunchType((byte) 0);
        command.setCreateType(CreateType.AUTO_PUNCH.getCode());

        PunchClockRequest request = new PunchClockRequest(getBaseContext(), command);
        RequestFuture<RestResponseBase> future = RequestFuture.newFuture();
        // The future acts as both listener and error listener, so get returns the response or
        // throws ExecutionException.
        GsonRequest<RestResponseBase> mGsonRequest = new GsonRequest<RestResponseBase>(request, future, future);
        executeRequest(mGsonRequest);

        try {
            // Blocks the worker thread for up to 15 seconds and then throws TimeoutException.
            RestResponseBase response = future.get(15, TimeUnit.SECONDS);
            if (response != null) {
                // Only an error code of exactly 200 counts as success; a null code counts as
                // failure.
                punchSuccess = response.getErrorCode() != null
                        && response.getErrorCode() == 200;
                if (punchSuccess && !hasVibrated) {
                    hasVibrated = true;
                    long[] pattern = {100, 400};
                    OAVibratorUtils.vibrator(AutomaticPunchService.this, pattern);
                }

                // The service is stopped here when the punch succeeded, or when the command had a
                // Wi-Fi MAC and both coordinates non-zero. Otherwise it stays up so a later
                // location fix can be used.
                if (!punchSuccess && (TextUtils.isEmpty(command.getWifiMac())
                        || command.getLatitude() == 0
                        || command.getLongitude() == 0)) {
                    return;
                }
                stopSelf(startId);
            } else {
                stopSelf(startId);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            stopSelf(startId);
        } catch (ExecutionException e) {
            e.printStackTrace();
            // Every failure while waiting stops the service for the latest startId, so no retry
            // follows it.
            stopSelf(startId);
        } catch (TimeoutException e) {
            e.printStackTrace();
            stopSelf(startId);
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf(startId);
        }
    }

    private void handleIntent(@Nullable Intent intent) {

        // Reset so a previous request's success, coordinates or MAC cannot carry over into this
        // one.
        punchSuccess = false;
        locateFinished = false;
        latitude = 0;
        longitude = 0;
        wifiMac = "";
        organizationId = intent.getLongExtra("organizationId", organizationId);

        refreshAndSchedule();
    }

    private void startLocating() {
        if (mapHelper != null) {
            // Stops any earlier helper so only one lookup reports to this listener.
            mapHelper.onStop();
        }
        mapHelper = new MapHelper(ModuleApplication.getContext());
        mapHelper.locate(this);
    }

    private void scheduleLocate(long delay) {
        // Once a punch has succeeded, no further lookups are queued.
        if (!punchSuccess) {
            serviceHandler.postDelayed(locateRunnable, delay);
        }
    }
}
