/*
 * Exercises how a Workout moves through its spec parts, and the plan the engine builds as the
 * score grows. The first test sets three parts that end at 20, 30 and 50 s, then moves the
 * duration forward and back, checking the current and next part, the remaining time, and the error
 * raised past the last part. The second test commits scored workouts through the engine from Host
 * and checks the part count, lengths and zones of each fetched workout.
 */
package com.ixtebex.jumprope.database;

import static org.junit.Assert.*;

import com.ixtebex.jumprope.Host;
import com.ixtebex.jumprope.model.Settings;
import com.ixtebex.jumprope.service.IJumpRopeService;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkoutRulesTest {

    @Test
    public void partPositionAndTimeLeftFollowTheDuration() {
        Workout w = new Workout(1);
        w.setSpecParts(new ArrayList(Arrays.asList(new WorkoutSpecPart(20000, 1),
                new WorkoutSpecPart(30000, 0), new WorkoutSpecPart(50000, 1))));
        w.workoutState = 1;
        // A negative duration counts as before the start: there is no current part, the first part
        // is next, and nothing remains.
        w.setDuration(-3000);
        assertNull(w.currentSpecPart());
        assertEquals(20000, w.nextSpecPart().endTime);
        assertEquals(0, w.getRemainingTime());
        w.setDuration(1500);
        assertEquals(1, w.currentSpecPart().zone);
        assertEquals(19500, w.getRemainingTime()); // 18.5 s left shows as 19 s
        w.setDuration(2000);
        // At 2 s exactly 18 s remain, so no rounding shows.
        assertEquals(18000, w.getRemainingTime());
        w.setDuration(45000); // one part per call: now in the rest part
        assertEquals(30000, w.currentSpecPart().endTime);
        assertTrue(w.hasNextSpecPart());
        assertFalse(w.isLastSpecPart());
        // The next call moves on to the last part, which ends at 50000: 50000 − 46000 = 4000 left.
        w.setDuration(46000);
        assertEquals(4000, w.getRemainingTime());
        assertFalse(w.hasNextSpecPart());
        assertTrue(w.isLastSpecPart());
        // Asking for a part after the last one throws IllegalStateException.
        try {
            w.nextSpecPart();
            fail();
        } catch (IllegalStateException expected) {
        }
        // Past the last end there is no current part and no time left.
        w.setDuration(51000);
        assertNull(w.currentSpecPart());
        assertEquals(0, w.getRemainingTime());
        // Going back to a negative duration makes the first part next again.
        w.setDuration(-1);
        assertEquals(20000, w.nextSpecPart().endTime);
        w.setDuration(1500);
        // In state 2 the remaining time is 0 even in the middle of a part.
        w.workoutState = 2;
        assertEquals(0, w.getRemainingTime());
    }

    @Test
    public void planGrowsWithTheScore() {
        Host.profile();
        IJumpRopeService engine = Host.engine();
        engine.setSettings(new Settings());
        // added score, parts, part length (s), total length (s)
        int[][] steps = {{0, 6, 20, 90}, {2749, 6, 20, 90}, {1, 6, 30, 135}, {7750, 8, 40, 240},
                {1000000, 20, 180, 2700}};
        for (int[] step : steps) {
            Workout w = engine.getNextWorkout();
            if (step[0] > 0) {
                w.actualScore = step[0];
                engine.commitWorkout();
            }
            assertEquals(step[1], w.getSpecPartCount());
            assertEquals(step[2] * 1000, w.getSpecPart(0).endTime);
            assertEquals(step[2] * 1500, w.getSpecPart(1).endTime);
            assertEquals(1, w.getSpecPart(0).zone);
            assertEquals(0, w.getSpecPart(1).zone);
            assertEquals(step[3] * 1000, w.getLastPartEndTime());
        }
    }
}
