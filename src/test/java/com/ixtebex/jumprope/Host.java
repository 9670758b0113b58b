package com.ixtebex.jumprope;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixtebex.jumprope.database.UserProfile;
import com.ixtebex.jumprope.service.IJumpRopeService;
import com.ixtebex.jumprope.service.IJumpRopeServiceStub;
import com.ixtebex.jumprope.service.JumpRopeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The host's part under Robolectric: what a device does by itself for the app. */
public final class Host {
  /** Lets the real TabHost build its tab views, as a device does (robolectric.properties names these). */
  @Implements(TabHost.class)
  public static class RealTabHost extends ShadowViewGroup {
  }

  /**
   * An empty shadow lets the real TabSpec code run, as on a device.
   */
  @Implements(TabHost.TabSpec.class)
  public static class RealTabSpec {
  }

  public static JumpRopeService service;
  private static Application serviceApp;

  /** The running service's engine, created anew for each test's application. */
  public static IJumpRopeService engine() {
    // Robolectric gives each test a new Application, so a service from an earlier test must not be
    // reused.
    if (serviceApp != RuntimeEnvironment.getApplication()) {
      serviceApp = RuntimeEnvironment.getApplication();
      service = Robolectric.buildService(JumpRopeService.class).create().get();
    }
    // The binder is the engine itself, so asInterface only casts it.
    return IJumpRopeServiceStub.asInterface(service.onBind(null));
  }

  /** A profile as the wizard leaves it: saved with its body-info row and a planned first workout. */
  public static UserProfile profile() {
    UserProfile profile = new UserProfile();
    profile.setDefaults();
    engine().setProfile(profile);
    // Returns the profile the engine holds, not the local object passed in.
    return engine().getProfile();
  }

  /** Gives the device an accelerometer, answers the bind with the real service, starts MainActivity. */
  public static ActivityController<MainActivity> start(Intent intent) {
    return start(intent, true);
  }

  public static ActivityController<MainActivity> start(Intent intent, boolean accelerometer) {
    Application app = RuntimeEnvironment.getApplication();
    SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    // The accelerometer is added only when missing, so starting twice in one test does not add a
    // second one.
    if (accelerometer && sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty()) {
      shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }
    // Makes sure the service exists for this application before its binder is handed out below.
    engine();
    Intent bind = new Intent("com.ixtebex.jumprope.service.start").setPackage(app.getPackageName());
    // A bindService with this intent, action and package alike, is answered with the real engine's
    // binder.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        bind, new ComponentName(app, JumpRopeService.class), service.onBind(bind));
    // setup() takes the activity through create, start, resume and visible.
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    idle();
    return controller;
  }

  public static Intent launcher() {
    return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
  }

  /** Runs every looper (main, the activity's and the engine's threads) until none has work left. */
  public static void idle() {
    boolean quiet = false;
    // At most 50 rounds, so a looper that keeps posting work cannot hang the test.
    for (int i = 0; i < 50 && !quiet; i++) {
      quiet = true;
      for (Looper looper : ShadowLooper.getAllLoopers()) {
        ShadowPausedLooper shadow = Shadow.extract(looper);
        // Loopers of threads that have ended are skipped.
        if (looper.getThread().isAlive()) {
          // paused, a thread's looper runs only here, so a quiet round means no work is left anywhere
          if (!shadow.isPaused()) {
            shadow.pause();
          }
          // Read before idle(), so a round that ran any work is not quiet. Another round then
          // catches work posted to loopers already passed.
          quiet &= shadow.isIdle();
          shadow.idle();
        }
      }
    }
  }

  /** The texts shown on screen in the view tree. */
  public static List<String> texts(View view) {
    List<String> out = new ArrayList<String>();
    // A view that is hidden or off screen is skipped together with all its children.
    if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
      return out;
    }
    // TextViews are leaves here, and empty ones add nothing.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.add(((TextView) view).getText().toString());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        out.addAll(texts(((ViewGroup) view).getChildAt(i)));
      }
    }
    return out;
  }

  /** Draws the activity and the dialog on top of it into a PNG file. */
  public static void screenshot(Activity activity, String file) throws Exception {
    View root = activity.getWindow().getDecorView();
    // The root must already be laid out; a width or height of 0 makes createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    root.draw(canvas);
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      View top = dialog.getWindow().getDecorView();
      // The dialog is centred over the activity.
      canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
      top.draw(canvas);
    }
    FileOutputStream out = new FileOutputStream(file);
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    out.close();
  }
}
