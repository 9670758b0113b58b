package com.ixtebex.sensor.jump;

/**
 * Receives the jumps a {@link JumpSensor} detects, on the sensor's thread.
 */
public interface WorkoutController {

    /**
     * Called once per detected landing, from JumpSensor.onSensorChanged.
     */
    void onJumpEvent(JumpEvent je);
}
