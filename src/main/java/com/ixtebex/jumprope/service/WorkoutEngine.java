package com.ixtebex.jumprope.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.format.DateUtils;
import android.util.Log;

import com.ixtebex.sensor.jump.JumpEvent;
import com.ixtebex.sensor.jump.JumpSensor;
import com.ixtebex.sensor.jump.WorkoutController;
import com.ixtebex.jumprope.DisplayUtils;
import com.ixtebex.jumprope.MainActivity;
import com.ixtebex.jumprope.R;
import com.ixtebex.jumprope.ReminderScheduler;
import com.ixtebex.jumprope.database.UserBodyInfo;
import com.ixtebex.jumprope.database.UserProfile;
import com.ixtebex.jumprope.database.UserRecord;
import com.ixtebex.jumprope.database.UserRecordHelper;
import com.ixtebex.jumprope.database.Workout;
import com.ixtebex.jumprope.database.WorkoutDataPart;
import com.ixtebex.jumprope.database.WorkoutSpecPart;
import com.ixtebex.jumprope.model.SessionState;
import com.ixtebex.jumprope.model.Settings;

import java.util.ArrayList;

/**
 * The workout engine. Runs a workout with countdown cues, jump detection and timing,
 * and saves the results to the data model.
 */
public final class WorkoutEngine
extends IJumpRopeServiceStub
implements 
SoundPool.OnLoadCompleteListener, 
Handler.Callback,
WorkoutController {

    private static final String LOGTAG = "RingMate";
    private static final int MSG_UI_UPDATE = 1;
    private static final int MSG_JUMP_EVENT = 2;
    private static final int MSG_PART_COUNTDOWN = 3;
    private static final int MSG_TIME_IS_UP = 4;

    private static final int RESULT_TIMETICK = 1;
    private static final int RESULT_JUMPSCORE = 2;
    private static final int RESULT_COMPLETE = 4;

    private static final int WORKOUT_STATE_STOPPED = 0;
    private static final int WORKOUT_STATE_STARTED = 1;

    private static final int NOTIFICATION_WORKOUT_ID = 0;
    
    private Context           context;
    private Vibrator          vibrator;
    private JumpSensor jumpSensor;
    private SoundPool         soundPool;
    private Settings          settings;
    // number of countdown sounds loaded so far
    private int               loadedSoundCount;
    private int               startSoundId;
    private int               stopSoundId;
    private int               finishSoundId;
    private SessionState      model;
    private PowerManager.WakeLock wakeLock;
    // working thread
    private HandlerThread     workerThread;
    private Handler           handler;
    private int               workoutState;
    private long              startUptime;
    private long              lastUptime;
    private int               elapsedMillis;
    private ResultReceiver    resultCb;
    private Bundle            resultData;
    
    public WorkoutEngine(Context context) {
        Log.i(LOGTAG, "WorkoutEngine init()...");
        this.context = context;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.jumpSensor = new JumpSensor(context, this);
        // At most two sounds play at once, on the music stream.
        this.soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        this.soundPool.setOnLoadCompleteListener(this);
        this.loadedSoundCount = 0;
        this.workoutState = WORKOUT_STATE_STOPPED;
        this.model = new SessionState();
        this.resultData = new Bundle(1);
        this.workerThread = new HandlerThread("workout.engine.bg");
        this.workerThread.start();
        this.handler = new Handler(this.workerThread.getLooper(), this);
    }
    
    /**
     * Create the workout spec: alternating "jump-run" and "walk-rest" parts.
     * 
     * # Each jump-run part lasts partDuration seconds (at most 180)
     * # Each walk-rest part lasts half of partDuration seconds
     * # The number of parts grows with the level (at most 10 of each)
     * 
     * @param totalScore - score from which the level, and so the workout length, is calculated.
     */
    private static ArrayList createWorkoutSpec(int totalScore) {
        Log.i(LOGTAG, "WorkoutEngine createWorkoutSpec(): create new workout spec.");
        int level = DisplayUtils.calculateLevel(totalScore);
        // each work part is this long, in second.
        int partDuration = 20 + (level / 10) * 10;
        partDuration = partDuration > 180 ? 180 : partDuration;
        // some workouts are longer
        int numOfParts = 3 + (level / 20);
        numOfParts = numOfParts > 10 ? 10 : numOfParts;
        // each rest part is half as long as a work part.
        int restDuration = partDuration / 2;
        // create sequence
        ArrayList spec = new ArrayList(numOfParts * 2); 
        for (int i = 0; i < numOfParts; i++) {
            // calculate start time of the next work part
            int startSeq = i * (partDuration + restDuration) + partDuration;
            // add a work part
            spec.add(new WorkoutSpecPart(startSeq * 1000, 1));
            // add a rest part
            spec.add(new WorkoutSpecPart(startSeq * 1000 + restDuration * 1000, 0));
        }
        return spec;
    }

    @Override
    public void setJumpSensitivity(int sensitivity) {
        jumpSensor.setSensitivity(sensitivity);
    }

    @Override
    public void setCallback(ResultReceiver cb) {
        resultCb = cb;
    }
    
    // [Implement - WorkoutController]
    /** Callback called by sensor when a jump event happens */
    @Override
    public void onJumpEvent(JumpEvent je) {
        // Sensor callbacks arrive on the sensor's thread; posting to the worker handler keeps all
        // model updates on one thread, serialised with the timer messages.
        Message msg = handler.obtainMessage(MSG_JUMP_EVENT, je);
        handler.sendMessage(msg);
    }
    
    // [Implement - IJumpRopeServiceStub]
    @Override
    public void setProfile(UserProfile newProfile) {
        ContentResolver cr = context.getContentResolver();
        model.profile.copyFrom(newProfile);
        model.profile.save(cr);
        model.profile.bodyInfo.saveToDatabase(cr);
        model.records.loadRecords(cr, model.profile.uid);

        // Create this.workout with specification
        model.nextWorkout.userId = model.profile.uid;
        model.nextWorkout.workoutNo = model.profile.totalWorkout + 1;
        model.nextWorkout.setSpecParts(createWorkoutSpec(model.profile.totalScore));
        model.nextWorkout.save(cr);
        model.nextWorkout.replaceSpecParts(cr);
    }
    
    @Override
    public void setSettings(Settings newSettings) {
        this.settings = newSettings;
    }

    @Override
    public void setWorkoutReminder(boolean enabled) {
        // Four days; the reminder logic below takes it as the gap expected between workouts.
        final long WORKOUT_PERIOD = DateUtils.DAY_IN_MILLIS * 4;
        final long REMIND_PERIOD = DateUtils.DAY_IN_MILLIS * 2;
        if (enabled) {
            long now = System.currentTimeMillis();
            long lastWorkoutDate = model.latestWorkout.actualDate;
            if (lastWorkoutDate == 0) {
                // Never did workout before, remind one full period from now.
                lastWorkoutDate = now;
                // Unlike the branch below, this sets the delay to one full period from now rather
                // than a remaining gap; lastWorkoutDate is set to now so the reminder is anchored
                // at the current time.
                now = WORKOUT_PERIOD;
            } else {
                // there was a workout before, find out when is the next.
                now -= lastWorkoutDate;
                if (now < WORKOUT_PERIOD) {
                    // not enough time passed, remind later. 
                    now = WORKOUT_PERIOD - now;
                } else {
                    // time has passed, but missed it a long while ago.
                    now = REMIND_PERIOD - (now % REMIND_PERIOD);
                }
            }
            ReminderScheduler.scheduleReminder(context, lastWorkoutDate, now);
        } else {
            Intent intent = new Intent("com.ixtebex.jumprope.workout.reminder");
            PendingIntent pintent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmMgr.cancel(pintent);
        }
    }

    @Override
    public boolean isRunning() {
        // Stays true when a profile is already loaded; false only when no active profile is found
        // in the database.
        boolean result = true;
        
        // Load data model from db, if it is not loaded yet.
        if (!model.hasProfile()) {
            final ContentResolver cr = context.getContentResolver();
            result = model.profile.loadActive(cr);
            if (result) {
                model.records.loadRecords(cr, model.profile.uid);
                model.latestWorkout.loadLatestCompletedByUid(cr, model.profile.uid);
                model.nextWorkout.loadLatestByUid(cr, model.profile.uid);
                model.nextWorkout.loadSpecParts(cr);
            }
        }
        
        return result;
    }
    
    @Override
    public void reset() {
        final ContentResolver cr = context.getContentResolver();
        Workout.deleteAllWorkouts(cr, model.profile.uid);
        UserRecord.deleteForUser(cr, model.profile.uid);
        UserBodyInfo.deleteForUser(cr, model.profile.uid);
        UserProfile.deleteForUser(cr, model.profile.uid);
        model.reset();
    }

    @Override
    public void updateProfile(UserProfile newProfile) {
        final ContentResolver cr = context.getContentResolver();
        model.profile.copyFrom(newProfile);
        model.profile.save(cr);
    }

    @Override
    public UserProfile getProfile() {
        return model.profile;
    }

    @Override
    public void saveProfile(UserProfile profile) {
        final ContentResolver cr = context.getContentResolver();
        model.profile.copyFrom(profile);
        model.profile.save(cr);
        model.profile.bodyInfo.saveToDatabase(cr);
    }

    @Override
    public Workout getLatestWorkout() {
        return model.latestWorkout;
    }
    
    @Override
    public Workout getNextWorkout() {
        return model.nextWorkout;
    }
    
    /**
     * Play the cue for the next workout part and schedule the countdown for the part after it.
     * 
     * # If the next part is a work part, play the part-start sound
     * # Otherwise play the finish sound on the last part, and the part-stop sound before it
     */
    private void playCountdownCue() {
        Log.i(LOGTAG, "WorkoutEngine.workoutPartCountdown()...");
        if (settings.workoutCountdown) {
            WorkoutSpecPart p = null;
            if (model.nextWorkout.hasNextSpecPart()) {
                p = model.nextWorkout.nextSpecPart();
                // Schedule the next cue three seconds ahead of the part.
                handler.sendEmptyMessageAtTime(MSG_PART_COUNTDOWN, startUptime + p.endTime - 3000);
            }
            // p is null once no spec part remains, so the last cue falls through to the
            // finish-or-stop branch rather than the start sound.
            if (p != null && p.zone == 1) {
                float volume = settings.countdownVolume / 100.0f;
                soundPool.play(startSoundId, volume, volume, 1, 0, 1.0f);
            } else {
                float volume = settings.countdownVolume / 100.0f;
                if (model.nextWorkout.isLastSpecPart()) {
                    soundPool.play(finishSoundId, volume, volume, 1, 0, 1.0f);
                } else {
                    soundPool.play(stopSoundId, volume, volume, 1, 0, 1.0f);
                }
            }
        }
    }

    @Override
    public synchronized void startWorkout() {
        Log.i(LOGTAG, "WorkoutEngine startWorkout()...");
        if (!model.hasProfile()) {
            Log.w(LOGTAG, "WorkoutEngine.startWorkout(): can't startWorkout() data model is ready");
            return;
        }
        if (workoutState == WORKOUT_STATE_STARTED) {
            // no workout while another is in progress.
            return;
        }

        // start workout by first playing count-down
        workoutState = WORKOUT_STATE_STARTED;
        // ensure CPU wakelock during workout.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running with the screen off, so the timers and
            // sensor keep working during the workout.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "jray.jumprope.workout");
            wakeLock.acquire();
        }
        // Sounds load only once per SoundPool; loadedSoundCount is never reset between workouts,
        // so later starts with countdown enabled go straight to beginWorkout. When loading,
        // beginWorkout runs from onLoadComplete instead of here.
        if (settings.workoutCountdown && loadedSoundCount == 0) {
            // the workout begins once all three sounds are loaded
            startSoundId = soundPool.load(context, R.raw.workout_part_start, 1);
            stopSoundId = soundPool.load(context, R.raw.workout_part_stop, 1);
            finishSoundId = soundPool.load(context, R.raw.workout_finish, 1);
        } else {
            beginWorkout();
        }
    }

    /**
     * Start the workout timers, the jump sensor and the ongoing notification.
     */
    private void beginWorkout() {
        // mark beginning
        model.nextWorkout.actualDate = System.currentTimeMillis();
        // mark that workout is in progress
        model.nextWorkout.workoutState = 1;
        // start counting
        lastUptime = SystemClock.uptimeMillis();
        // total jumping time starts latter.
        startUptime = lastUptime + 3000;
        // Always -3000 here, since startUptime was just set to lastUptime + 3000.
        elapsedMillis = (int) (lastUptime - startUptime);
        model.nextWorkout.setDuration(elapsedMillis);
        // start palying countdown.
        playCountdownCue();
        jumpSensor.start();
        jumpSensor.setSensitivity(settings.jumpSensitivity);
        // start UI tick every second.
        handler.sendEmptyMessageDelayed(MSG_UI_UPDATE, 1000);
        // Time-up fires at the end of the last spec part, measured from startUptime, so it
        // includes neither the three-second lead-in nor any pause.
        handler.sendEmptyMessageAtTime(MSG_TIME_IS_UP, startUptime + model.nextWorkout.getLastPartEndTime());

        // display the notification
        {
            int workoutNumber = model.nextWorkout.workoutNo;
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(context, MainActivity.class);
            intent.setAction("workout.resume");
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notif = new Notification.Builder(context).setSmallIcon(R.drawable.ic_jumprope)
                    .setTicker(context.getString(R.string.wno_notification_ticker)).setWhen(System.currentTimeMillis())
                    .setContentTitle(context.getString(R.string.wno_notification_title, workoutNumber))
                    .setContentText(context.getString(R.string.wno_notification_message))
                    .setContentIntent(pendingIntent).build();
            // Ongoing, so the user cannot swipe it away while the workout runs; stopTimers cancels
            // it by the same id.
            notif.flags |= Notification.FLAG_ONGOING_EVENT;
            nm.notify(NOTIFICATION_WORKOUT_ID, notif);
        }
    }

    @Override
    public void abortWorkout() {
        Log.i(LOGTAG, "WorkoutEngine abortWorkout()...");
        stopTimers();
        // reset results
        model.nextWorkout.clearResults();
        // update workout table
        final ContentResolver cr = context.getContentResolver();
        model.nextWorkout.save(cr);
        // remove the data part
        WorkoutDataPart.deleteByWorkoutId(cr, model.nextWorkout.workoutId);
    }
    
    /**
     * Commit the finished workout: update the profile totals and the personal records,
     * then prepare the next workout.
     */
    @Override
    public void commitWorkout() {
        final ContentResolver cr = context.getContentResolver();

        // mark workout as committed
        model.nextWorkout.workoutState = 3;
        model.nextWorkout.save(cr);
        
        model.profile.totalWorkout += 1;
        model.profile.totalScore += model.nextWorkout.actualScore;
        model.profile.totalJumpCount += model.nextWorkout.actualJumpCount;
        model.profile.totalJumpTime += model.nextWorkout.actualJumpTime;
        model.profile.totalDuration += model.nextWorkout.actualDuration;
        model.profile.totalCalories += model.nextWorkout.actualCalories;
        model.profile.totalHeight += model.nextWorkout.actualHeight;
        model.profile.save(cr);

        // update personal records
        UserRecordHelper recordHelper = model.records;
        Workout current = model.nextWorkout;
        boolean recordsChanged = false;
        UserRecord record = recordHelper.records[0];
        // Each record only ever rises; the matching changed flag marks it for saving below, and
        // the flag is not cleared here.
        if (record.value < current.actualRank) {
            record.value = current.actualRank;
            record.srcWorkout = current.workoutId;
            recordHelper.changed[0] = true;
            recordsChanged = true;
        }
        record = recordHelper.records[1];
        if (record.value < current.actualDuration) {
            record.value = current.actualDuration;
            record.srcWorkout = current.workoutId;
            recordHelper.changed[1] = true;
            recordsChanged = true;
        }
        record = recordHelper.records[2];
        if (record.value < current.actualJumpCount) {
            record.value = current.actualJumpCount;
            record.srcWorkout = current.workoutId;
            recordHelper.changed[2] = true;
            recordsChanged = true;
        }
        record = recordHelper.records[3];
        if (record.value < current.actualCalories) {
            record.value = current.actualCalories;
            record.srcWorkout = current.workoutId;
            recordHelper.changed[3] = true;
            recordsChanged = true;
        }
        record = recordHelper.records[4];
        // average height per jump
        int averageHeight;
        // Guards against division by zero when a workout had no counted jumps.
        if (current.actualJumpCount > 0) {
            averageHeight = current.actualHeight / current.actualJumpCount;
        } else {
            averageHeight = 0;
        }
        if (record.value < averageHeight) {
            record.value = averageHeight;
            record.srcWorkout = current.workoutId;
            recordHelper.changed[4] = true;
            recordsChanged = true;
        }
        record = recordHelper.records[5];
        int pace = DisplayUtils.countPerMinute(current.actualJumpCount, current.actualJumpTime);
        if (record.value < pace) {
            record.value = pace;
            record.srcWorkout = current.workoutId;
            recordHelper.changed[5] = true;
            recordsChanged = true;
        }
        if (recordsChanged) {
            for (int i = 0; i < 6; i++) {
                if (recordHelper.changed[i]) {
                    recordHelper.records[i].save(cr);
                }
            }
        }
        
        // keep a copy of the finished workout
        model.latestWorkout.copyFrom(model.nextWorkout);
        
        // then prepare next workout object
        Log.i(LOGTAG, "WorkoutEngine commitWorkout(): create new workout spec.");
        // The next workout's length is derived from the updated totalScore, so it must come after
        // the profile totals above.
        model.nextWorkout.reset();
        model.nextWorkout.workoutNo = model.profile.totalWorkout + 1;
        model.nextWorkout.setSpecParts(createWorkoutSpec(model.profile.totalScore));
        model.nextWorkout.save(cr);
        model.nextWorkout.replaceSpecParts(cr);
        
        // update reminder settings
        if (settings.workoutReminder) {
            setWorkoutReminder(true);
        }
    }

    private void updateElapsed() {
        lastUptime = SystemClock.uptimeMillis();
        elapsedMillis = (int) (lastUptime - startUptime);
        model.nextWorkout.setDuration(elapsedMillis);
        // start UI tick every second.
        handler.removeMessages(MSG_UI_UPDATE);
        handler.sendEmptyMessageDelayed(MSG_UI_UPDATE, 1000);
    }
    
    private void sendResult(int resultCode) {
        if (resultCb == null) {
            Log.w(LOGTAG, "No ResultReceiver for WorkoutEngine result handling.");
        } else {
            // The single Bundle is reused for every result to avoid allocating one per tick.
            resultData.clear();
            resultData.putParcelable("cur.workout", model.nextWorkout);
            resultCb.send(resultCode, resultData);
        }
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
        case MSG_UI_UPDATE:
            updateElapsed();
            sendResult(RESULT_TIMETICK);
            break;
        case MSG_JUMP_EVENT:
            updateElapsed();
            // Jumps during the starting countdown have negative time. Ignore them.
            JumpEvent je = (JumpEvent) msg.obj;
            // Negative elapsed time means the three-second lead-in is still running.
            if (elapsedMillis >= 0) {
                WorkoutDataPart data = new WorkoutDataPart(model.nextWorkout.workoutId);
                // The event is reported when the jump ends, so its start is back-dated by its
                // duration.
                data.beginTime = elapsedMillis - je.duration;
                data.durationInMs = je.duration;
                data.heightInCm = je.height;
                data.save(context.getContentResolver());
                model.nextWorkout.actualJumpCount++;
                model.nextWorkout.actualJumpTime += data.durationInMs;
                model.nextWorkout.actualHeight += data.heightInCm;
                model.nextWorkout.pace = DisplayUtils.countPerMinute(model.nextWorkout.actualJumpCount, model.nextWorkout.actualJumpTime);
                model.nextWorkout.actualCalories = DisplayUtils.calculateCalories(model.profile, model.nextWorkout);

                vibrator.vibrate(40);
            }
            sendResult(RESULT_JUMPSCORE);
            break;
        case MSG_PART_COUNTDOWN:
            // "request start of part X" sent three seconds ahead of start of part X
            updateElapsed();
            playCountdownCue();
            sendResult(RESULT_TIMETICK);
            break;
        case MSG_TIME_IS_UP:
            updateElapsed();
            Log.i(LOGTAG, "WorkoutEngine finishWorkout()...");
            // timer stops
            stopTimers();
            finishWorkout();
            sendResult(RESULT_COMPLETE);
            break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing by
        // default.
        return false;
    }
    
    private void stopTimers() {
        // shutdown sensor
        jumpSensor.stop();
        // stop handling any jump event.
        handler.removeMessages(MSG_PART_COUNTDOWN);
        // Pending jump events still queued are dropped, so none is counted after the workout
        // stops.
        handler.removeMessages(MSG_JUMP_EVENT);
        handler.removeMessages(MSG_UI_UPDATE);
        handler.removeMessages(MSG_TIME_IS_UP);
        // remove notification
        {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(NOTIFICATION_WORKOUT_ID);
        }
        releaseWakeLock();

        // state update
        workoutState = WORKOUT_STATE_STOPPED;
    }
    
    private void finishWorkout() {
        final ContentResolver cr = context.getContentResolver();
        // calculate relevant score
        model.nextWorkout.workoutState = 2;
        model.nextWorkout.actualScore = DisplayUtils.calculateAdjustedCount(model.nextWorkout);
        model.nextWorkout.actualRank = DisplayUtils.calculateScore(model.nextWorkout);
        model.nextWorkout.save(cr);
    }

    private synchronized void releaseWakeLock() {
        if (wakeLock != null) {
            // The lock is only dropped when held; an unheld lock keeps its reference and is not
            // recreated in startWorkout.
            if (wakeLock.isHeld()) {
                // release wake lock
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    public void release() {
        Log.i(LOGTAG, "WorkoutEngine release()...");
        stopTimers();
        this.handler = null;
        this.workerThread.quit();
        this.workerThread = null;
        this.soundPool.release();
        this.loadedSoundCount = 0;
    }

    // [Implement - SoundPool.OnLoadCompleteListener]
    @Override
    public void onLoadComplete(SoundPool sp, int soundId, int status) {
        loadedSoundCount++;
        // Exactly three loads are requested in startWorkout, so the workout begins once the third
        // completes. The status argument is not checked, so a failed load still counts.
        if (loadedSoundCount == 3) {
            beginWorkout();
        }
    }

}
