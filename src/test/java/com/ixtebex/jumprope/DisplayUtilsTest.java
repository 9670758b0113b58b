/*
 * Checks DisplayUtils' calculations under Robolectric: score and adjusted count, calories, level
 * thresholds, body and recency categories, and formatting. The w helper builds each workout,
 * deriving pace through countPerMinute, so these results also depend on that method.
 */
package com.ixtebex.jumprope;

import static com.ixtebex.jumprope.DisplayUtils.*;
import static org.junit.Assert.assertEquals;

import com.ixtebex.jumprope.database.UserProfile;
import com.ixtebex.jumprope.database.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilsTest {
  private static final long DAY = 86400000L;

  /** A workout of count jumps in jumpTime ms, lasting duration ms, with this average height. */
  private static Workout w(int count, int jumpTime, int duration, int height) {
    Workout w = new Workout(1);
    w.actualJumpCount = count;
    w.actualJumpTime = jumpTime;
    w.actualDuration = duration;
    // Stored as a total, so w(140, ..., 225) puts 31500 here.
    w.actualHeight = height * count;
    w.pace = countPerMinute(count, jumpTime);
    return w;
  }

  @Test
  public void scoreAndAdjustedCount() {
    assertEquals(0, calculateScore(w(0, 0, 60000, 0)));
    assertEquals(100, calculateScore(w(200, 60000, 60000, 400)));
    // half the time jumping (60) with pace 140 (90) and height 225 (85); 110 (70), 100 (46); 50 (30), 300 (100)
    assertEquals(74, calculateScore(w(140, 60000, 120000, 225)));
    assertEquals(62, calculateScore(w(110, 60000, 120000, 100)));
    assertEquals(52, calculateScore(w(50, 60000, 120000, 300)));
    assertEquals(173, calculateAdjustedCount(w(140, 60000, 120000, 225)));
    assertEquals(300, calculateAdjustedCount(w(200, 60000, 60000, 400)));
    assertEquals(0, calculateAdjustedCount(w(0, 0, 60000, 0)));
  }

  @Test
  public void calories() {
    UserProfile p = new UserProfile();
    p.bodyInfo.weight = 70000;
    assertEquals(840, calculateCalories(p, w(6000, 3600000, 3600000, 100)));
    assertEquals(537, calculateCalories(p, w(3600, 1800000, 1800000, 150)));
    assertEquals(0, calculateCalories(p, w(0, 0, 1000, 0)));
  }

  @Test
  public void levels() {
    // Each boundary is tested just below and at the threshold: 49 stays at level 0 and 50 reaches
    // level 1.
    int[] scores = {0, 49, 50, 149, 150, 299, 300};
    int[] levels = {0, 0, 1, 1, 2, 2, 3};
    for (int i = 0; i < scores.length; i++) {
      assertEquals("score " + scores[i], levels[i], calculateLevel(scores[i]));
    }
  }

  @Test
  public void categories() {
    // BMI categories start at 18.5, 25 and 35, each bound inclusive.
    assertEquals("0 1 1 2 2 3", "" + bmiCategory(18.4f) + ' ' + bmiCategory(18.5f) + ' ' + bmiCategory(24.9f)
        + ' ' + bmiCategory(25f) + ' ' + bmiCategory(34.9f) + ' ' + bmiCategory(35f));
    // First argument 0 moves up at 5, 17 and 21; first argument 1 moves up at 13, 24 and 28.
    assertEquals("0 1 1 2 3 0 1 2 3", "" + bodyFatLevel(0, 4) + ' ' + bodyFatLevel(0, 5) + ' ' + bodyFatLevel(0, 16) + ' '
        + bodyFatLevel(0, 17) + ' ' + bodyFatLevel(0, 21) + ' ' + bodyFatLevel(1, 12) + ' ' + bodyFatLevel(1, 13) + ' '
        + bodyFatLevel(1, 24) + ' ' + bodyFatLevel(1, 28));
    assertEquals("0 1 2 3 0 2 3", "" + waistHipLevel(0, 0.64f) + ' ' + waistHipLevel(0, 0.65f) + ' '
        + waistHipLevel(0, 0.8f) + ' ' + waistHipLevel(0, 0.95f) + ' ' + waistHipLevel(1, 0.54f) + ' '
        + waistHipLevel(1, 0.7f) + ' ' + waistHipLevel(1, 0.85f));
    long now = System.currentTimeMillis();
    // One minute short of 15 or 30 days stays in the lower bucket; now is read once, so
    // recencyBucket's own clock must read only slightly later.
    assertEquals("0 1 1 2", "" + recencyBucket(now - 15 * DAY + 60000) + ' ' + recencyBucket(now - 15 * DAY) + ' '
        + recencyBucket(now - 30 * DAY + 60000) + ' ' + recencyBucket(now - 30 * DAY));
  }

  @Test
  public void formats() {
    // 999 ms shows as zero, so partial seconds are dropped.
    assertEquals("00:00:00", formatDuration(999));
    assertEquals("23:59:59", formatDuration(DAY - 1000));
    assertEquals("1d 01:01:01", formatDuration(DAY + 3661000));
    // formatTime leaves out the hours below one hour, unlike formatDuration.
    assertEquals("59:59", formatTime(3599000));
    assertEquals("01:00:00", formatTime(3600000));
    assertEquals("2d 00:00:05", formatTime(2 * DAY + 5000));
    assertEquals("1,234,567", formatNumber(1234567L));
    // 150 jumps in 45 s is 150 * 60000 / 45000 = 200 a minute.
    assertEquals(200, countPerMinute(150, 45000));
  }
}
