package com.ixtebex.sensor.jump;

/**
 * One detected jump: its cycle time in ms and its height in mm.
 */
public final class JumpEvent {

    /**
     * Whole milliseconds, truncated.
     */
    public final int duration;
    public final int height;

    public JumpEvent(int duration, int height) {
        this.duration = duration;
        this.height = height;
    }
}
