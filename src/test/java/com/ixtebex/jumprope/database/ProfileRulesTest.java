/*
 * Checks the body metrics that UserProfile derives and the save and load round trip of profiles,
 * user records and workouts through the Robolectric application's ContentResolver. The metrics
 * helper builds a profile from whole units, scales them by 1000, recalculates, and joins the six
 * text and level fields into one string so each case is a single assertion. saveAndLoad must run
 * in order: first no active profile exists, then a profile is saved twice, then a record is saved
 * twice, then five workouts are stored and looked up as the latest and the latest completed.
 */
package com.ixtebex.jumprope.database;

import static org.junit.Assert.*;

import android.content.ContentResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {
  private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

  /** The metrics of a body (cm, kg) at an age, as "bmi level fat level waist-hip level". */
  private static String metrics(int gender, int cm, int kg, int waist, int hip, int age) {
    UserProfile p = new UserProfile();
    p.gender = gender;
    // Age 30 in year Y gives birth year Y − 29, the one-year offset these expected strings rely
    // on.
    p.birthYear = Calendar.getInstance().get(Calendar.YEAR) - age + 1;
    // Sizes are given in whole cm and kg and stored times 1000, so 180 cm becomes 180000, the
    // height the default profile reports in saveAndLoad.
    p.bodyInfo.height = cm * 1000;
    p.bodyInfo.weight = kg * 1000;
    p.bodyInfo.waist = waist * 1000;
    p.bodyInfo.hip = hip * 1000;
    p.recalculateMetrics();
    return p.bmiText + " " + p.bmiLevel + " " + p.fatText + " " + p.fatLevel + " " + p.waistHipText + " " + p.waistHipLevel;
  }

  @Test
  public void recalculateMetrics() {
    // 70 kg / 1.80² ≈ 21.6, and a waist of 70 over a hip of 100 gives 0.70.
    assertEquals("21.6 1 20% 1 0.70 2", metrics(1, 180, 70, 70, 100, 30));
    // 80 / 1.75² ≈ 26.1, and 95 / 100 = 0.95.
    assertEquals("26.1 2 25% 3 0.95 3", metrics(0, 175, 80, 95, 100, 40));
    // A waist larger than the hip still gives a plain ratio above 1, and it has the same level as
    // 0.95.
    assertTrue(metrics(0, 175, 80, 105, 100, 40).endsWith(" 1.05 3"));
  }

  @Test
  public void saveAndLoad() {
    // With an empty store there is no active profile, so loadActive returns false.
    assertFalse(new UserProfile().loadActive(cr));
    UserProfile p = new UserProfile();
    p.setDefaults();
    p.nickname = "Ann";
    p.save(cr);
    // The second save is expected to update the same profile, because the loaded one has p's uid
    // and the later score of 150.
    p.totalScore = 150;
    p.save(cr);
    UserProfile q = new UserProfile();
    assertTrue(q.loadActive(cr));
    assertEquals(p.uid + " Ann 150 180000 21.6", q.uid + " " + q.nickname + " " + q.totalScore + " " + q.bodyInfo.height + " " + q.bmiText);

    UserRecord r = new UserRecord(2);
    r.uid = p.uid;
    r.srcWorkout = 4;
    r.value = 150;
    r.save(cr);
    r.value = 180;
    // Saving index 2 again keeps the later value, 180.
    r.save(cr);
    UserRecordHelper h = new UserRecordHelper();
    h.loadRecords(cr, p.uid);
    // Index 5 was never saved, yet it is expected to carry the uid with value 0.
    assertEquals("180 4 " + p.uid + " 0", h.records[2].value + " " + h.records[2].srcWorkout + " " + h.records[5].uid + " " + h.records[5].value);

    // Each row is {uid, workoutState, actualDate}. The third row belongs to another uid and has
    // the largest date, and the last row has state 0 and date 0.
    long[][] rows = {{p.uid, 3, 2000}, {p.uid, 3, 3000}, {p.uid + 1, 3, 9000}, {p.uid, 3, 1000}, {p.uid, 0, 0}};
    for (int i = 0; i < rows.length; i++) {
      Workout w = new Workout(rows[i][0]);
      w.workoutNo = i + 1;
      w.workoutState = (int) rows[i][1];
      w.actualDate = rows[i][2];
      w.actualJumpCount = 150;
      w.actualJumpTime = 45000;
      w.save(cr);
    }
    Workout w = new Workout(p.uid);
    assertTrue(w.loadLatestByUid(cr, p.uid));
    // Number 5 wins although its date is 0, so "latest" here does not follow actualDate.
    assertEquals(5, w.workoutNo);
    assertTrue(w.loadLatestCompletedByUid(cr, p.uid));
    // Among this uid's state-3 rows, number 2 with date 3000 is expected, not the other uid's
    // 9000. Pace 200 is 150 jumps in 45 s, scaled to a minute.
    assertEquals("2 3000 200", w.workoutNo + " " + w.actualDate + " " + w.pace);
    // uid + 2 has no workouts.
    assertFalse(w.loadLatestByUid(cr, p.uid + 2));
  }
}
