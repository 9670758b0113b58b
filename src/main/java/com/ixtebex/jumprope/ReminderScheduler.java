/*
 * Sets one wake-up alarm that broadcasts a workout reminder action, carrying the latest workout
 * time, delay milliseconds from now.
 */
package com.ixtebex.jumprope;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class ReminderScheduler {
  public static void scheduleReminder(Context context, long latestWorkoutTime, long delay) {
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Intent intent = new Intent("com.ixtebex.jumprope.workout.reminder");
    intent.putExtra("latest.workout.time", latestWorkoutTime);
    // The same action and request code yield the same PendingIntent, and FLAG_UPDATE_CURRENT
    // refreshes its extra, so cancel followed by set leaves one pending reminder.
    PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    am.cancel(pi);    // cancel old alarm
    long start = System.currentTimeMillis() + delay;
    am.set(AlarmManager.RTC_WAKEUP, start, pi);    // schedule the reminder
  }
}
