/*
 * Keeps five user settings in public fields with defaults and copies them to and from the private
 * "settings" SharedPreferences file, one key per field.
 */
package com.ixtebex.jumprope.model;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's settings, kept in SharedPreferences. */
public final class Settings {
    private static final String PREFS = "settings";

    public boolean metricUnit = true;
    public boolean workoutReminder = true;
    public boolean workoutCountdown = true;
    /** 0..100 */
    public int countdownVolume = 50;
    /** 0..100 */
    public int jumpSensitivity = 50;

    public void load(Context context) {
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Each read falls back to the field's current value, so a key never saved keeps the
        // default or whatever was set before load.
        metricUnit = p.getBoolean("metricUnit", metricUnit);
        workoutReminder = p.getBoolean("workoutReminder", workoutReminder);
        workoutCountdown = p.getBoolean("workoutCountdown", workoutCountdown);
        countdownVolume = p.getInt("countdownVolume", countdownVolume);
        jumpSensitivity = p.getInt("jumpSensitivity", jumpSensitivity);
    }

    public void save(Context context) {
        // commit writes synchronously before returning, so a load right after sees these values.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("metricUnit", metricUnit)
                .putBoolean("workoutReminder", workoutReminder)
                .putBoolean("workoutCountdown", workoutCountdown)
                .putInt("countdownVolume", countdownVolume)
                .putInt("jumpSensitivity", jumpSensitivity)
                .commit();
    }
}
