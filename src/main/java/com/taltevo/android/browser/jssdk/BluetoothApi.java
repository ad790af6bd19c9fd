/*
 * Lets a page scan for beacons. searchBluetooth stores the page's callback under a fresh id, saves
 * that id in preferences as "js_context_id", and starts BluetoothBeaconService once permission and
 * Bluetooth allow it. The service's results arrive as an EH_BEACON_ACTION broadcast, and the
 * receiver turns each beacon into JSON with the current compass heading from the accelerometer and
 * magnetometer. It then hands the list to the callback whose id was saved. The constructor
 * registers the receiver and the EventBus subscription, and onRecycle removes them and stops the
 * service and the sensors.
 */
package com.taltevo.android.browser.jssdk;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.browser.event.PermissionCallbackEvent;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.sdk.bluetooth.BluetoothBeaconService;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.utils.PermissionUtils;

import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BluetoothApi extends ApiWrapper {

    private BluetoothAdapter bluetoothAdapter;
    private AlertDialog unsupportedDialog;
    private AlertDialog requireBluetoothDialog;
    /**
     * Registered in the constructor and unregistered in onRecycle, so it listens for the feature's
     * whole life.
     */
    private BeaconBroadcastReceiver beaconReceiver = new BeaconBroadcastReceiver();
    /**
     * Set whenever the service is started, so onRecycle can stop it.
     */
    private Intent serviceIntent;

    /**
     * Fetched on the first beacon broadcast and null until then.
     */
    SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;

    /**
     * Latest accelerometer and magnetometer readings, all zero until the first sensor event.
     */
    float[] accelValues = new float[3];
    float[] magnetValues = new float[3];

    /**
     * Latest azimuth in degrees, refreshed on each sensor event and again for each beacon.
     */
    private float heading;

    public BluetoothApi(FeatureProxy proxy) {
        super(proxy);
        getContext().registerReceiver(beaconReceiver, createBeaconFilter());
        // onPermissionCallbackEvent resumes a search once location is granted.
        EventBus.getDefault().register(this);
    }

    SensorEventListener sensorListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int arg1) {

        }

        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                // Keeps the event's own value arrays and recomputes the heading from whichever
                // readings are newest.
                magnetValues = event.values;
            }
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelValues = event.values;
            }
            heading = computeHeading();
        }
    };

    private float computeHeading() {
        float[] values = new float[3];
        float[] R1 = new float[9];
        // Builds the rotation matrix from gravity and the magnetic field; getOrientation then
        // gives azimuth, pitch and roll in radians.
        SensorManager.getRotationMatrix(R1, null, accelValues, magnetValues);
        SensorManager.getOrientation(R1, values);
        // Only the azimuth is returned, in degrees, so π/2 radians becomes 90.
        values[0] = (float) Math.toDegrees(values[0]);
        String s = values[0] + "";
        values[1] = (float) Math.toDegrees(values[1]);
        values[2] = (float) Math.toDegrees(values[2]);
        ELog.d("aaa", values[0] + "," + values[1] + "," + values[2]);
        return values[0];
    }

    private void showBluetoothRequiredDialog() {
        // Built once and reused on later calls; confirming it finishes the activity.
        if (requireBluetoothDialog == null) {
            requireBluetoothDialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.dialog_title_hint).setMessage(R.string.js_bluetooth_require_bluetooth_open)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getActivity().finish();
                        }
                    }).create();
        }
        requireBluetoothDialog.show();
    }

    private void showUnsupportedDialog() {
        // Same pattern: created on first use, shown again on later calls, and its button finishes
        // the activity.
        if (unsupportedDialog == null) {
            unsupportedDialog = new AlertDialog.Builder(getContext()).setTitle(R.string.dialog_title_hint)
                    .setMessage(R.string.js_bluetooth_unsupport)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getActivity().finish();
                        }
                    }).create();
        }
        unsupportedDialog.show();
    }

    IntentFilter createBeaconFilter() {

        final IntentFilter filter = new IntentFilter();
        filter.addAction(EHAction.EH_BEACON_ACTION);
        return filter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionCallbackEvent(PermissionCallbackEvent event) {
        if (event == null) {
            return;
        }
        // Falls back to 0 when no id was saved; otherwise it resumes with the id searchBluetooth
        // stored before requesting permission.
        int contextId = BasePreferences.getInt(getContext(), "js_context_id", 0);
        startBeaconService(contextId);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void searchBluetooth(JsContext jsContext) {
        // Before Android 6.0, location is granted at install, so the scan starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int id = contextIdGenerator();
            newJsContext(id, jsContext, "option_bluetooth");
            startBeaconService(id);
            return;
        }

        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            // The callback is stored and its id saved here. The scan resumes from
            // onPermissionCallbackEvent with the id saved in preferences.
            int id = contextIdGenerator();
            newJsContext(id, jsContext, "option_bluetooth");
            BasePreferences.saveInt(getContext(), "js_context_id", id);
            ActivityCompat.requestPermissions(getActivity(),
                    PermissionUtils.PERMISSION_LOCATION, 1);
        } else {
            int id = contextIdGenerator();
            newJsContext(id, jsContext, "option_bluetooth");
            startBeaconService(id);
        }
    }

    @Override
    protected void onRecycle() {
        // super runs first, so pending callbacks are failed before the receiver and service that
        // feed them are torn down.
        super.onRecycle();
        EventBus.getDefault().unregister(this);

        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }

        if (beaconReceiver != null) {
            getContext().unregisterReceiver(beaconReceiver);
        }

        if (serviceIntent != null) {
            getContext().stopService(serviceIntent);
        }

        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }

    }

    private void startBeaconService(int jsContextId) {

        // Beacon scanning needs Bluetooth LE, which arrives with API 18; older devices only get
        // the unsupported dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            showUnsupportedDialog();
            return;
        }

        try {
            // When BeaconManager reports Bluetooth available, the service starts directly;
            // otherwise the code first tries to switch the adapter on.
            if (BeaconManager.getInstanceForApplication(ModuleApplication.getApplication()).checkAvailability()) {
                serviceIntent = new Intent(getContext(), BluetoothBeaconService.class);
                getContext().startService(serviceIntent);
                // The id is saved every time the service starts, so the receiver delivers results
                // to the latest request.
                BasePreferences.saveInt(getContext(), "js_context_id", jsContextId);
            } else {
                BluetoothManager manager = (BluetoothManager) getContext().getSystemService(
                        Context.BLUETOOTH_SERVICE
                );
                bluetoothAdapter = manager.getAdapter();
                if (bluetoothAdapter != null) {
                    if (!bluetoothAdapter.isEnabled()) {
                        // enable() returns false when the switch-on can't begin, and the user is
                        // then told Bluetooth is required.
                        if (bluetoothAdapter.enable()) {
                            serviceIntent = new Intent(getContext(), BluetoothBeaconService.class);
                            BasePreferences.saveInt(getContext(), "js_context_id", jsContextId);
                            getContext().startService(serviceIntent);
                        } else {
                            showBluetoothRequiredDialog();
                        }
                    } else {
                        serviceIntent = new Intent(getContext(), BluetoothBeaconService.class);
                        BasePreferences.saveInt(getContext(), "js_context_id", jsContextId);
                        getContext().startService(serviceIntent);
                    }
                } else {
                    // A device with no Bluetooth adapter also gets the required dialog.
                    showBluetoothRequiredDialog();
                }
            }
        } catch (RuntimeException e) {
            // Any RuntimeException from the availability checks is treated as unsupported
            // hardware.
            showUnsupportedDialog();
        }
    }

    class BeaconBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (EHAction.EH_BEACON_ACTION.equals(action)) {

                // Each broadcast carries the service's beacon list under the "beacon" extra.
                List<Beacon> beacons = intent.getParcelableArrayListExtra("beacon");
                if (beacons.size() > 0) {
                    ELog.d("tag", beacons.get(0).getId1() + "<><>" + beacons.get(0).getTxPower() + "<><>" + beacons.get(0).getId2() + "<><>" + beacons.get(0).getId3() + "<><>" + beacons.get(0).getBeaconTypeCode() + "<><>" + beacons.get(0).getBluetoothName() + "<><>" + beacons.get(0).getDistance() + "<><>" + beacons.get(0).getRssi());
                }

                JSONArray bluetoothInfos = new JSONArray();
                JSONObject temp = new JSONObject();
                // Sensors are looked up only once, on the first broadcast.
                if (sensorManager == null) {
                    sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
                    accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                }

                for (int i = 0; i < beacons.size(); i++) {
                    JSONObject bluetoothInfo = new JSONObject();

                    // Listeners are registered here, so heading readings only start after beacons
                    // are seen.
                    sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
                    sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);

                    // Recomputed from the latest stored readings, so each entry carries the
                    // current heading.
                    heading = computeHeading();

                    // Proximity is always 0, accuracy carries the estimated distance, and uuid,
                    // major and minor come from the beacon's first, second and third identifiers.
                    bluetoothInfo.put("proximity", 0);
                    bluetoothInfo.put("uuid", beacons.get(i).getId1());
                    bluetoothInfo.put("major", beacons.get(i).getId2());
                    bluetoothInfo.put("accuracy", beacons.get(i).getDistance());
                    bluetoothInfo.put("heading", heading);
                    bluetoothInfo.put("minor", beacons.get(i).getId3());
                    bluetoothInfo.put("rssi", beacons.get(i).getRssi());
                    bluetoothInfos.put(bluetoothInfo);
                }
                // The page receives {"bluetoothInfos":[...]}, one object per beacon in broadcast
                // order.
                temp.put("bluetoothInfos", bluetoothInfos);

                int id = BasePreferences.getInt(getContext(), "js_context_id", 0);
                // 0 means no request was saved, so the results are dropped.
                if (id == 0) {
                    return;
                }

                JsContext jsContext = getJsContext(id);
                if (jsContext == null) {
                    return;
                }

                String optionKey = getOption(id);
                // Only a callback stored for a Bluetooth search gets the results; any other option
                // under the same id is ignored.
                if (optionKey.equals("option_bluetooth")) {
                    jsContext.executeBluetoothJS(temp.toString());
                }
            }
        }
    }
}
