/*
 * Started service that ranges beacons through the AltBeacon BeaconManager. onCreate adds the
 * parser and the range notifier, each start request begins ranging the catch-all region, and
 * onDestroy stops ranging and removes the notifier. Results reach other components only as
 * broadcasts; nothing binds to it.
 */
package com.taltevo.android.sdk.bluetooth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taltevo.android.app.actions.EHAction;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Ranges iBeacons around the device and broadcasts each non-empty result as EH_BEACON_ACTION with the
 * beacons under "beacon", until stopped.
 */
public class BluetoothBeaconService extends Service {
    private static final String IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";
    /**
     * With all identifiers null, the region matches every beacon the parser recognises.
     */
    private final Region region = new Region("all-beacons", null, null, null);
    private BeaconManager beaconManager;

    private final RangeNotifier rangeNotifier = new RangeNotifier() {
        @Override
        public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
            // Empty ranging rounds are dropped, so receivers only hear from the service when at
            // least one beacon was seen.
            if (beacons == null || beacons.isEmpty()) {
                return;
            }
            Intent intent = new Intent(EHAction.EH_BEACON_ACTION);
            intent.putParcelableArrayListExtra("beacon", new ArrayList<>(beacons));
            sendBroadcast(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager is one per application, so the parser and notifier added here live on a
        // shared instance.
        beaconManager = BeaconManager.getInstanceForApplication(this);
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(IBEACON_LAYOUT));
        beaconManager.addRangeNotifier(rangeNotifier);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        beaconManager.startRangingBeacons(region);
        // If the system kills the service, it is not restarted until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        beaconManager.stopRangingBeacons(region);
        beaconManager.removeRangeNotifier(rangeNotifier);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
