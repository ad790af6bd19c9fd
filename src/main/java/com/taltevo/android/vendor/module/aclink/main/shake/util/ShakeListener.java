/*
 * Registers an accelerometer listener as soon as it is constructed and calls one OnShakeListener
 * when two accepted readings differ sharply. Readings are accepted at most once every 70 ms, and
 * each accepted reading becomes the baseline for the next comparison. The callback set through
 * setOnShakeListener is called directly from onSensorChanged. stop unregisters the listener.
 */
package com.taltevo.android.vendor.module.aclink.main.shake.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {

    private Context context;
    private SensorManager sensorManager;
    private Sensor sensor;
    private long lastTime;
    private float lastX;
    private float lastY;
    private float lastZ;

    private OnShakeListener shakeListener;

    public ShakeListener(Context context) {
        this.context = context;

        // Registration happens inside the constructor, so readings can arrive before a caller has
        // attached a callback.
        start();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastTime < 70) {
            // 防止重复回调
            return;
        }
        // Readings skipped by the 70 ms throttle do not update lastX/Y/Z, so each delta covers the
        // whole gap since the last accepted sample.
        lastTime = currentTime;
        float newX = event.values[SensorManager.DATA_X];
        float newY = event.values[SensorManager.DATA_Y];
        float newZ = event.values[SensorManager.DATA_Z];

        float deltaX = newX - lastX;
        float deltaY = newY - lastY;
        float deltaZ = newZ - lastZ;

        lastX = newX;
        lastY = newY;
        lastZ = newZ;

        // Squared distance between successive readings. For example, deltas of (40, 10, 10) give
        // 1600 + 100 + 100 = 1800, which does not pass the strict > 1800 test.
        float delta = deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ;
        float maxDelta = 1800.0F;
        float maxAxisDelta = 1500.0F;
        // Both tests must pass: the total squared jump must exceed 1800, and at least one axis
        // alone must exceed 1500, which is a change of about 38.7 m/s² on that axis.
        if (delta > maxDelta &&
            (deltaX * deltaX > maxAxisDelta || deltaY * deltaY > maxAxisDelta || deltaZ * deltaZ > maxAxisDelta)) {
            //当检测到摇一摇时，回调
            shakeListener.onShake();
        }
    }

    public void setOnShakeListener(OnShakeListener l) {
        this.shakeListener = l;
    }

    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        if (sensorManager != null) {
            //通过传感器的Type获取传感器
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            //注册加速度传感器监听器
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnShakeListener {
        void onShake();
    }
}
