/*
 * Robolectric tests of a full workout: start from the workout tab, jumps fed as accelerometer
 * events, unlocking and locking the controls, the end of the timed plan, then aborting or saving
 * with the database, alarm, notification and shared picture checked. Sensor time lives in the
 * field now, in milliseconds, and moves by 10 ms per event, while advance moves the main looper
 * clock so delayed tasks in the activity run. startWorkout must run first in each test, since it
 * sets the controller, activity and sound pool that the helpers use.
 */
package com.ixtebex.jumprope;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewAnimator;

import com.facebook.android.AsyncFacebookRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkoutTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The engine's sound pool, taken by reflection in startWorkout so played cues can be checked
     * on its shadow.
     */
    private SoundPool pool;
    private long now = 1000; // sensor time, ms

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Index of the child shown by the workout control animator: 0 before start and after abort or
     * save, 1 while locked, 2 when unlocked or once the plan is over.
     */
    private int shown() {
        return ((ViewAnimator) view(R.id.workout_control)).getDisplayedChild();
    }

    /**
     * Raw where clause on a provider table, with the cursor moved to its first row.
     */
    private Cursor rows(String table, String where) {
        Cursor c = activity.getContentResolver().query(
                Uri.parse("content://com.ixtebex.JumpRopeProvider/" + table), null, where, null, null);
        c.moveToFirst();
        return c;
    }

    private long get(Cursor c, String column) {
        return c.getLong(c.getColumnIndex(column));
    }

    /**
     * Sends one accelerometer event per 10 ms of sensor time for ms milliseconds, z being the
     * given multiple of standard gravity; timestamps are in nanoseconds, hence now × 1000000, and
     * now is left at the end so the next call continues from there.
     */
    private void feed(int ms, double z) {
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        for (long end = now + ms; now < end; now += 10) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setTimestamp(now * 1000000)
                    .setValues(new float[] {0, 0, (float) z * SensorManager.GRAVITY_EARTH}).build());
        }
    }

    /**
     * Idles before and after moving the main looper clock, so work posted by the delayed tasks
     * also runs.
     */
    private void advance(int ms) {
        Host.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Host.idle();
    }

    /** Skips of 450 ms: free fall 270 ms, then a 3 g landing. */
    private void jump(int jumps) {
        // One second at rest, 1 g, comes before the first skip.
        feed(1000, 1.0);
        for (int i = 0; i < jumps; i++) {
            // Each skip is 50 + 270 + 40 + 90 = 450 ms of sensor time: push at 1.6 g, near free
            // fall at 0.05 g, the landing and rest; the looper then moves the same 450 ms.
            feed(50, 1.6);
            feed(270, 0.05);
            feed(40, 3.0);
            feed(90, 1.0);
            advance(450);
        }
    }

    /**
     * Draws the view on a canvas that records each drawText string instead of painting, giving the
     * texts in drawing order.
     */
    private List<String> drawnTexts(View v) {
        final List<String> out = new ArrayList<String>();
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
            }
        });
        return out;
    }

    private void slideToUnlock() {
        View slider = view(R.id.workout_unlock_slider);
        drawnTexts(slider);
        // Drags from x 40 to the full width at mid-height, then idles so the unlock takes effect.
        int y = slider.getHeight() / 2;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        Host.idle();
    }

    /** Starts the planned workout with cues on; two skips in the 3 s lead-in, which don't count. */
    private void startWorkout() throws Exception {
        Host.profile();
        controller = Host.start(Host.launcher());
        activity = controller.get();
        activity.setCurrentTab("workout");
        Host.idle();
        view(R.id.workout_start_btn).performClick();
        Host.idle();
        // soundPool is a private engine field, read by reflection; each cue sound is then reported
        // loaded on its shadow.
        Field f = Host.engine().getClass().getDeclaredField("soundPool");
        f.setAccessible(true);
        pool = (SoundPool) f.get(Host.engine());
        for (int id : new int[] {R.raw.workout_part_start, R.raw.workout_part_stop, R.raw.workout_finish}) {
            shadowOf(pool).notifyResourceLoaded(id, true);
        }
        // The looper moves 2 × 450 + 2100 = 3000 ms, the whole lead-in.
        jump(2);
        advance(2100);
    }

    /** The system rebuilds the activity (a rotation) while a dialog is open: the dialog closes. */
    private void recreate() {
        controller.recreate();
        Host.idle();
        activity = controller.get();
        // The latest dialog must be closed after the rebuild, so the tests click the same button
        // again to reopen it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private void timeUp() {
        // Advances one second at a time while the workout state is 1, for at most 100 s, so the
        // loop ends even if the state never changes.
        for (int s = 0; s < 100 && activity.models.nextWorkout.workoutState == 1; s++) advance(1000);
    }

    @Test
    public void runsAWorkout() throws Exception {
        startWorkout();
        // The start cue played and the controls are locked; an ongoing notification with id 0
        // resumes the workout through the workout.resume action.
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.workout_part_start));
        assertEquals(1, shown());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("workout.resume", shadowOf(n.contentIntent).getSavedIntent().getAction());
        slideToUnlock();
        assertEquals(2, shown());
        assertEquals(View.VISIBLE, view(R.id.workout_lock_btn).getVisibility());
        assertEquals(View.GONE, view(R.id.workout_save_btn).getVisibility());
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Unlocked controls keep the screen on; locking again clears the flag.
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        view(R.id.workout_lock_btn).performClick();
        Host.idle();
        assertEquals(1, shown());
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);

        // After 20 skips of 450 ms the shown duration is 8 or 9 s, and count, speed, height and
        // calories are the values formatted below.
        jump(20);
        View root = view(R.id.workout_control).getRootView();
        assertEquals("20", text(root, R.id.gwd_count));
        assertTrue(text(root, R.id.gwd_duration).matches("00:00:0[89]"));
        assertEquals("136", text(root, R.id.gwd_speed));
        assertEquals("1,780", text(root, R.id.gwd_height));
        assertEquals("2", text(root, R.id.gwd_calories));
        List<String> drawn = drawnTexts(view(R.id.gwp_workout_progress));
        assertTrue(drawn.contains("Jump") && drawn.contains("Rest"));
        // The third drawn text is a time of 11 or 12 s.
        assertTrue(drawn.get(2), drawn.get(2).matches("00:1[12]"));

        // When the plan ends the controls open with a save button, the finish cue plays, all
        // notifications are gone and the workout row has state 2, score 18 and rank 44.
        timeUp();
        assertEquals(2, shown());
        assertEquals(View.VISIBLE, view(R.id.workout_save_btn).getVisibility());
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.workout_finish));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        Cursor w = rows("workout", "_id=" + activity.models.nextWorkout.workoutId);
        assertEquals(2, get(w, "workout_state"));
        assertEquals(18, get(w, "actual_score"));
        assertEquals(44, get(w, "actual_rank"));
    }

    @Test
    public void serviceDestroyedMidWorkout() throws Exception {
        startWorkout();
        // Destroying the service mid-workout must release the wake lock and clear notifications
        // even while jumps go on.
        Host.service.onDestroy();
        jump(2);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void abortsAWorkout() throws Exception {
        startWorkout();
        // Ten skips give ten workout_data rows keyed by the workout id.
        jump(10);
        timeUp();
        long id = activity.models.nextWorkout.workoutId;
        assertEquals(10, rows("workout_data", "_id=" + id).getCount());
        // The first abort click opens a dialog that the rebuild closes; clicking again reopens it,
        // and its positive button must delete the data rows and zero state, score and count,
        // checked as their sum.
        view(R.id.workout_abort_btn).performClick();
        Host.idle();
        recreate();
        view(R.id.workout_abort_btn).performClick();
        Host.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(0, rows("workout_data", "_id=" + id).getCount());
        Cursor w = rows("workout", "_id=" + id);
        assertEquals(0, get(w, "workout_state") + get(w, "actual_score") + get(w, "actual_jump_count"));
        assertEquals(0, shown());
    }

    @Test
    public void savesAWorkout() throws Exception {
        // Reset so the later check reads the parameters posted by this test.
        AsyncFacebookRunner.lastParams = null;
        startWorkout();
        jump(20);
        timeUp();
        long id = activity.models.nextWorkout.workoutId;
        view(R.id.workout_save_btn).performClick();
        Host.idle();
        recreate();
        view(R.id.workout_save_btn).performClick();
        Host.idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        View dv = d.getWindow().getDecorView();
        // The plan's 00:01:30 duration is shown at once, while the score counts up: between 0 and
        // 18 after 1 s, 18 after 3 s.
        assertEquals("00:01:30", text(dv, R.id.dws_duration));
        advance(1000);
        int counted = Integer.parseInt(text(dv, R.id.dws_score));
        assertTrue(counted > 0 && counted < 18);
        advance(2000);
        assertEquals("18", text(dv, R.id.dws_score));
        // 2.2 stars for the stored rank of 44, that is 44 / 20.
        assertEquals(2.2f, ((RatingBar) dv.findViewById(R.id.dws_rank)).getRating(), 0.01f);
        assertTrue(((ToggleButton) dv.findViewById(R.id.dws_share_fb_btn)).isChecked());
        // Confirming sets state 3, adds totals to the profile, six record rows from this workout,
        // the next plan numbered 2 with six specs, a reminder alarm carrying the workout's actual
        // date, and a photo post.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();

        Cursor w = rows("workout", "_id=" + id);
        assertEquals(3, get(w, "workout_state"));
        Cursor p = rows("user_profile", null);
        assertEquals(1, get(p, "total_workout"));
        assertEquals(18, get(p, "total_score"));
        assertEquals(20, get(p, "total_jump_count"));
        Cursor r = rows("user_record", "_id=" + get(p, "_id") + " AND src_workout=" + id);
        assertEquals(6, r.getCount());
        assertEquals(20, get(rows("user_record", "record_type=2"), "record_value"));
        Cursor next = rows("workout", "workout_no=2 AND workout_state=0");
        assertEquals(6, rows("workout_spec", "_id=" + get(next, "_id")).getCount());
        assertEquals(0, shown());
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(get(w, "actual_date"), shadowOf(shadowOf(am).getNextScheduledAlarm().operation)
                .getSavedIntent().getLongExtra("latest.workout.time", 0));

        assertEquals("me/photos", AsyncFacebookRunner.lastGraphPath);
        byte[] png = AsyncFacebookRunner.lastParams.getByteArray("picture");
        // Bytes 1 to 3 of any PNG file are the ASCII letters PNG, after the first signature byte.
        assertEquals("PNG", new String(png, 1, 3));
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inScaled = false;
        Bitmap bg = BitmapFactory.decodeResource(activity.getResources(), R.drawable.workout_share_bg, o);
        // The shared image has the pixel size of the share background, decoded with inScaled false
        // so density scaling does not change it.
        assertEquals(bg.getWidth() + "x" + bg.getHeight(), image.getWidth() + "x" + image.getHeight());
    }
}
