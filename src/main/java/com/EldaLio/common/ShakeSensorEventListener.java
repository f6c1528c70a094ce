package com.EldaLio.common;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.EldaLio.sdk.OkGameSdk;

/**
 * A shake of the device brings the floating entry back.
 */
public class ShakeSensorEventListener implements SensorEventListener {

    // Acceleration on one axis, in m/s², beyond which a movement counts as a shake.
    private static final float SHAKE_THRESHOLD = 17f;

    @Override
    public void onSensorChanged(SensorEvent event) {
        for (float value : event.values) {
            if (Math.abs(value) > SHAKE_THRESHOLD) {
                OkGameSdk.getInstance().sendMessage(OkGameSdk.MSG_SHOW_FLOAT);
                return;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
