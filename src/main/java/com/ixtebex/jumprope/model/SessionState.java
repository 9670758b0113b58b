package com.ixtebex.jumprope.model;

import com.ixtebex.jumprope.database.UserProfile;
import com.ixtebex.jumprope.database.UserRecord;
import com.ixtebex.jumprope.database.UserRecordHelper;
import com.ixtebex.jumprope.database.Workout;

/**
 * The data of one session: the user profile, the latest finished workout, the workout being run
 * or planned next, and the personal records.
 */
public final class SessionState {
    public final UserProfile profile = new UserProfile();
    public final Workout latestWorkout = new Workout(-1);
    public final Workout nextWorkout = new Workout(-1);
    public final UserRecordHelper records = new UserRecordHelper();

    /** True once the profile has been saved, that is, it has a uid. */
    public boolean hasProfile() {
        // A uid of -1 means the profile was never saved.
        return profile.uid != -1;
    }

    /** Clears everything back to the state of a new session, keeping the same objects. */
    public void reset() {
        // The fields are final and reset in place, so holders of these objects see the cleared
        // data.
        profile.clear();
        latestWorkout.reset();
        // The user id is set back to -1 as well, so neither workout stays tied to the previous
        // user.
        latestWorkout.userId = -1;
        nextWorkout.reset();
        nextWorkout.userId = -1;
        for (UserRecord record : records.records) {
            record.clear();
        }
    }
}
