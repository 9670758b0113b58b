/*
 * Runs the workout tab. refreshUI draws activity.models.nextWorkout and uses its workoutState and
 * the locked flag to choose which control panel the ViewAnimator shows. Button clicks and dialog
 * choices post numbered messages to the background handler. Model changes reach this fragment as
 * observer updates, which are posted to the main handler as message 8. While the model is marked
 * dirty, the support view shows its in-progress state and the fields are left as they are.
 */
package com.ixtebex.jumprope.tabs;

import android.content.DialogInterface;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ViewAnimator;

import com.ixtebex.jumprope.DisplayUtils;
import com.ixtebex.jumprope.R;
import com.ixtebex.jumprope.database.Workout;
import com.ixtebex.jumprope.view.AlertDialogFragment;
import com.ixtebex.jumprope.view.AutoFitTextView;
import com.ixtebex.jumprope.view.UnlockListener;
import com.ixtebex.jumprope.view.UnlockSlider;
import com.ixtebex.jumprope.view.WorkoutProgressView;
import com.ixtebex.jumprope.view.WorkoutSaveDialog;
import com.ixtebex.widget.PickerListener;

import java.util.Observable;

public class WorkoutFragment extends BaseFragment implements View.OnClickListener, UnlockListener, PickerListener {
    private AutoFitTextView titleText;
    private WorkoutProgressView progressView;
    private AutoFitTextView durationText;
    private AutoFitTextView countText;
    private AutoFitTextView speedText;
    private AutoFitTextView heightText;
    private AutoFitTextView caloriesText;

    private Button startButton;
    private Button abortButton;
    private Button lockButton;
    private Button saveButton;
    private UnlockSlider unlockSlider;

    private ViewAnimator controlAnimator;

    /**
     * Set by the start and lock buttons and cleared by onUnlocked. It only matters while
     * workoutState is 1.
     */
    private boolean locked = false;

    private void refreshUI() {
        Workout workout = activity.models.nextWorkout;

        // A dirty model is not drawn; the in-progress state stays on until a refresh finds the
        // model clean.
        if(workout.isDirty()) {
            supportView.setInProgress(true);
            Log.w("RingMate", "WorkoutFragment.refreshUI(): data model(mActivity.mModel.mNextWorkout) is in NEW state");
            return;
        }

        if(supportView.isInProgress())
            supportView.setInProgress(false);

        // The title format takes the workout number, for example workoutNo 3 is inserted into the
        // gwp_title string.
        titleText.setText(getString(R.string.gwp_title, workout.workoutNo));
        progressView.setWorkout(workout);
        countText.setText(DisplayUtils.formatNumber(workout.actualJumpCount));
        durationText.setText(DisplayUtils.formatDuration(workout.actualDuration));
        heightText.setText(DisplayUtils.formatNumber(workout.actualHeight));
        speedText.setText(DisplayUtils.formatNumber(workout.pace));
        caloriesText.setText(DisplayUtils.formatNumber(workout.actualCalories));

        // The state picks the control panel: 0 shows child 0, and 1 shows child 1 when locked or
        // child 2 when unlocked. States 2 and 3 both show child 2 with Save in place of Lock.
        switch(workout.workoutState) {
        case 0:
            controlAnimator.setDisplayedChild(0);
            break;
        case 1:
            if(locked) {
                controlAnimator.setDisplayedChild(1);

                // Running is turned off only while the workout tab is current; the unlocked branch
                // turns it back on.
                if(activity.isCurrentTab("workout")) activity.setWorkoutRunning(false);
                break;
            } else {
                lockButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.GONE);
                activity.setWorkoutRunning(true);
                controlAnimator.setDisplayedChild(2);
            }
            break;
        case 2:
            lockButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            activity.setWorkoutRunning(true);
            controlAnimator.setDisplayedChild(2);
            break;
        case 3:
            // State 3 logs an error, then draws the same controls as state 2.
            Log.e("RingMate", "WorkoutFragment(line253): STATE ERROR: State Commited for Workout CMD.");
            lockButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            activity.setWorkoutRunning(true);
            controlAnimator.setDisplayedChild(2);
            break;
        }
    }

    @Override
    protected final View createView(LayoutInflater inflater) {
        View baseView = inflater.inflate(R.layout.fragment_workout, null);

        titleText = (AutoFitTextView)baseView.findViewById(R.id.gwp_title);
        progressView = (WorkoutProgressView)baseView.findViewById(R.id.gwp_workout_progress);
        durationText = (AutoFitTextView)baseView.findViewById(R.id.gwd_duration);
        countText = (AutoFitTextView)baseView.findViewById(R.id.gwd_count);
        speedText = (AutoFitTextView)baseView.findViewById(R.id.gwd_speed);
        heightText = (AutoFitTextView)baseView.findViewById(R.id.gwd_height);
        caloriesText = (AutoFitTextView)baseView.findViewById(R.id.gwd_calories);

        controlAnimator = (ViewAnimator)baseView.findViewById(R.id.workout_control);
        startButton = (Button)controlAnimator.findViewById(R.id.workout_start_btn);
        startButton.setOnClickListener(this);

        unlockSlider = (UnlockSlider)controlAnimator.findViewById(R.id.workout_unlock_slider);
        unlockSlider.setListener(this);

        abortButton = (Button)controlAnimator.findViewById(R.id.workout_abort_btn);
        abortButton.setOnClickListener(this);

        lockButton = (Button)controlAnimator.findViewById(R.id.workout_lock_btn);
        lockButton.setOnClickListener(this);

        saveButton = (Button)controlAnimator.findViewById(R.id.workout_save_btn);
        saveButton.setOnClickListener(this);

        // refreshUI is called directly here, skipping the tab check in refresh. supportView is
        // already set by BaseFragment at this point.
        refreshUI();

        return baseView;
    }

    @Override
    public final void refresh() {
        // Outside the workout tab, nothing is redrawn.
        if(activity.isCurrentTab("workout")) refreshUI();
    }

    @Override
    public final void onDialogClick(int which, DialogInterface dialog) {
    }

    @Override
    public final void onUnlocked() {
        // The slider is reset and the lock is cleared before refreshing, so state 1 now shows the
        // unlocked controls.
        unlockSlider.reset();
        locked = false;
        refresh();
    }

    @Override
    public final void onSelected(int which) {
        switch(which) {
        case 0:
            // The model is marked dirty before posting message 10 or 11, so the refresh that
            // follows shows the in-progress state until the model is clean again. Other indices do
            // nothing.
            activity.models.nextWorkout.setDirty(true);
            activity.bgHandler.sendEmptyMessage(10);
            refresh();
            break;

        case 1:
            activity.models.nextWorkout.setDirty(true);
            activity.bgHandler.sendEmptyMessage(11);
            refresh();
            break;
        }
    }

    @Override
    public final void onDismissed(int which) {
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.workout_start_btn:
            // No refresh happens here; the new state arrives through the observer after message 9
            // is handled.
            locked = true;
            activity.bgHandler.sendEmptyMessage(9);
            break;
        case R.id.workout_abort_btn:
             // This fragment listens to the dialog, so the user's choice comes back through
             // onSelected.
             AlertDialogFragment f = new AlertDialogFragment(this);
             f.setTexts(R.string.dwa_title, R.string.dwa_message, R.string.dwa_positive_button, R.string.dwa_negative_button);
             FragmentTransaction ft = getFragmentManager().beginTransaction();
             ft.addToBackStack("workout.abort");
             f.show(ft, "page0");
            break;
        case R.id.workout_lock_btn:
            // Locking only changes what this view shows; the model is left unchanged.
            locked = true;
            refresh();
            break;
        case R.id.workout_save_btn:
            // The dialog gets the current nextWorkout and this fragment as its listener, so its
            // choice also reaches onSelected.
            WorkoutSaveDialog dialog = new WorkoutSaveDialog(activity.models.nextWorkout, this);
            FragmentTransaction ft2 = getFragmentManager().beginTransaction();
            ft2.addToBackStack("workout.save");
            dialog.show(ft2, "page0");
            break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only nextWorkout is observed, and only between onStart and onStop.
        activity.models.nextWorkout.addObserver(this);
    }

    @Override
    public void onStop() {
        activity.models.nextWorkout.deleteObserver(this);

        super.onStop();
    }

    @Override
    public void update(Observable model, Object arg1) {
        // Like HomeFragment, the redraw is handed to the main handler with this fragment as the
        // message object, here as message 8.
        activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(8, this));
    }

}
