/*
 * Robolectric tests for the settings tab, the workout reminder broadcast, the rating prompt on
 * repeated launches and the app's content provider. Each test drives the real activity or provider
 * through the shared test host. Results are checked in the SharedPreferences named settings, the
 * shadow alarm and notification managers, started intents and row counts of the provider's tables.
 * The fields hold the application, its resolver and the alarm shadow, which the helpers use for
 * every query.
 */
package com.ixtebex.jumprope;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAppTest {
  /**
   * Base URI of the provider; a table name is appended to it, and a row id can follow through
   * Uri.withAppendedPath.
   */
  private static final String PROVIDER = "content://com.ixtebex.JumpRopeProvider/";
  /**
   * One day in milliseconds, used to check reminder trigger times.
   */
  private static final long DAY = 86400000L;
  private final Application app = RuntimeEnvironment.getApplication();
  private final ContentResolver cr = app.getContentResolver();
  /**
   * Shadow of the system AlarmManager, read to see which alarm was scheduled last or that none is
   * left.
   */
  private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));

  /**
   * Switches to the tab with the given tag and idles the host before looking up its list by the
   * framework list id.
   */
  private ListView tab(MainActivity a, String tag) {
    a.setCurrentTab(tag);
    Host.idle();
    return (ListView) a.findViewById(android.R.id.list);
  }

  /**
   * Builds a fresh row view from the adapter for a position; an id of 0 returns the whole row, any
   * other id the child with that id, so each call sees state as the adapter binds it.
   */
  private static View row(ListView list, int position, int id) {
    View row = list.getAdapter().getView(position, null, list);
    return id == 0 ? row : row.findViewById(id);
  }

  /**
   * Counts every row of a provider table by querying with no projection or selection, closing the
   * cursor before returning.
   */
  private int count(String table) {
    Cursor c = cr.query(Uri.parse(PROVIDER + table), null, null, null, null);
    int n = c.getCount();
    c.close();
    return n;
  }

  @Test
  public void settingsTab() {
    Host.profile();
    MainActivity a = Host.start(Host.launcher()).get();
    ListView list = tab(a, "settings");
    // Clicking the units checkbox in row 1 switches the summary to imperial units and is later
    // read back as metricUnit false.
    row(list, 1, R.id.checkbox).performClick();
    assertEquals("Feet, inches and pounds", ((TextView) row(list, 1, R.id.summary)).getText().toString());
    // Row 2 is the reminder checkbox, checked at start; turning it off and on again schedules the
    // next alarm four days from now, within a minute.
    CheckBox reminder = (CheckBox) row(list, 2, R.id.checkbox);
    assertTrue(reminder.isChecked());
    reminder.performClick();
    reminder.performClick();
    assertEquals(System.currentTimeMillis() + 4 * DAY, alarms.getNextScheduledAlarm().getTriggerAtMs(), 60000.0);
    // A third click turns the reminder off and leaves no scheduled alarm.
    reminder.performClick();
    assertNull(alarms.getNextScheduledAlarm());
    ((CheckBox) row(list, 3, R.id.checkbox)).performClick();
    // Row 3's countdown checkbox was just unchecked, so the volume bar in row 4 is disabled;
    // progress 30 set on it is still stored as countdownVolume.
    SeekBar volume = (SeekBar) row(list, 4, R.id.seekbar);
    assertFalse(volume.isEnabled());
    volume.setProgress(30);
    ((SeekBar) row(list, 6, R.id.seekbar)).setProgress(70);
    assertEquals("70%", ((TextView) row(list, 6, R.id.curr_value)).getText().toString());

    // Preferences are read after moving to the home tab; each flag is read with default true, so a
    // missing key fails the check as well as a true value.
    tab(a, "home");
    SharedPreferences p = app.getSharedPreferences("settings", 0);
    assertFalse(p.getBoolean("metricUnit", true) || p.getBoolean("workoutReminder", true) || p.getBoolean("workoutCountdown", true));
    assertEquals(30, p.getInt("countdownVolume", 0));
    assertEquals(70, p.getInt("jumpSensitivity", 0));

    // On reopening the tab the volume bar is still disabled, because the countdown setting was
    // kept.
    list = tab(a, "settings");
    assertFalse(((SeekBar) row(list, 4, R.id.seekbar)).isEnabled());
    // Row 7 opens this app's store page; row 8 asks for confirmation, and its positive button must
    // leave the profile, body info, workout and spec tables empty.
    row(list, 7, 0).performClick();
    assertEquals(Uri.parse("market://details?id=com.ixtebex.jumprope"), shadowOf(a).getNextStartedActivity().getData());
    row(list, 8, 0).performClick();
    Host.idle();
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Host.idle();
    for (String table : new String[] {"user_profile", "user_body_info", "workout", "workout_spec"}) {
      assertEquals(table, 0, count(table));
    }
    // After the reset a fragment tagged dialog is present.
    assertNotNull(a.getSupportFragmentManager().findFragmentByTag("dialog"));
  }

  @Test
  public void reminderBroadcast() {
    android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the framework clock = the app's
    // The last workout is three days old; the checks expect notification 1 titled from that date
    // and a next alarm two days from now, five days after the workout, carrying the same workout
    // time.
    long latest = System.currentTimeMillis() - 3 * DAY;
    app.sendBroadcast(new Intent("com.ixtebex.jumprope.workout.reminder").putExtra("latest.workout.time", latest));
    Host.idle();
    Notification n = shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(1);
    String title = shadowOf(n).getContentTitle().toString();
    // The title must hold the day of month of the latest workout, formatted with a leading space.
    assertTrue(title, title.startsWith("No workout since") && title.contains(android.text.format.DateFormat.format(" d", latest)));
    Intent open = shadowOf(n.contentIntent).getSavedIntent();
    assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
    assertEquals(System.currentTimeMillis() + 2 * DAY, next.getTriggerAtMs(), 60000.0);
    assertEquals(latest, shadowOf(next.operation).getSavedIntent().getLongExtra("latest.workout.time", 0));
  }

  @Test
  public void ratePrompt() {
    Host.profile();
    // Fifteen launches with a profile; a new showing rate dialog is expected on exactly the 6th
    // and the 15th, where the neutral button defers it and the positive button opens the store
    // page.
    for (int i = 1; i <= 15; i++) {
      AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
      ActivityController<MainActivity> c = Host.start(Host.launcher());
      AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
      // Comparing with the dialog seen before this launch tells whether this start showed a new
      // one.
      assertEquals("start " + i, i == 6 || i == 15, d != before && d.isShowing());
      if (i == 6) {
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
      } else if (i == 15) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(Uri.parse("market://details?id=com.ixtebex.jumprope"), shadowOf(c.get()).getNextStartedActivity().getData());
      }
      // Each activity is torn down before the next launch.
      c.pause().stop().destroy();
    }
  }

  @Test
  public void contentProvider() {
    // Each pair is a table and one integer column to write into it.
    String[][] tables = {{"user_profile", "gender"}, {"user_body_info", "height"}, {"user_record", "record_value"},
        {"workout", "workout_no"}, {"workout_spec", "zone"}, {"workout_data", "duration_in_ms"},
        {"iap_history", "state"}, {"iap_purchased", "quantity"}};
    // Per table: insert rows 8 and 7, set row 7's column to 2 through its id URI, read it back,
    // delete it, and expect only row 8 to remain.
    for (String[] t : tables) {
      Uri table = Uri.parse(PROVIDER + t[0]);
      ContentValues v = new ContentValues();
      v.put("_id", 8);
      v.put(t[1], 1);
      assertNotNull(cr.insert(table, v));
      v.put("_id", 7);
      assertNotNull(cr.insert(table, v));
      v.put(t[1], 2);
      assertEquals(t[0], 1, cr.update(Uri.withAppendedPath(table, "7"), v, null, null));
      Cursor c = cr.query(Uri.withAppendedPath(table, "7"), new String[] {t[1]}, null, null, null);
      assertEquals(t[0], 1, c.getCount());
      assertTrue(c.moveToFirst());
      assertEquals(2, c.getInt(0));
      c.close();
      assertEquals(1, cr.delete(Uri.withAppendedPath(table, "7"), null, null));
      assertEquals(1, count(t[0]));
    }
    Uri bad = Uri.parse(PROVIDER + "nothing");
    // Query, insert, update and delete on an unknown table must each throw
    // IllegalArgumentException; fail runs only when no exception is thrown.
    for (int op = 0; op < 4; op++) {
      try {
        if (op == 0) cr.query(bad, null, null, null, null);
        else if (op == 1) cr.insert(bad, new ContentValues());
        else if (op == 2) cr.update(bad, new ContentValues(), null, null);
        else cr.delete(bad, null, null);
        fail("op " + op);
      } catch (IllegalArgumentException expected) {
      }
    }
  }
}
