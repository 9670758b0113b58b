package com.ixtebex.sensor.jump;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects jumps from the accelerometer: a free fall (well under 1 g) followed by a landing
 * (well over 1 g). The flight time t gives the height, h = g * t^2 / 8.
 */
public final class JumpSensor implements SensorEventListener {

    // free fall: under half of 1 g
    private static final float FALL = 0.5f * SensorManager.GRAVITY_EARTH;
    // a landing must follow the last free-fall sample within this gap (ns)
    private static final long GAP = 100000000L;
    // a cycle longer than this (ns) means the rope had stopped: report the flight time instead
    private static final long MAX_CYCLE = 1000000000L;

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private final WorkoutController controller;
    private float landing;
    private long liftOff;
    private long lastFall;
    private long lastLanding;

    public JumpSensor(Context context, WorkoutController controller) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.controller = controller;
        setSensitivity(50);
    }

    public void start() {
        // Clears state from an earlier run, so an old fall cannot pair with a new landing.
        lastFall = 0;
        lastLanding = 0;
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    /** 0..100: the landing threshold goes from 2.5 g down to 1.3 g, so higher counts softer jumps. */
    public void setSensitivity(int sensitivity) {
        // Sensitivity 50 gives 1.9 g. Values outside 0..100 are not clamped and move the threshold
        // past either end.
        landing = (2.5f - sensitivity * 0.012f) * SensorManager.GRAVITY_EARTH;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        // The magnitude, so the phone's orientation does not matter.
        float a = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        long ts = event.timestamp;
        if (a < FALL) {
            // A fall sample more than GAP after the previous one starts a new flight; closer
            // samples continue the same flight and keep liftOff.
            if (ts - lastFall > GAP) {
                liftOff = ts;
            }
            lastFall = ts;
        } else if (a > landing && ts - lastFall <= GAP) {
            long flight = ts - liftOff;
            // On the first jump after start, lastLanding is 0, so the cycle is huge and the flight
            // time is reported instead.
            long cycle = ts - lastLanding;
            lastFall = 0;
            lastLanding = ts;
            float t = flight / 1e9f;
            // h = g * t^2 / 8 in metres, times 1000 for mm
            controller.onJumpEvent(new JumpEvent((int) ((cycle > MAX_CYCLE ? flight : cycle) / 1000000),
                    (int) (SensorManager.GRAVITY_EARTH * t * t * 125)));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
