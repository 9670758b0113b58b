/*
 * Shows a finished workout's statistics in an AlertDialog and animates its score and star rank up
 * from zero. SaveShowListener starts the loop on show; handleMessage steps animStep to 40,
 * rescheduling itself every 50 ms, and the button listeners stop it and report resultCode to the
 * PickerListener. Only the two-argument constructor supplies the workout that onCreateDialog
 * reads.
 */
package com.ixtebex.jumprope.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.ToggleButton;

import com.ixtebex.jumprope.DisplayUtils;
import com.ixtebex.jumprope.R;
import com.ixtebex.jumprope.database.Workout;
import com.ixtebex.widget.PickerListener;

public class WorkoutSaveDialog extends DialogFragment implements Handler.Callback {
	/**
	 * Shared with SaveShowListener, which sets it to 1; handleMessage stops at 40.
	 */
	int animStep;
	public ToggleButton shareToggle;	
	private AutoFitTextView scoreView;
	private RatingBar rankBar;
	PickerListener listener;
	/**
	 * Set to 1 by the two-argument constructor and passed as the id to the listener callbacks.
	 */
	int resultCode;
	Workout workout;
	Handler handler;

	public WorkoutSaveDialog(Workout workout, PickerListener listener) {
		this.resultCode = 1;
		this.workout = workout;
		this.listener = listener;
		this.handler = new Handler(this);
	}

	public WorkoutSaveDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilt by the system without its workout and listener, it closes instead of showing; the
		// finished workout still waits for its save button.
		if (this.workout == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = true;

		if (msg.what == 0) {

			// The else branch shows steps 2 to 40; the message after step 40 sets the exact values
			// and queues nothing, which ends the loop.
			if (this.animStep == 40) {
				this.scoreView.setText(DisplayUtils.formatNumber(this.workout.actualScore));
				// Rank maps onto five stars as actualRank*5/100, so 60 gives 3.
				this.rankBar.setRating(this.workout.actualRank * 5 / 100.0F);
			} else { // next step
				this.animStep++;

				// Integer scaling: a score of 800 at step 10 shows 800*10/40 = 200.
				int displayScore = this.workout.actualScore * this.animStep / 40;
				float displayRank = this.workout.actualRank * this.animStep / 40 * 5 / 100.0F;

				this.scoreView.setText(DisplayUtils.formatNumber(displayScore));
				this.rankBar.setRating(displayRank);

				// 39 reschedules at 50 ms take about two seconds.
				this.handler.sendEmptyMessageDelayed(0, 50L);
			} 
		} else {
			handled = false;
		} 

		return handled;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater)this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The panel's AutoFitTextViews are registered with one new TextSizeCache, which each view
		// keeps through its sizer field.
		ViewGroup contentPanel = (ViewGroup)inflater.inflate(R.layout.dialog_workout_save, null);
		(new TextSizeCache()).registerViews(contentPanel);

		AutoFitTextView wkNoView = (AutoFitTextView)contentPanel.findViewById(R.id.dws_workout_no);
		AutoFitTextView durationView = (AutoFitTextView)contentPanel.findViewById(R.id.dws_duration);
		AutoFitTextView countView = (AutoFitTextView)contentPanel.findViewById(R.id.dws_count);
		AutoFitTextView caloriesView = (AutoFitTextView)contentPanel.findViewById(R.id.dws_calories);
		AutoFitTextView speedView = (AutoFitTextView)contentPanel.findViewById(R.id.dws_avg_speed);
		AutoFitTextView heightView = (AutoFitTextView)contentPanel.findViewById(R.id.dws_height);
		this.scoreView = (AutoFitTextView)contentPanel.findViewById(R.id.dws_score);
		this.rankBar = (RatingBar)contentPanel.findViewById(R.id.dws_rank);
		this.shareToggle = (ToggleButton)contentPanel.findViewById(R.id.dws_share_fb_btn);

		wkNoView.setText(DisplayUtils.formatNumber(this.workout.workoutNo));
		durationView.setText(DisplayUtils.formatDuration(this.workout.actualDuration));
		countView.setText(DisplayUtils.formatNumber(this.workout.actualJumpCount));
		caloriesView.setText(getString(R.string.dws_calories, DisplayUtils.formatNumber(this.workout.actualCalories)));
		speedView.setText(DisplayUtils.formatNumber(this.workout.pace));
		heightView.setText(getString(R.string.dws_height, DisplayUtils.formatThousandths(this.workout.actualHeight)));

		// Starts at zero; the show listener's animation counts up from here.
		this.scoreView.setText("0");
		this.rankBar.setRating(0.0F);
		// The positive button writes the toggle state back to workout.share.
		this.shareToggle.setChecked(this.workout.share);

		// Both button listeners also cancel the pending animation messages.
		AlertDialog dialog = new AlertDialog.Builder(this.getActivity())
				.setTitle(R.string.dws_title).setView(contentPanel)
				.setPositiveButton(R.string.dws_positive_button, new SavePositiveListener(this))
				.setNegativeButton(R.string.dws_negative_button, new SaveNegativeListener(this))
				.create();

		// The animation starts only once the dialog is on screen.
		dialog.setOnShowListener(new SaveShowListener(this));
		return dialog;
	}
}
