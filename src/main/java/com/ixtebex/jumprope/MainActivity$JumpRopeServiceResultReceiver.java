package com.ixtebex.jumprope;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.ixtebex.jumprope.database.Workout;

/**
 * Receives workout results from the service on the main handler and pushes them into the saved
 * workout model.
 */
class MainActivity$JumpRopeServiceResultReceiver extends ResultReceiver {
	final MainActivity activity;
      public MainActivity$JumpRopeServiceResultReceiver(MainActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
      }
      @Override
      protected void onReceiveResult(int resultCode, Bundle resultData) {
        // models becomes null after onDestroy, and resultData may be null; both end up in the
        // catch instead of crashing.
        try {
          activity.models.savedWorkout.copyFrom((Workout) resultData.getParcelable("cur.workout"));
          activity.models.savedWorkout.notifyChanged();
        } catch (Exception e) {
          Log.w("RingMate", "WorkoutFragment (maybe destroyed) can't handle result from servcice: " + e.getMessage());
        }
      }
    }
