package com.dalrevia.jiarbleaar.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dalrevia.jiarbleaar.control.BleDeviceScanner;

/**
 * Runs the library's scan cycle (BleDeviceScanner) in a started service, so it goes on while
 * the screen that asked for it is gone. startScan and stopScan send it their command.
 */
public class BleService extends Service {
    private static final String ACTION_START_SCAN = "com.dalrevia.jiarbleaar.action.START_SCAN";
    private static final String ACTION_STOP_SCAN = "com.dalrevia.jiarbleaar.action.STOP_SCAN";
    private static final String EXTRA_TIME = "time";
    private static final String EXTRA_RSSI = "rssi";

    private BleDeviceScanner scanner;

    /**
     * @param times    scan time in ms; 0 or less takes the configured one
     * @param interval signal threshold added to each expected device's type
     */
    public static void startScan(Context context, int times, int interval) {
        Intent intent = new Intent(context, BleService.class).setAction(ACTION_START_SCAN);
        intent.putExtra(EXTRA_TIME, times);
        intent.putExtra(EXTRA_RSSI, interval);
        context.startService(intent);
    }

    public static void stopScan(Context context) {
        context.startService(new Intent(context, BleService.class).setAction(ACTION_STOP_SCAN));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        scanner = new BleDeviceScanner(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_START_SCAN.equals(intent.getAction())) {
                scanner.startScan(intent.getIntExtra(EXTRA_TIME, 0), intent.getIntExtra(EXTRA_RSSI, 0));
            } else if (ACTION_STOP_SCAN.equals(intent.getAction())) {
                scanner.stopScan();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        scanner.stopScan();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
