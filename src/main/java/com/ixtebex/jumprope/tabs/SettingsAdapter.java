/*
 * Shows the settings screen as a fixed list of nine rows: two category headers, three checkboxes,
 * two seek bars and two button rows. getView builds each row the first time it is asked for and
 * caches it in a field. The adapter also listens to every control in those rows. Checkbox and
 * seek-bar changes are written straight into activity.settings and raise settingsChanged. The
 * reminder and sensitivity values are also pushed to activity.jumpRopeService. The reset row opens
 * a confirmation dialog that reports back through onSelected.
 */
package com.ixtebex.jumprope.tabs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtebex.util.AppIntents;
import com.ixtebex.util.ErrorLogger;
import com.ixtebex.jumprope.MainActivity;
import com.ixtebex.jumprope.R;
import com.ixtebex.jumprope.view.AlertDialogFragment;
import com.ixtebex.widget.PickerListener;

final class SettingsAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, PickerListener {

	private LayoutInflater inflater;
	private View categoryView;
	private View metricUnitView;
	private TextView metricSummaryText;
	private CheckBox metricCheckBox;
	private View workoutReminderView;
	private CheckBox reminderCheckBox;
	private View workoutCountdownView;
	private CheckBox countdownCheckBox;
	private View volumeView;
	private TextView volumeValueText;
	private SeekBar volumeSeekBar;
	private View advancedCategoryView;
	private View jumpSensitivityView;
	private TextView sensitivityValueText;
	private SeekBar sensitivitySeekBar;
	private View rateAppView;
	private View resetAccountView;
	private MainActivity activity;
	/**
	 * Set to true by every checkbox and seek-bar handler below and never cleared here, so it marks
	 * that some value in activity.settings was edited after this adapter was built.
	 */
	public boolean settingsChanged = false;

	public SettingsAdapter(MainActivity activity) {
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// PickerListener interface
	@Override
	public final void onSelected(int which) {
		// Only choice 0 acts: it sends an empty message with what 1 to the activity's bgHandler,
		// while other choices, dismissals and raw dialog clicks are ignored.
		if (which == 0) {
			// request the account reset
			activity.bgHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public final void onDismissed(int which) {
	}

	@Override
	public final void onDialogClick(int which, DialogInterface dialog) {
	}

	// adapter interface
	@Override
	public final int getCount() {
		// Must match the cases in getView's switch (0 to 8); a position past 8 would get a null
		// view.
		return 9;
	}

	@Override
	public final Object getItem(int position) {
		// Rows carry no data objects; all state lives in the cached views and activity.settings.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Each row is inflated once, kept in its own field and returned again on every later call;
		// convertView is never used, so a position always gets the same view with its listeners
		// still attached.
		View ret = null;

		switch (position) {
			case 0:
				if (categoryView == null) {
					this.categoryView = this.inflater.inflate(R.layout.settings_category, parent, false);
					((TextView)this.categoryView.findViewById(R.id.title)).setText(R.string.fs_preference_title);
				}
				ret = this.categoryView;
				break;
			case 1:
				if (this.metricUnitView == null) {
					this.metricUnitView = this.inflater.inflate(R.layout.settings_checkbox, parent, false);
					((TextView)this.metricUnitView.findViewById(R.id.title)).setText(R.string.fs_metric_unit_title);
					this.metricSummaryText = (TextView) this.metricUnitView.findViewById(R.id.summary);
					this.metricSummaryText.setText(activity.settings.metricUnit ? R.string.fs_metric_unit_summary_on : R.string.fs_metric_unit_summary_off);
					this.metricCheckBox = (CheckBox) this.metricUnitView.findViewById(R.id.checkbox);
					// setChecked runs before the listener is attached, so loading the stored value
					// does not reach onCheckedChanged or set settingsChanged; every checkbox and
					// seek bar below keeps this same order.
					this.metricCheckBox.setChecked(activity.settings.metricUnit);
					this.metricCheckBox.setOnCheckedChangeListener(this);
				}
				ret = this.metricUnitView;
				break;
			case 2:
				if (this.workoutReminderView == null) {
					this.workoutReminderView = this.inflater.inflate(R.layout.settings_checkbox, parent, false);
					((TextView)this.workoutReminderView.findViewById(R.id.title)).setText(R.string.fs_workout_reminder_title);
					((TextView)this.workoutReminderView.findViewById(R.id.summary)).setText(R.string.fs_workout_reminder_summary);
					this.reminderCheckBox = (CheckBox) this.workoutReminderView.findViewById(R.id.checkbox);
					this.reminderCheckBox.setChecked(activity.settings.workoutReminder);
					this.reminderCheckBox.setOnCheckedChangeListener(this);
				}
				ret = this.workoutReminderView;
				break;
			case 3:
				if (this.workoutCountdownView == null) {
					this.workoutCountdownView = this.inflater.inflate(R.layout.settings_checkbox, parent, false);
					((TextView)this.workoutCountdownView.findViewById(R.id.title)).setText(R.string.fs_workout_ctdn_title);
					((TextView)this.workoutCountdownView.findViewById(R.id.summary)).setText(R.string.fs_workout_ctdn_summary);
					this.countdownCheckBox = (CheckBox) this.workoutCountdownView.findViewById(R.id.checkbox);
					this.countdownCheckBox.setChecked(activity.settings.workoutCountdown);
					this.countdownCheckBox.setOnCheckedChangeListener(this);
				}
				ret = this.workoutCountdownView;
				break;
			case 4:
				if (this.volumeView == null) {
					this.volumeView = this.inflater.inflate(R.layout.settings_seekbar, parent, false);
					((TextView)this.volumeView.findViewById(R.id.title)).setText(R.string.fs_workout_ctdn_volume_title);
					((TextView)this.volumeView.findViewById(R.id.summary)).setText(R.string.fs_workout_ctdn_volume_summary);
					this.volumeValueText = (TextView) this.volumeView.findViewById(R.id.curr_value);
					// The label is formatted from the stored integer, and onProgressChanged
					// rebuilds it the same way on each change.
					this.volumeValueText.setText(activity.getString(R.string.fs_workout_ctdn_volume_value,  activity.settings.countdownVolume));
					this.volumeSeekBar = (SeekBar) this.volumeView.findViewById(R.id.seekbar);
					this.volumeSeekBar.setProgress(activity.settings.countdownVolume);
					this.volumeSeekBar.setOnSeekBarChangeListener(this);
				}
				// The volume bar follows the countdown checkbox and is re-synced on every call;
				// the null test covers the case where row 3 has not been inflated yet, and
				// onCheckedChanged keeps the two in step after that.
				if (this.countdownCheckBox != null) {
					this.volumeSeekBar.setEnabled(this.countdownCheckBox.isChecked());
				}
				ret = this.volumeView;
				break;
			case 5:
				if (this.advancedCategoryView == null) {
					this.advancedCategoryView = this.inflater.inflate(R.layout.settings_category, parent, false);
					((TextView) this.advancedCategoryView.findViewById(R.id.title)).setText(R.string.fs_advanced_title);
				}
				ret = this.advancedCategoryView;
				break;
			case 6:
				if (this.jumpSensitivityView == null) {
					this.jumpSensitivityView = this.inflater.inflate(R.layout.settings_seekbar, parent, false);
					((TextView)this.jumpSensitivityView.findViewById(R.id.title)).setText(R.string.fs_jump_detect_sensitivity_title);
					((TextView)this.jumpSensitivityView.findViewById(R.id.summary)).setText(R.string.fs_jump_detect_sensitivity_summary);
					this.sensitivityValueText = (TextView) this.jumpSensitivityView.findViewById(R.id.curr_value);
					this.sensitivityValueText.setText(activity.getString(R.string.fs_jump_detect_sensitivity_value,  activity.settings.jumpSensitivity));
					this.sensitivitySeekBar = (SeekBar) this.jumpSensitivityView.findViewById(R.id.seekbar);
					this.sensitivitySeekBar.setProgress(activity.settings.jumpSensitivity);
					this.sensitivitySeekBar.setOnSeekBarChangeListener(this);
				}
				ret = this.jumpSensitivityView;
				break;
			case 7:
				if (this.rateAppView == null) {
					this.rateAppView = this.inflater.inflate(R.layout.settings_button, parent, false);
					((TextView)this.rateAppView.findViewById(R.id.title)).setText(R.string.fs_rate_app_title);
					((TextView)this.rateAppView.findViewById(R.id.summary)).setText(R.string.fs_rate_app_summary);
					// The whole row is the click target; onClick tells the two button rows apart
					// by comparing the view with rateAppView and resetAccountView.
					this.rateAppView.setOnClickListener(this);
				}
				ret = this.rateAppView;
				break;
			case 8:
				if (this.resetAccountView == null) {
					this.resetAccountView = this.inflater.inflate(R.layout.settings_button, parent, false);
					((TextView)this.resetAccountView.findViewById(R.id.title)).setText(R.string.fs_reset_account_title);
					((TextView)this.resetAccountView.findViewById(R.id.summary)).setText(R.string.fs_reset_account_summary);
					this.resetAccountView.setOnClickListener(this);
				}
				ret = this.resetAccountView;
				break;
		}

		return ret;
	}

	// OnCheckedChangeListener interface
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Events are matched by identity against the cached checkboxes, each of which is set only
		// once its row exists. Each branch stores the new value in activity.settings and raises
		// settingsChanged.
		if (buttonView == this.metricCheckBox) {
			this.settingsChanged = true;
			activity.settings.metricUnit = isChecked;
			this.metricSummaryText.setText(isChecked ? R.string.fs_metric_unit_summary_on : R.string.fs_metric_unit_summary_off);
		}
		else if (buttonView == this.reminderCheckBox) {
			this.settingsChanged = true;
			activity.settings.workoutReminder = isChecked;
			// The setting is stored before the service call, so if the call throws, the checkbox
			// and stored value stay changed and the error is only logged.
			try {
				activity.jumpRopeService.setWorkoutReminder(isChecked);
			} catch (Exception e) {
				ErrorLogger.log("SettingsFragment change Workout-Reminder setting error: ", e);
			}
		}
		else if (buttonView == this.countdownCheckBox) {
			this.settingsChanged = true;
			activity.settings.workoutCountdown = isChecked;
			// If row 4 has not been built yet, getView sets the bar's enabled state when it
			// inflates the row.
			if (this.volumeSeekBar != null) {
				this.volumeSeekBar.setEnabled(isChecked);
			}
		}
	}

	// OnClickListener interface;
	@Override
	public final void onClick(View v) {
		if (v == this.rateAppView) {
			// The rating prompt is suppressed before the store intent built from this app's
			// package name is started.
			activity.ratePrompt.suppressPrompt();
			activity.startActivity(AppIntents.buildMarketIntent(activity.getPackageName()));
		}
		else if (v == this.resetAccountView) {
			// Passing this adapter as the listener routes the positive choice back to onSelected.
			// The transaction goes on the back stack under "account.reset" so Back removes the
			// dialog, and DialogFragment.show commits the transaction itself.
			final AlertDialogFragment dialog = new AlertDialogFragment(this);
			dialog.setTexts(R.string.dar_title, R.string.dar_message, R.string.dar_positive_button, R.string.dar_negative_button);
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			ft.addToBackStack("account.reset");
			dialog.show(ft, "page0");
		}
	}

	// OnSeekBarChangeListener interface
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Runs for every progress step of a drag, so settings and labels track the bar
		// continuously.
		if (seekBar == this.volumeSeekBar) {
			this.settingsChanged = true;
			activity.settings.countdownVolume = seekBar.getProgress();
			this.volumeValueText.setText(activity.getString(R.string.fs_workout_ctdn_volume_value,  activity.settings.countdownVolume));
		}
		else if (seekBar == this.sensitivitySeekBar) {
			this.settingsChanged = true;
			activity.settings.jumpSensitivity = seekBar.getProgress();
			this.sensitivityValueText.setText(activity.getString(R.string.fs_jump_detect_sensitivity_value,  activity.settings.jumpSensitivity));
			// The new sensitivity is sent to the service on every step; a failure is logged and
			// the stored value is kept.
			try {
				activity.jumpRopeService.setJumpSensitivity(activity.settings.jumpSensitivity);
			} catch (Exception e) {
				ErrorLogger.log("SettingsFragment: config JumpDetectionSensivitity error: ", e);
			}
		}
	}
	/**
	 * Nothing to do at drag start or end, because onProgressChanged already applies each step.
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
