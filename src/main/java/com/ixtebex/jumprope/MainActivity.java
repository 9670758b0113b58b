/*
 * Hosts the home, workout and settings tabs and keeps them in step with a bound jump rope service.
 * All work goes through handleMessage, which is reached from two handlers: bgHandler on a
 * HandlerThread (messages 0 and 3 here) and mainHandler on the UI thread (2 and 6). Each message
 * number picks one step, and steps chain by posting another, as 0 posts 6 or 2. The SessionState
 * models mirror the service's profile and workouts and are copied back after service calls.
 * onStart starts and binds the service, the connection stores it and posts 0, and onStop
 * unregisters the callback and unbinds.
 */
package com.ixtebex.jumprope;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;
import com.flurry.android.FlurryAgent;
import com.ixtebex.app.fragment.FragmentTabsPagerActivity;
import com.ixtebex.app.fragment.FragmentTabsPagerAdapter;
import com.ixtebex.jumprope.database.UserProfile;
import com.ixtebex.jumprope.database.Workout;
import com.ixtebex.jumprope.model.SessionState;
import com.ixtebex.jumprope.model.Settings;
import com.ixtebex.jumprope.service.IJumpRopeService;
import com.ixtebex.jumprope.service.JumpRopeService;
import com.ixtebex.jumprope.tabs.BaseFragment;
import com.ixtebex.jumprope.tabs.HomeFragment;
import com.ixtebex.jumprope.tabs.SettingsFragment;
import com.ixtebex.jumprope.tabs.WorkoutFragment;
import com.ixtebex.jumprope.view.ReloadListener;
import com.ixtebex.jumprope.view.WizardDialogManager;
import com.ixtebex.util.AppIntents;
import com.ixtebex.util.ErrorLogger;
import com.ixtebex.util.FacebookHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

public class MainActivity
    extends FragmentTabsPagerActivity
    implements OnClickListener, Callback,
               RequestListener, ReloadListener {
  /**
   * Null until JumpRopeServiceConnection sets it, and null again after a disconnect or onStop;
   * while it is null, updateServiceState keeps the content locked.
   */
  public IJumpRopeService jumpRopeService;
  private HandlerThread handlerThread;
  /**
   * Runs handleMessage on handlerThread's looper, off the UI thread.
   */
  public Handler bgHandler;
  /**
   * Runs handleMessage on the UI thread and also delivers service results to resultReceiver.
   */
  public Handler mainHandler;
  public SessionState models;
  public Settings settings;
  private FacebookHelper facebookHelper = new FacebookHelper("YOUR_FACEBOOK_APP_ID");
  private JumpRopeServiceResultReceiver resultReceiver;
  public AppIntents ratePrompt;

  private ServiceConnection serviceConnection = new JumpRopeServiceConnection(this);

  /**
   * Unlocks the content only when a service is bound and the models hold a profile.
   */
  private void updateServiceState() {
    if (jumpRopeService == null || !models.hasProfile()) {
      contentLock.setLocked(true);
    } else {
      contentLock.setLocked(false);
    }
  }

  // ============================[ wizard dialog manager ]============================
  // wizard dialog manager, created on first use
  private WizardDialogManager wizardDialogManager;
  public final WizardDialogManager getWizardDialogManager() {
    if (wizardDialogManager == null) {
      wizardDialogManager = new WizardDialogManager(this);
    }
    return wizardDialogManager;
  }

  @Override
  protected final void setupTabs(TabHost tabHost,
                                 FragmentTabsPagerAdapter pagerAdapter) {
    final Resources res = getResources();

    pagerAdapter.addTab(
        tabHost.newTabSpec("home")
          .setIndicator(
              res.getString(R.string.tab_home),
              res.getDrawable(R.drawable.ic_tab_home)),
        HomeFragment.class);

    pagerAdapter.addTab(
        tabHost.newTabSpec("workout")
          .setIndicator(
              res.getString(R.string.tab_workout),
              res.getDrawable(R.drawable.ic_tab_workout)),
        WorkoutFragment.class);

    pagerAdapter.addTab(
        tabHost.newTabSpec("settings")
          .setIndicator(
              res.getString(R.string.tab_settings),
              res.getDrawable(R.drawable.ic_tab_settings)),
        SettingsFragment.class);

    // adjust tab height programmatically
    final TabWidget tabWidget = tabHost.getTabWidget();
    // Converts 60 dp to pixels and applies it to every tab once all three are added; a density of
    // 2 gives 120.
    int h = (int) (60 * res.getDisplayMetrics().density);
    for (int k = 0; k < tabWidget.getChildCount(); ++k) {
      tabWidget.getChildAt(k).getLayoutParams().height = h;
    }
  }
  
  public final void setCurrentTab(String tag) {
    tabHost.setCurrentTabByTag(tag);
  }

  /**
   * Posts message 3 so the profile is recalculated and synced on the background thread.
   */
  @Override
  public final void reloadData() {
    bgHandler.sendEmptyMessage(3);
  }

  public final boolean isCurrentTab(String tab) {
    return (null == tab) ? false : tab.equals(tabHost.getCurrentTabTag());
  }

  /** Keeps the screen on while a workout runs unlocked or waits to be saved. */
  public final void setWorkoutRunning(boolean running) {
    if (running) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }

  /**
   * Returns false for unknown message numbers. Any exception, such as a null service or a msg.obj
   * that is not a BaseFragment, is logged, and the message still counts as handled.
   */
  @Override
  public boolean handleMessage(Message msg) {
    boolean processed = false;
    try {
      switch(msg.what) {
        // Arrives on bgHandler after binding. Settings reach the service before any state is read.
        // A running service supplies the profile and workouts and message 6 refreshes the lock;
        // otherwise the profile is reset to defaults and message 2 starts setup.
        case 0:
          // service connected: sync settings and state with the service
          settings.load(this);
          jumpRopeService.setSettings(settings);
          jumpRopeService.setCallback(resultReceiver);
          if (jumpRopeService.isRunning()) {
            models.profile.copyFrom(jumpRopeService.getProfile());
            models.latestWorkout.copyFrom(jumpRopeService.getLatestWorkout());
            models.nextWorkout.copyFrom(jumpRopeService.getNextWorkout());
            mainHandler.sendEmptyMessage(6);
          } else {
            models.profile.setDefaults();
            mainHandler.sendEmptyMessage(2);
          }
          processed = true;
          break;

        // Clears the local models and refreshes the lock before resetting the service, then
        // message 0 syncs everything again as after a fresh bind.
        case 1:
          // reset local and service state, then initialize again
          models.reset();
          mainHandler.sendEmptyMessage(6);
          jumpRopeService.reset();
          bgHandler.sendEmptyMessage(0);
          processed = true;
          break;

        // Posted to mainHandler because it shows dialogs. Builds whose product is sdk skip the
        // sensor check. Without an accelerometer, the dialog's button finishes the activity
        // through onClick.
        case 2:
          // check for an accelerometer, then show the wizard
          boolean deviceSupported = true;
          if ("sdk".equals(Build.PRODUCT)) {
            // emulator check
            deviceSupported = true;
          } else {
            // real device check
            SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            List<Sensor> accSensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            if (accSensors.size() <= 0) {
              Log.w("RingMate", "no accelerometer sensor found!");
              // show error dialog
              new AlertDialog.Builder(this)
                  .setTitle(R.string.dsm_title)
                  .setMessage(R.string.dsm_message)
                  .setNeutralButton(R.string.dsm_confirm_button, this)
                  .show();
              deviceSupported = false;
            } else {
              Sensor acc = accSensors.get(0);
              Log.d("RingMate", "Sensor[" + acc.getName() + "]: "
                  + "Vendor[" + acc.getVendor() + "], "
                  + "Ver[" + acc.getVersion() + "]");
              deviceSupported = true;
            }
          }
          if (deviceSupported) {
            getWizardDialogManager().configure(WizardDialogManager.allPageIds, this, false);
            getWizardDialogManager().start();
          }
          processed = true;
          break;

        // Posted by reloadData. It recomputes metrics, pushes the profile to the service, then
        // reads back the service's profile and next workout.
        case 3:
          // reload profile data
          models.profile.recalculateMetrics();
          jumpRopeService.setProfile(models.profile);
          models.profile.copyFrom(jumpRopeService.getProfile());
          models.nextWorkout.copyFrom(jumpRopeService.getNextWorkout());
          mainHandler.sendEmptyMessage(6);
          processed = true;
          break;

        case 4:
          jumpRopeService.updateProfile(models.profile);
          FlurryAgent.logEvent("avatar");
          processed = true;
          break;

        case 5:
          FlurryAgent.logEvent("body_info");
          jumpRopeService.saveProfile(models.profile);
          processed = true;
          break;

        case 6:
          updateServiceState();
          processed = true;
          break;

        // msg.obj must be the BaseFragment to refresh.
        case 7:
        case 8:
          ((BaseFragment) msg.obj).refresh();
          processed = true;
          break;

        case 9:
          jumpRopeService.startWorkout();
          FlurryAgent.logEvent("wo_start");
          processed = true;
          break;

        // After the abort, nextWorkout is reloaded from the service and marked clean before its
        // listeners are notified.
        case 10:
          jumpRopeService.abortWorkout();
          models.nextWorkout.copyFrom(jumpRopeService.getNextWorkout());
          models.nextWorkout.setDirty(false);
          models.nextWorkout.notifyChanged();
          FlurryAgent.logEvent("wo_abort");
          processed = true;
          break;

        // Accepted with no action, so it returns true.
        case 12:
          processed = true;
          break;

        // Commits in the service, then reloads all three models and notifies each one, so views
        // see the saved workout.
        case 11:
          jumpRopeService.commitWorkout();
          // Read before nextWorkout is overwritten below, so the share decision uses the state
          // from before the stop.
          boolean shouldShare = models.nextWorkout.share;
          models.profile.copyFrom(jumpRopeService.getProfile());
          models.profile.notifyChanged();
          models.latestWorkout.copyFrom(jumpRopeService.getLatestWorkout());
          models.latestWorkout.notifyChanged();
          models.nextWorkout.copyFrom(jumpRopeService.getNextWorkout());
          models.nextWorkout.setDirty(false);
          models.nextWorkout.notifyChanged();
          if (shouldShare) {
            // generate screenshot and share it
            UserProfile profile = models.profile;
            Workout workout = models.latestWorkout;

            Options options = new Options();
            // An unscaled decode keeps the background at its pixel size, so the fixed coordinates
            // below line up.
            options.inScaled = false;
            Bitmap bg = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.workout_share_bg,
                options);
            // Decoded resource bitmaps are immutable, and Canvas needs a mutable copy to draw on.
            Bitmap image = bg.copy(Config.ARGB_8888, true);
            Canvas canvas = new Canvas(image);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTypeface(Fonts.typeface);

            // draw user avatar
            int frameWidth = 71, frameHeight = 96;  // avatar imgview
            int marginLeft = 412, marginTop = 30;   // avatar imgview postion
            Bitmap avatar = DisplayUtils.loadAvatar(
                this, profile.avatarUri, frameWidth, frameHeight, profile.gender);
            // Fits the avatar inside the 71x96 frame and keeps its aspect ratio. A 200x100 avatar
            // is wider than 71/96, so it becomes 71x35.5 and sits 30.25 px below the frame top.
            float w = avatar.getWidth(), h = avatar.getHeight();
            if ((w / h) > ((float) frameWidth / frameHeight)) {
              w = frameWidth;
              h = w * h / avatar.getWidth();
            } else {
              h = frameHeight;
              w = h * w / avatar.getHeight();
            }
            RectF avatarRect = new RectF(
                marginLeft + (frameWidth - w) / 2,  // scaleType == center
                marginTop + (frameHeight - h) / 2,
                marginLeft + (frameWidth - w) / 2 + w,
                marginTop + (frameHeight - h) / 2 + h);
            canvas.drawBitmap(avatar, null, avatarRect, paint);

            // draw stamp
            Bitmap stamp = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.workout_share_stamp);
            canvas.drawBitmap(stamp, 289, 42, paint);

            // draw level and rank score
            paint.setColor(getResources().getColor(R.drawable.wsi_score));
            paint.setTextAlign(Align.CENTER);
            paint.setTextSize(20);
            canvas.drawText(
                getString(R.string.wsi_level, DisplayUtils.calculateLevel(profile.totalScore)),
                92, 82, paint);
            paint.setTextSize(47);
            // Shows the rank in tenths, so 87 becomes 8.7; anything above 99 shows as 10.
            canvas.drawText(
                workout.actualRank > 99 ? "10" : (workout.actualRank / 10 + "." + workout.actualRank % 10),
                92, 187, paint);

            // draw workout summary data
            paint.setColor(getResources().getColor(R.drawable.wsi_statis));
            paint.setTextAlign(Align.LEFT);
            paint.setTextSize(20);
            canvas.drawText(getString(R.string.wsi_duration_label), 287, 169, paint);
            canvas.drawText(getString(R.string.wsi_count_label), 287, 199, paint);
            canvas.drawText(getString(R.string.wsi_calories_label), 287, 229, paint);
            canvas.drawText(getString(R.string.wsi_speed_label), 287, 259, paint);
            // Values sit in a column at x 410, beside the labels at x 287.
            canvas.drawText(DisplayUtils.formatDuration(workout.actualDuration), 410, 169, paint);
            canvas.drawText(DisplayUtils.formatNumber(workout.actualJumpCount), 410, 199, paint);
            canvas.drawText(getString(R.string.wsi_calories, DisplayUtils.formatNumber(workout.actualCalories)), 410, 229, paint);
            canvas.drawText(DisplayUtils.formatNumber(workout.pace), 410, 259, paint);
            
            // convert to bytes
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect.
            image.compress(CompressFormat.PNG, 100, os);
            byte[] pngBytes = os.toByteArray();
            // Hands the message and PNG bytes to the helper with this activity as listener; the
            // RequestListener callbacks below ignore the outcome.
            facebookHelper.authorize(this, getString(R.string.wsi_share_message), pngBytes, this);
            FlurryAgent.logEvent("wo_share");
          }
          // Logged for every commit, whether shared or not.
          FlurryAgent.logEvent("wo_save");
          processed = true;
          break;

        // Pushes the settings to the service before saving them locally.
        case 13:
          jumpRopeService.setSettings(settings);
          settings.save(this);
          FlurryAgent.logEvent("setting_update");
          processed = true;
          break;

        // Opens the market page of another app; if the launch fails, the exception is caught and
        // logged.
        case 14:
          Intent i = AppIntents.buildMarketIntent("com.ixtebex.bodywatch");
          startActivity(i);
          FlurryAgent.logEvent("bw_download");
          processed = true;
          break;
      }
    } catch (Exception e) {
      ErrorLogger.log("MainActivity.handleMessage(what:" + msg.what + ") error: ", e);
      return true;
    }
    return processed;
  }

  /**
   * Forwards every result so the Facebook login flow can complete.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    facebookHelper.onAuthorizeResult(requestCode, resultCode, data);
  }

  /**
   * Dismisses the dialog and finishes the activity; the unsupported-device dialog in message 2
   * routes its button here.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    finish();
  }

  /**
   * Order matters: the font must exist before any share image, the models and settings before any
   * message reads them, and the thread must be started before its looper is taken. A
   * workout.resume action opens the workout tab.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    Fonts.typeface = Typeface.createFromAsset(getAssets(), "Bolton.ttf");

    ratePrompt = new AppIntents(this, getString(R.string.app_name));
    models = new SessionState();
    settings = new Settings();

    mainHandler = new Handler(this);
    handlerThread = new HandlerThread("jumprope.bg.handler",
        Process.THREAD_PRIORITY_FOREGROUND);
    handlerThread.start();
    bgHandler = new Handler(handlerThread.getLooper(), this);
    // Bound to mainHandler, so service results are handled on the UI thread.
    resultReceiver = new JumpRopeServiceResultReceiver(this, mainHandler);

    Intent intent = getIntent();
    if ("workout.resume".equals(intent.getAction())) {
      setCurrentTab("workout");
    }

    if (ratePrompt.shouldShowPrompt()) {
      ratePrompt.createDialog().show();
    }
  }

  /**
   * Quitting drops pending background messages. Once models is null, later service results fail
   * inside the receiver and are only logged.
   */
  @Override
  protected void onDestroy() {
    handlerThread.quit();
    models = null;
    super.onDestroy();
  }

  /**
   * Facebook request outcomes are accepted and ignored.
   */
  @Override
  public void onComplete(String response, Object state) {
  }

  @Override
  public void onIOException(IOException e, Object state) {
  }

  @Override
  public void onFileNotFoundException(FileNotFoundException e, Object state) {
  }

  @Override
  public void onMalformedURLException(MalformedURLException e, Object state) {
  }

  @Override
  public void onFacebookError(FacebookError e, Object state) {
  }

  /**
   * Handles workout.resume for an activity that is already running, as onCreate does for a new
   * one.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    if ("workout.resume".equals(intent.getAction())) {
      setCurrentTab("workout");
    }
  }

  /**
   * updateServiceState runs before binding, so the content is locked while jumpRopeService is
   * still null; the connection later unlocks it through messages 0 and 6.
   */
  @Override
  protected void onStart() {
    super.onStart();
    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    updateServiceState();
    startService(new Intent(this, JumpRopeService.class));
    // Started and bound, so the service keeps running after unbind.
    // The package makes the intent explicit, as SDK 21 and later require of service intents.
    bindService(new Intent("com.ixtebex.jumprope.service.start").setPackage(getPackageName()), serviceConnection, BIND_AUTO_CREATE);
  }

  /**
   * Clears the service callback so results stop reaching this activity, then unbinds; because the
   * service was also started, it keeps running.
   */
  @Override
  protected void onStop() {
    if (jumpRopeService != null) {
      try {
        jumpRopeService.setCallback(null);
        jumpRopeService = null;
      } catch (Exception r) {
        Log.w("RingMate", "unregister ResultReceiver error: "
            + r.getMessage());
      }
    }
    if (serviceConnection != null) {
      unbindService(serviceConnection);
    }
    FlurryAgent.onEndSession(this);
    super.onStop();
  }

  /**
   * Receives workout results from the service on the main handler and pushes them into the next
   * workout model.
   */
  static class JumpRopeServiceResultReceiver extends ResultReceiver {
    final MainActivity activity;
    public JumpRopeServiceResultReceiver(MainActivity activity, Handler handler) {
      super(handler);
      this.activity = activity;
    }
    /**
     * Expects a Workout under cur.workout. After onDestroy has cleared models, the copy throws and
     * the error is only logged.
     */
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
      try {
        activity.models.nextWorkout.copyFrom((Workout) resultData.getParcelable("cur.workout"));
        activity.models.nextWorkout.notifyChanged();
      } catch (Exception e) {
        Log.w("RingMate", "WorkoutFragment (maybe destroyed) can't handle result from servcice: " + e.getMessage());
      }
    }
  }
}
