/*
 * Turns raw workout and body figures into display values: category levels from fixed limit tables,
 * a 0 to 100 workout score and the jump count adjusted by it, calories, a level from total score,
 * formatted numbers and clock strings, and downscaled avatar bitmaps. loadAvatar tries
 * decodeSampledBitmap first and falls back to a bundled drawable sampled by the same rule. The one
 * piece of shared state is an integer NumberFormat built once at class load.
 */
package com.ixtebex.jumprope;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.util.Log;

import com.ixtebex.jumprope.database.UserProfile;
import com.ixtebex.jumprope.database.Workout;

import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Calendar;

public final class DisplayUtils {

  public static int bmiCategory(float bmiValue) {
    // Effective mapping: under 18.5 gives 0, under 25 gives 1, under 35 gives 2, otherwise 3 (NaN
    // included, since every comparison fails); 27 gives 2 and 37 gives 3.
    return (bmiValue < 18.5f) ? 0 : ((bmiValue < 25f) ? 1 : (bmiValue < 30) ? 2 : (bmiValue < 35f) ? 2 : (bmiValue < 40) ? 3 : 3);
  }

  private static final NumberFormat numberFormat;
  static {
    numberFormat = NumberFormat.getIntegerInstance();
    numberFormat.setGroupingUsed(true);
  }

  public static String formatNumber(long number) {
    return numberFormat.format(number);
  }

  public static String formatThousandths(long thousandths) {
    // Integer division truncates toward zero before formatting, so 1999 shows as 1.
    return numberFormat.format(thousandths / 1000);
  }

  public static int calculateLevel(int totalScore) {
    // totalScore/25 is integer division. Level n starts at 25*n*(n+1) points because
    // sqrt(n*(n+1)+0.25) is n+0.5, so 50 gives level 1 and 150 gives level 2. Scores of -25 or
    // less make the root NaN, which casts to 0.
    return (int) ((float) Math.sqrt(totalScore/25+0.25f) - 0.5);
  }

  // count scaled to one minute; 0 when there is no duration
  public static int countPerMinute(int count, int durationMillis) {
    // Long arithmetic keeps the product from overflowing int; 150 jumps in 90000 ms give 100, and
    // remainders are truncated.
    return durationMillis > 0 ? (int) (count * 60000L / durationMillis) : 0;
  }

  private static final int [][] bodyFatLimits = {
    { 5, 13, 17, 21, 25},
    {13, 20, 24, 28, 31},
  };
  public static int bodyFatLevel(int gender, int fatPercent) {
    int k = gender == 0 ? 0 : 1;
    // Row 0 serves gender 0 and row 1 any other value. Effective result: under column 0 gives 0,
    // under column 2 gives 1, under column 3 gives 2, otherwise 3; for row 0, 15 gives 1 and 22
    // gives 3.
    return (fatPercent < bodyFatLimits[k][0])
        ? 0
        : ((fatPercent < bodyFatLimits[k][1] || fatPercent < bodyFatLimits[k][2])
            ? 1
            : ((fatPercent < bodyFatLimits[k][3])
                ? 2 : ((fatPercent < bodyFatLimits[k][4]) ? 3 : 3)));
  }

  /**
   * Weights time spent jumping by 0.5, pace by 0.4 and mean jump height by 0.1, then truncates and
   * clamps to 0..100; a workout with no jumps scores 0.
   */
  public static int calculateScore(Workout w) {
    int t1 = 0;    // skip time
    int t2 = 0;    // pace
    int t3 = 0;    // jump height
    int score = 100;

    if (w.actualJumpCount > 0) {
      // Jumping share of the duration as a percentage times 6/5, so 50000 of 60000 ms gives 100. A
      // zero actualDuration makes the float division infinite, which casts to Integer.MAX_VALUE
      // and is clamped to 100 below.
      t1 = (int) ((float) w.actualJumpTime / w.actualDuration * 100f * 6f/5f);
      // Piecewise pace subscore in integer math: 160 or more gives 100, 140 gives 90, 110 gives
      // 70, 50 gives 30.
      t2 = w.pace >= 160 ? 100
          : (w.pace >= 120
            ? (80 + (w.pace - 120) * 20/40)
            : (w.pace >= 100
              ? (60 + (w.pace - 100) * 20/20)
              : (w.pace * 60/100)));
      // Mean height per jump, by integer division: above 300 gives 100, 240 gives 70 + 90*30/150 =
      // 88, and 75 gives 35.
      t3 = (w.actualHeight / w.actualJumpCount) > 300 ? 100
          : ((w.actualHeight / w.actualJumpCount) >= 150
            ? (70 + (w.actualHeight / w.actualJumpCount - 150) * 30/150)
            : ((w.actualHeight / w.actualJumpCount) * 70/150));

      // For example t1 100, t2 90 and t3 88 give 50 + 36 + 8.8 = 94.8, truncated to 94.
      score = (int) (t2 * 0.4f + t3 * 0.1f + t1 * 0.5f);
      if (score > 100) {
        score = 100;
      } else if (score < 0) {
        score = 0;
      }
    } else {
      score = 0;
    }
    return score;
  }

  public static int calculateAdjustedCount(Workout w) {
    // The factor is 1 + (score - 50)/100, so score 100 turns 200 jumps into 300 and score 0 turns
    // them into 100; counts of zero or less pass through unchanged.
    int adjustedCount = w.actualJumpCount > 0
            ? (int) (w.actualJumpCount * (1f + (calculateScore(w) - 50) / 100f))
            : w.actualJumpCount;
    return adjustedCount;
  }

  public static int calculateCalories(UserProfile profile, Workout w) {
    if (w.actualJumpCount == 0) return 0;
    int height = w.actualHeight / w.actualJumpCount;
    float energyHeight = 0.4f;
    int rate = w.pace;
    int speed = 100;
    float energySpeed = 0.4f;
    // METs start at 12 at pace 100 and height 100, then move by 0.048 for each unit away from those
    // values. For example, pace 120 at height 100 gives 12.96.
    float mets = (rate - speed) * energySpeed * 12 / 100 + 12 + (height - 100) * energyHeight * 12 / 100;
    float userWeightKg = profile.bodyInfo.weight / 1000f;
    int duration = w.actualJumpTime;
    // METs times weight/1000 times jumping hours (jump time, not total duration); 12 METs, weight
    // 60000 and 1,800,000 ms give 12 * 60 * 0.5 = 360.
    return (int) (mets * userWeightKg * duration / 3600000f);
  }

  private static final float [][] waistHipLimits = {
    {0.65f, 0.80f, 0.95f},
    {0.55f, 0.70f, 0.85f},
  };
  public static int waistHipLevel(int gender, float ratio) {
    int k = gender == 0 ? 0 : 1;
    // Rows are picked by gender as in bodyFatLevel; for gender 0 a ratio of 0.9 falls below the
    // third limit and gives 2.
    return (ratio < waistHipLimits[k][0])
        ? 0
        : ((ratio < waistHipLimits[k][1])
            ? 1
            : (ratio < waistHipLimits[k][2] ? 2 : 3));
  }

  /**
   * A bounds-only pass comes first, then a pixel pass on a reopened stream, because the first
   * stream has been consumed. Any exception is logged and null is returned.
   */
  private static Bitmap decodeSampledBitmap(Context context, Uri bitmapUri, int width, int height) {
    Bitmap result = null;
    try {
      ContentResolver cr = context.getContentResolver();
      Options options = new Options();
      options.inJustDecodeBounds = true;
      InputStream in = cr.openInputStream(bitmapUri);
      BitmapFactory.decodeStream(in, null, options);
      in.close();

      // Calculate inSampleSize
      {
        int sampleSize = 1;
        // Doubles while one more halving would still cover the target: 1000x800 into 200x200 stops
        // at 4 because 1000/4/2 = 125 is under 200, which decodes to 250x200.
        while (options.outWidth / sampleSize / 2 >= (width)
            && options.outHeight / sampleSize / 2 >= (height)) {
          sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
      }

      {
        Options options2 = new Options();
        options2.inSampleSize = options.inSampleSize;
        InputStream in2 = cr.openInputStream(bitmapUri);
        result = BitmapFactory.decodeStream(in2, null, options2);
        in2.close();
      }
    } catch (Exception e) {
      Log.e("RingMate", "DisplayUtils: decode bitmap[" + bitmapUri + "] error: "
          + e.getMessage());
    }
    return result;
  }

  /**
   * Falls back to a drawable chosen by gender (0 picks the first) when the URI is null or fails to
   * decode.
   */
  public static Bitmap loadAvatar(Context context, Uri avatarUri, int width, int height, int gender) {
    Bitmap result = null;
    if (avatarUri != null) {
      result = decodeSampledBitmap(context, avatarUri, width, height);
    }
    if (result == null) {
      int avatarResourceId = gender == 0
          ? R.drawable.gus_avatar_male
          : R.drawable.gus_avatar_female;
      
      Options options = new Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeResource(context.getResources(), avatarResourceId, options);

      // Calculate inSampleSize
      {
        // R.drawable.gus_avatar_male or R.drawable.gus_avatar_female
        int sampleSize = 1;
        while (options.outWidth / sampleSize / 2 >= (width)
            && options.outHeight / sampleSize / 2 >= (height)) {
          sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
      }

      {
        Options options2 = new Options();
        options2.inSampleSize = options.inSampleSize;
        result = BitmapFactory.decodeResource(context.getResources(), avatarResourceId, options2);
      }
    }
    return result;
  }

  /**
   * Truncates to whole seconds: 90061000 ms gives 1d 01:01:01, and anything under a day gives
   * plain HH:MM:SS.
   */
  public static String formatDuration(long millis) {
    String s;
    long seconds = millis / 1000;
    long days = seconds / (24 * 3600);
    if (days == 0) {
      s = String.format("%02d:%02d:%02d", (seconds % (24 * 3600)) / 3600, (seconds % 3600) / 60, seconds % 60);
    } else {
      s = String.format("%dd %02d:%02d:%02d", days, (seconds % (24 * 3600)) / 3600, (seconds % 3600) / 60, seconds % 60);
    }
    return s;
  }

  /**
   * Drops the hours field under one hour, so 125000 ms gives 02:05.
   */
  public static String formatTime(long millis) {
    String s;
    long seconds = millis / 1000;
    long days = seconds / (24 * 3600);
    long hours = seconds / 3600;
    if (hours == 0) {
      s = String.format("%02d:%02d", (seconds % 3600) / 60, seconds % 60);
    } else if (days == 0) {
      s = String.format("%02d:%02d:%02d", (seconds % (24 * 3600)) / 3600, (seconds % 3600) / 60, seconds % 60);
    } else {
      s = String.format("%dd %02d:%02d:%02d", days, (seconds % (24 * 3600)) / 3600, (seconds % 3600) / 60, seconds % 60);
    }
    return s;
  }

  /**
   * Counts whole days elapsed: under 15 gives 0, under 30 gives 1, otherwise 2; a future timestamp
   * counts as negative days and gives 0.
   */
  public static int recencyBucket(long timestamp) {
    Calendar curDate = Calendar.getInstance();
    long now = curDate.getTimeInMillis();
    int duration = (int) ((now - timestamp) / (24 * 3600000));
    return (duration < 15) ? 0 : ((duration < 30) ? 1 : 2);
  }


}
