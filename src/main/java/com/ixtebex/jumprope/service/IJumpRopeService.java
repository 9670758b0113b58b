/*
 * Declares the calls an activity makes on the jump rope service: setters for sensitivity,
 * reminder, settings and profile, a ResultReceiver callback, profile access, the latest and next
 * workouts, and starting, aborting or committing a workout.
 */
package com.ixtebex.jumprope.service;

import android.os.ResultReceiver;

import com.ixtebex.jumprope.database.UserProfile;
import com.ixtebex.jumprope.database.Workout;
import com.ixtebex.jumprope.model.Settings;

/** What the activity asks of the jump rope service. */
public interface IJumpRopeService {
    void setJumpSensitivity(int sensitivity);
    void setCallback(ResultReceiver cb);
    void setProfile(UserProfile newProfile);
    void setSettings(Settings newSettings);
    void setWorkoutReminder(boolean enabled);
    boolean isRunning();
    void reset();
    void updateProfile(UserProfile newProfile);
    UserProfile getProfile();
    void saveProfile(UserProfile profile);
    Workout getLatestWorkout();
    Workout getNextWorkout();
    void startWorkout();
    void abortWorkout();
    void commitWorkout();
}
