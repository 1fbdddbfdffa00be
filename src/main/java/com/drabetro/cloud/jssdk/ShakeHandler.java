package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

/**
 * The bridge's shakeEnable: listens to the accelerometer and answers the page once when the device is shaken (an
 * acceleration of more than twice gravity), then stops listening. A device without an accelerometer answers false.
 */
public class ShakeHandler implements SensorEventListener {

    private static final float SHAKE_G = 2f;

    private Activity activity;

    private Handler handler;

    private SensorManager sensorManager;

    public ShakeHandler(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public void enableShake() {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            JsSdkAnswer.send(handler, "shakeEnable", false, null);
            return;
        }
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // At rest the magnitude is about 9.81 m/s², a ratio of 1. A shake needs more than 19.6
        // m/s².
        if (Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH > SHAKE_G) {
            // The listener is removed before answering, so one shake answers the page once.
            // Listening again needs a new shakeEnable.
            sensorManager.unregisterListener(this);
            JsSdkAnswer.send(handler, "shakeEnable", true, null);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
