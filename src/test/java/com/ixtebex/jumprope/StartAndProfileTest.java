/*
 * Each test starts MainActivity through the shared host and checks what it shows and stores: tab
 * widgets and the current pager page, the order of setup dialogs, formatted home figures and
 * indicator levels, and provider rows after edits. The helpers reach the TabHost as the
 * grandparent of the tab widget and the busy view as the TabHost's parent, take the latest dialog
 * from the dialog shadow, and return provider cursors already moved to their first row. Tests that
 * need a stored profile create it with Host.profile before starting the activity.
 */
package com.ixtebex.jumprope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixtebex.app.fragment.InProgressSupportView;
import com.ixtebex.jumprope.database.UserProfile;
import com.ixtebex.jumprope.database.Workout;
import com.ixtebex.jumprope.model.Settings;
import com.ixtebex.jumprope.service.JumpRopeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/** Jobs 1-6: start, first-run setup, home tab, avatar, body measurements, body-info gadget. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAndProfileTest {
  /**
   * Provider base URI; rows appends the table name to it.
   */
  private static final String DB = "content://com.ixtebex.JumpRopeProvider/";

  /**
   * android.R.id.tabs is the tab widget, two levels below its TabHost, so two getParent calls
   * reach it.
   */
  private static TabHost tabs(Activity a) {
    return (TabHost) a.findViewById(android.R.id.tabs).getParent().getParent();
  }

  /**
   * The TabHost's parent is an InProgressSupportView; this reports whether it is in progress.
   */
  private static boolean locked(Activity a) {
    return ((InProgressSupportView) tabs(a).getParent()).isInProgress();
  }

  /**
   * Latest dialog from the shadow, cast to AlertDialog; it may already be closed, so tests check
   * isShowing where that matters.
   */
  private static AlertDialog dialog() {
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  /**
   * Clicks one button of the latest dialog and idles, so the next dialog or saved data is in place
   * before the asserts.
   */
  private static void click(int button) {
    dialog().getButton(button).performClick();
    Host.idle();
  }

  /**
   * Queries with a raw where clause and moves to the first row so callers read columns at once;
   * callers that may get no rows use only getCount.
   */
  private static Cursor rows(Activity a, String table, String where) {
    Cursor c = a.getContentResolver().query(Uri.parse(DB + table), null, where, null, null);
    c.moveToFirst();
    return c;
  }

  private static String text(View v) {
    return ((TextView) v).getText().toString();
  }

  /**
   * Reads the drawable level of an indicator image.
   */
  private static int level(Activity a, int id) {
    return ((ImageView) a.findViewById(id)).getDrawable().getLevel();
  }

  /** A profile whose body info was last updated 3 days ago. */
  private static UserProfile oldBodyInfo() {
    // The older date is saved through the engine before the activity starts; the home test expects
    // the span text for it.
    UserProfile p = Host.profile();
    p.bodyInfo.setUpdateDateMillis(System.currentTimeMillis() - 3 * DateUtils.DAY_IN_MILLIS);
    Host.engine().saveProfile(p);
    return p;
  }

  @Test
  public void startShowsTabsBindsServiceAndResumesWorkout() {
    Host.profile();
    // Started with the workout.resume action, the activity must open on the workout tab, pager
    // page 1, and start JumpRopeService.
    ActivityController<MainActivity> c = Host.start(new Intent("workout.resume"));
    MainActivity a = c.get();
    String[] labels = {"Home", "Workout", "Settings"};
    int[] icons = {R.drawable.ic_tab_home, R.drawable.ic_tab_workout, R.drawable.ic_tab_settings};
    for (int i = 0; i < 3; i++) {
      View tab = tabs(a).getTabWidget().getChildAt(i);
      assertEquals(labels[i], text(tab.findViewById(android.R.id.title)));
      assertTrue(((BitmapDrawable) ((ImageView) tab.findViewById(android.R.id.icon)).getDrawable()).getBitmap()
          .sameAs(((BitmapDrawable) a.getResources().getDrawable(icons[i])).getBitmap()));
      // Each tab is 60 dp high, converted to pixels with the display density and truncated to int.
      assertEquals((int) (60 * a.getResources().getDisplayMetrics().density), tab.getHeight());
    }
    assertEquals("workout", tabs(a).getCurrentTabTag());
    // The pager is the third child of the TabHost's first child; its page follows the selected
    // tab.
    assertEquals(1, ((ViewPager) ((ViewGroup) tabs(a).getChildAt(0)).getChildAt(2)).getCurrentItem());
    assertEquals(JumpRopeService.class.getName(),
        shadowOf(a).getNextStartedService().getComponent().getClassName());
    assertFalse(locked(a));
    // Stopping and starting shows the in-progress state, which clears once the host idles.
    c.stop().start();
    assertTrue(locked(a));
    Host.idle();
    assertFalse(locked(a));
    tabs(a).getTabWidget().getChildAt(0).performClick();
    assertEquals(0, ((ViewPager) ((ViewGroup) tabs(a).getChildAt(0)).getChildAt(2)).getCurrentItem());
    // A new resume intent brings back the workout tab after the home tab was chosen.
    c.newIntent(new Intent("workout.resume"));
    assertEquals("workout", tabs(a).getCurrentTabTag());
  }

  @Test
  public void firstRunWizardSavesProfileAndPlansWorkout() {
    // With no profile stored, the first start shows the dsm dialog; its neutral button finishes
    // the activity.
    MainActivity a = Host.start(Host.launcher(), false).get();
    assertEquals(a.getString(R.string.dsm_title), shadowOf(dialog()).getTitle());
    click(AlertDialog.BUTTON_NEUTRAL);
    assertTrue(a.isFinishing());
    // The second start opens the wizard's introduction page with its positive button hidden, and
    // the tabs stay locked.
    ActivityController<MainActivity> c = Host.start(Host.launcher());
    a = c.get();
    assertTrue(locked(a));
    assertEquals(a.getString(R.string.wdp_introduction_title), shadowOf(dialog()).getTitle());
    assertEquals(View.INVISIBLE, dialog().getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
    click(AlertDialog.BUTTON_NEGATIVE);
    // rebuilt by the system (a rotation), the activity starts the wizard anew in place of its open page
    c.recreate();
    Host.idle();
    a = c.get();
    assertEquals(a.getString(R.string.wdp_introduction_title), shadowOf(dialog()).getTitle());
    click(AlertDialog.BUTTON_NEGATIVE);
    // The button sequence walks the pages as the asserted titles show; the age of 30 typed next is
    // later read as a birth year of the current year minus 29.
    dialog().findViewById(com.ixtebex.R.id.choice_off).performClick();
    click(AlertDialog.BUTTON_NEGATIVE);
    assertEquals(a.getString(R.string.wdp_edit_age), shadowOf(dialog()).getTitle());
    click(AlertDialog.BUTTON_POSITIVE);
    assertEquals(a.getString(R.string.wdp_edit_gender), shadowOf(dialog()).getTitle());
    click(AlertDialog.BUTTON_NEGATIVE);
    ((EditText) dialog().findViewById(com.ixtebex.R.id.age_text)).setText("30");
    // Pages 3 to 7 each advance with the negative button while the tabs stay locked; on page 4 the
    // metric toggle shows the default height in feet and inches.
    for (int page = 3; page <= 7; page++) {
      assertTrue(locked(a));
      if (page == 4) {
        dialog().findViewById(com.ixtebex.R.id.metric_toggle).performClick();
        assertEquals("5' 10.9\"", text(dialog().findViewById(com.ixtebex.R.id.value_text)));
      }
      click(AlertDialog.BUTTON_NEGATIVE);
    }
    assertFalse(dialog().isShowing());
    assertFalse(locked(a));
    Cursor p = rows(a, "user_profile", "account_state=1");
    assertEquals(0, p.getInt(p.getColumnIndex("gender")));
    assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 29, p.getInt(p.getColumnIndex("birth_year")));
    long uid = p.getLong(p.getColumnIndex("_id"));
    Cursor b = rows(a, "user_body_info", "_id=" + uid);
    assertEquals(p.getLong(p.getColumnIndex("body_info_date")), b.getLong(b.getColumnIndex("update_date")));
    // 709 × 254 = 180086 is 70.9 inches at 25.4 mm each, in hundredths of a millimetre, matching
    // the 5' 10.9" shown on page 4.
    assertEquals(709 * 254, b.getInt(b.getColumnIndex("height")));
    Cursor w = rows(a, "workout", "uid=" + uid);
    assertEquals(1, w.getInt(w.getColumnIndex("workout_no")));
    // The first planned workout is number 1, with six spec rows keyed by the workout id.
    assertEquals(6, rows(a, "workout_spec", "_id=" + w.getLong(w.getColumnIndex("_id"))).getCount());
  }

  @Test
  public void homeTabShowsStoredTotalsBodyInfoAndLatestWorkout() {
    // A profile aged 40 with weight 95000 and waist 90000 plus one committed workout give the
    // figures the home tab must show.
    UserProfile p = oldBodyInfo();
    p.birthYear = Calendar.getInstance().get(Calendar.YEAR) - 40;
    p.bodyInfo.weight = 95000;
    p.bodyInfo.waist = 90000;
    Host.engine().saveProfile(p);
    Host.engine().setSettings(new Settings());
    Workout w = Host.engine().getNextWorkout();
    w.actualDate = System.currentTimeMillis() - 2 * DateUtils.HOUR_IN_MILLIS;
    w.actualScore = 400;
    w.actualJumpCount = 1234;
    w.actualJumpTime = 500000;
    w.actualDuration = 600000;
    w.actualCalories = 321;
    w.actualHeight = 123400;
    Host.engine().commitWorkout();
    // A created service is placed in the host before the activity starts.
    Host.service = Robolectric.buildService(JumpRopeService.class).create().get();
    // Aligns the framework clock with wall time, so spans such as 2 hours ago are measured from
    // the same now as the workout date.
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    MainActivity a = Host.start(Host.launcher()).get();
    assertFalse(locked(a));
    int[] ids = {R.id.gus_user_level, R.id.gus_workout_no, R.id.gus_total_time, R.id.gus_total_count,
        R.id.gus_total_calories, R.id.gus_total_height, R.id.gbi_time_span, R.id.gbi_bmi, R.id.gbi_body_fat,
        R.id.gbi_whr, R.id.gws_time_span, R.id.gws_workout_count, R.id.gws_workout_duration,
        R.id.gws_workout_calories, R.id.gws_workout_avg_speed};
    // BMI 29.3 is 95 kg over 1.8 m squared (95 / 3.24 = 29.32); speed 148 is 1234 jumps in 500 s
    // of jump time, per minute (1234 / 500 × 60 = 148.08); 600000 ms shows as 00:10:00.
    String[] shown = {"Level 3", "1", "00:10:00", "1,234", "321 kcal", "123,400 mm", "3 days ago", "29.3",
        "34%", "0.90", "2 hours ago", "1,234", "00:10:00", "321 kcal", "148"};
    for (int i = 0; i < ids.length; i++) {
      assertEquals(shown[i], text(a.findViewById(ids[i])));
    }
    assertEquals(2, level(a, R.id.gbi_bmi_indicator));
    assertEquals(3, level(a, R.id.gbi_body_fat_indicator));
    assertEquals(3, level(a, R.id.gbi_whr_indicator));
    assertTrue(a.findViewById(com.ixtebex.R.id.ad_view).isShown());
    // The start-workout button on the home tab switches to the workout tab.
    a.findViewById(R.id.fh_start_workout_btn).performClick();
    assertEquals("workout", tabs(a).getCurrentTabTag());
  }

  @Test
  public void avatarPickSavesAndShowsPicture() throws Exception {
    Host.profile();
    MainActivity a = Host.start(Host.launcher()).get();
    ImageView avatar = (ImageView) a.findViewById(R.id.gus_avatar);
    // Clicking the avatar asks for a picture with ACTION_PICK; the test answers with the URI of a
    // 30×40 red PNG file.
    avatar.performClick();
    ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
    File file = new File(a.getFilesDir(), "me.png");
    Bitmap me = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
    me.eraseColor(Color.RED);
    FileOutputStream out = new FileOutputStream(file);
    me.compress(Bitmap.CompressFormat.PNG, 100, out);
    out.close();
    // The result goes through the activity's result path; the avatar then shows the same pixels
    // and avatar_uri holds the file URI.
    shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    Host.idle();
    assertTrue(((BitmapDrawable) avatar.getDrawable()).getBitmap().sameAs(me));
    Cursor p = rows(a, "user_profile", null);
    assertEquals(Uri.fromFile(file).toString(), p.getString(p.getColumnIndex("avatar_uri")));
  }

  @Test
  public void updateBodyMeasurementsRecalculatesAndSaves() {
    oldBodyInfo();
    MainActivity a = Host.start(Host.launcher()).get();
    // Before editing, BMI is 21.6 for the host profile at 1.8 m.
    assertEquals("21.6", text(a.findViewById(R.id.gbi_bmi)));
    a.findViewById(R.id.gbi_update_body_info).performClick();
    Host.idle();
    int[] titles = {R.string.wdp_edit_height, R.string.wdp_edit_weight, R.string.wdp_edit_waist, R.string.wdp_edit_hip};
    // The pages come in the order height, weight, waist, hip; only weight changes, by dragging the
    // slider from x 200 to 140, which stores 80000.
    for (int title : titles) {
      assertEquals(a.getString(title), shadowOf(dialog()).getTitle());
      if (title == R.string.wdp_edit_weight) {
        View slider = dialog().findViewById(com.ixtebex.R.id.slider);
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 140, 1, 0));
      }
      click(AlertDialog.BUTTON_NEGATIVE);
    }
    assertFalse(dialog().isShowing());
    // 24.7 is 80 kg over 1.8 m squared (80 / 3.24 = 24.69), and the update span becomes Today.
    assertEquals("24.7", text(a.findViewById(R.id.gbi_bmi)));
    assertEquals("Today", text(a.findViewById(R.id.gbi_time_span)));
    Cursor p = rows(a, "user_profile", null);
    assertEquals(80000, p.getInt(p.getColumnIndex("body_weight")));
    // A second body-info row is added instead of changing the old one, and the profile's
    // body_info_date matches the new row's update_date.
    assertEquals(2, rows(a, "user_body_info", null).getCount());
    Cursor b = rows(a, "user_body_info", "update_date=" + p.getLong(p.getColumnIndex("body_info_date")));
    assertEquals(80000, b.getInt(b.getColumnIndex("weight")));
  }

  @Test
  public void bodyInfoGadgetOpensCompanionOrStorePage() {
    Host.profile();
    MainActivity a = Host.start(Host.launcher()).get();
    View gadget = a.findViewById(R.id.gadget_body_info);
    // While nothing handles the bodywatch ShowMe action, the gadget shows the dmbw dialog, whose
    // positive button opens that app's store page.
    gadget.performClick();
    Host.idle();
    assertEquals(a.getString(R.string.dmbw_title), shadowOf(dialog()).getTitle());
    click(AlertDialog.BUTTON_POSITIVE);
    assertEquals(Uri.parse("market://details?id=com.ixtebex.bodywatch"), shadowOf(a).getNextStartedActivity().getData());
    // Once the action resolves, a click starts it directly with the profile height, 180000, as an
    // extra.
    shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent("com.ixtebex.bodywatch.ShowMe"), new ResolveInfo());
    gadget.performClick();
    Intent body = shadowOf(a).getNextStartedActivity();
    assertEquals("com.ixtebex.bodywatch.ShowMe", body.getAction());
    assertEquals(180000, body.getIntExtra("height", 0));
  }
}
