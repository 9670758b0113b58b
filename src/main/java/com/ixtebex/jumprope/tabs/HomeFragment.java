/*
 * Shows the home tab: the user's totals, the body metrics and the latest workout, all read from
 * activity.models on each refresh. onStart subscribes to the profile and to its bodyInfo, then
 * refreshes once. Each later change notice is posted to the main handler as message 7 instead of
 * redrawing the views directly. Clicks switch to the workout tab, pick an avatar image whose
 * result comes back through onActivityResult, open an external body info screen (or a dialog when
 * none is installed), or start the measurement wizard. Profile edits are written to the model,
 * announced with notifyChanged and followed by a numbered message to the background handler.
 */
package com.ixtebex.jumprope.tabs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.ixtebex.jumprope.DisplayUtils;
import com.ixtebex.jumprope.R;
import com.ixtebex.jumprope.database.UserProfile;
import com.ixtebex.jumprope.database.Workout;
import com.ixtebex.jumprope.view.AlertDialogFragment;
import com.ixtebex.jumprope.view.AutoFitTextView;
import com.ixtebex.jumprope.view.ReloadListener;
import com.ixtebex.jumprope.view.WizardDialogManager;
import com.ixtebex.util.AdHelper;
import com.ixtebex.widget.PickerListener;

import java.util.List;
import java.util.Observable;

public class HomeFragment extends BaseFragment implements View.OnClickListener, ReloadListener, PickerListener {
    /**
     * Views for the user summary, filled from the profile totals in refresh.
     */
    private AutoFitTextView  userLevelText;
    private AutoFitTextView  workoutNumberText;
    private AutoFitTextView  totalTimeText;
    private AutoFitTextView  totalCountText;
    private AutoFitTextView  totalCaloriesText;
    private AutoFitTextView  totalHeightText;
    private ImageView        avatarView;

    /**
     * Views for the body info gadget; the button and the three indicators show image levels rather
     * than text.
     */
    private ImageButton      updateBodyInfoButton;
    private AutoFitTextView  timeSpanText;
    private AutoFitTextView  bmiText;
    private AutoFitTextView  bodyFatText;
    private AutoFitTextView  whrText;
    private ImageView        bmiIndicator;
    private ImageView        bodyFatIndicator;
    private ImageView        whrIndicator;

    /**
     * Views for the latest workout summary, filled from activity.models.latestWorkout.
     */
    private AutoFitTextView  workoutTimeSpanText;
    private AutoFitTextView  workoutCountText;
    private AutoFitTextView  workoutDurationText;
    private AutoFitTextView  workoutCaloriesText;
    private AutoFitTextView  workoutAvgSpeedText;

    private Button           startWorkoutButton;

    private View             bodyInfoView;

    @Override
    protected final View createView(LayoutInflater inflater) {
        // The inflated layout is only a source for findViewById; the view actually returned is the
        // ad wrapper built below.
        View baseView =  inflater.inflate(R.layout.fragment_home, null);

        avatarView = (ImageView)baseView.findViewById(R.id.gus_avatar);
        userLevelText = (AutoFitTextView)baseView.findViewById(R.id.gus_user_level);
        workoutNumberText = (AutoFitTextView)baseView.findViewById(R.id.gus_workout_no);
        totalTimeText = (AutoFitTextView)baseView.findViewById(R.id.gus_total_time);
        totalCountText = (AutoFitTextView)baseView.findViewById(R.id.gus_total_count);
        totalCaloriesText = (AutoFitTextView)baseView.findViewById(R.id.gus_total_calories);
        totalHeightText = (AutoFitTextView)baseView.findViewById(R.id.gus_total_height);

        avatarView.setOnClickListener(this);

        bodyInfoView = baseView.findViewById(R.id.gadget_body_info);
        bodyInfoView.setOnClickListener(this);

        updateBodyInfoButton = (ImageButton)baseView.findViewById(R.id.gbi_update_body_info);
        updateBodyInfoButton.setOnClickListener(this);

        timeSpanText = (AutoFitTextView)baseView.findViewById(R.id.gbi_time_span);
        bmiText = (AutoFitTextView)baseView.findViewById(R.id.gbi_bmi);
        bodyFatText = (AutoFitTextView)baseView.findViewById(R.id.gbi_body_fat);
        whrText = (AutoFitTextView)baseView.findViewById(R.id.gbi_whr);
        bmiIndicator = (ImageView)baseView.findViewById(R.id.gbi_bmi_indicator);
        bodyFatIndicator = (ImageView)baseView.findViewById(R.id.gbi_body_fat_indicator);
        whrIndicator = (ImageView)baseView.findViewById(R.id.gbi_whr_indicator);

        workoutTimeSpanText = (AutoFitTextView)baseView.findViewById(R.id.gws_time_span);
        workoutCountText = (AutoFitTextView)baseView.findViewById(R.id.gws_workout_count);
        workoutDurationText = (AutoFitTextView)baseView.findViewById(R.id.gws_workout_duration);
        workoutCaloriesText = (AutoFitTextView)baseView.findViewById(R.id.gws_workout_calories);
        workoutAvgSpeedText = (AutoFitTextView)baseView.findViewById(R.id.gws_workout_avg_speed);

        startWorkoutButton = (Button)baseView.findViewById(R.id.fh_start_workout_btn);
        startWorkoutButton.setOnClickListener(this);

        // The ad request is built from the profile birth year and gender, so the profile must
        // already be loaded when the view is created.
        AdRequest requestAD = AdHelper.createAdRequest(activity.models.profile.birthYear,
                activity.models.profile.gender == 0 ? AdRequest.Gender.MALE : AdRequest.Gender.FEMALE);
        // createAdView returns the view to hand back, which replaces the inflated layout as this
        // fragment's content.
        baseView = AdHelper.createAdView(activity, "YOUR_ADMOB_PUBLISHER_ID", baseView, requestAD);

        // In the ad request, gender 0 maps to MALE and every other value to FEMALE.
        return baseView;
    }

    @Override
    public final void refresh() {
        // Every value is read from the models as they are now, so refresh can be called again at
        // any time to redraw.
        UserProfile model = activity.models.profile;
        avatarView.setImageBitmap(DisplayUtils.loadAvatar(activity, model.avatarUri, 240, 320, model.gender));
        // The level shown is derived from totalScore by DisplayUtils.calculateLevel and inserted
        // into the format string.
        userLevelText.setText(getString(R.string.gus_user_level, DisplayUtils.calculateLevel(model.totalScore)));
        workoutNumberText.setText(DisplayUtils.formatNumber(model.totalWorkout));
        totalTimeText.setText(DisplayUtils.formatDuration(model.totalDuration));
        totalCountText.setText(DisplayUtils.formatNumber(model.totalJumpCount));
        totalCaloriesText.setText(getString(R.string.gus_total_calories, DisplayUtils.formatNumber(model.totalCalories)));
        totalHeightText.setText(getString(R.string.gus_total_height, DisplayUtils.formatNumber(model.totalHeight)));

        // A minimum resolution of one day makes the text count whole days and drop hours and
        // minutes.
        CharSequence timeSpan = DateUtils.getRelativeTimeSpanString(model.bodyInfo.getUpdateDate(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS);
        timeSpanText.setText(timeSpan);

        // recencyBucket turns the update time into an image level, so the button's drawable can
        // change with how old the body data is.
        updateBodyInfoButton.setImageLevel(DisplayUtils.recencyBucket(model.bodyInfo.getUpdateDate()));

        bmiText.setText(model.bmiText);
        bodyFatText.setText(model.fatText);
        whrText.setText(model.waistHipText);
        // The metric levels come precomputed from the profile; refresh only passes them to the
        // indicator drawables.
        bmiIndicator.setImageLevel(model.bmiLevel);
        bodyFatIndicator.setImageLevel(model.fatLevel);
        whrIndicator.setImageLevel(model.waistHipLevel);

        Workout latestWorkout = activity.models.latestWorkout;
        // A date of zero or below means there is no latest workout date. The text is left blank
        // rather than showing a span measured from the epoch.
        if(latestWorkout.actualDate<1) {
            workoutTimeSpanText.setText("");
        } else {
            workoutTimeSpanText.setText(DateUtils.getRelativeTimeSpanString(latestWorkout.actualDate));
        }
        workoutCountText.setText(DisplayUtils.formatNumber(latestWorkout.actualJumpCount));
        workoutDurationText.setText(DisplayUtils.formatDuration(latestWorkout.actualDuration));
        workoutCaloriesText.setText(getString(R.string.gws_workout_calories, DisplayUtils.formatNumber(latestWorkout.actualCalories)));
        workoutAvgSpeedText.setText(DisplayUtils.formatNumber(latestWorkout.pace));
    }

    @Override
    public final void onDialogClick(int which, DialogInterface dialog) {
    }

    @Override
    public final void reloadData() {
        // The update time is stamped before recalculateMetrics and notifyChanged, so observers,
        // this fragment included, see the new date together with the new metrics.
        activity.models.profile.bodyInfo.setUpdateDateMillis(System.currentTimeMillis());
        activity.models.profile.recalculateMetrics();
        activity.models.profile.notifyChanged();
        // The background message is posted only after the in-memory model has been updated and
        // announced.
        activity.bgHandler.sendEmptyMessage(5);
    }

    @Override
    public final void onSelected(int which) {
        // The index passed in is ignored; any selection posts message 14.
        activity.mainHandler.sendEmptyMessage(14);
    }

    @Override
    public final void onDismissed(int which) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the avatar picker started in onClick. Other codes and non-OK
        // results leave the profile unchanged.
        switch(requestCode) {
        case 0:
            if(resultCode==Activity.RESULT_OK) {
                // data.getData() holds the URI of the chosen image, which becomes the new
                // avatarUri before observers are notified and message 4 is posted.
                Uri avatarUri = data.getData();
                Log.d("RingMate", "change avatar url: " + avatarUri);
                activity.models.profile.avatarUri = avatarUri;
                activity.models.profile.notifyChanged();
                activity.bgHandler.sendEmptyMessage(4);
            }
            break;
        }
    }

    @Override
    public void onClick(View view) {

        switch(view.getId()) {
        case R.id.fh_start_workout_btn:
            activity.setCurrentTab("workout");
            break;
        case R.id.gus_avatar:
            // The picker result returns to onActivityResult with request code 0.
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, 0);
            break;
        case R.id.gadget_body_info:
            {
                final String ACTIVITY_NAME = "com.ixtebex.bodywatch.ShowMe";
                Intent intent = new Intent(ACTIVITY_NAME);
                PackageManager pm = activity.getPackageManager();
                // The query checks whether any installed activity handles this action before the
                // intent is launched. With no match, a dialog is shown instead.
                List<ResolveInfo> installedApps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                if(installedApps.size() > 0) {
                    intent.putExtra("gender", activity.models.profile.gender);
                    intent.putExtra("birthyear", activity.models.profile.birthYear);
                    intent.putExtra("height", activity.models.profile.bodyInfo.height);
                    intent.putExtra("weight", activity.models.profile.bodyInfo.weight);
                    intent.putExtra("waist", activity.models.profile.bodyInfo.waist);
                    intent.putExtra("hip", activity.models.profile.bodyInfo.hip);
                    // NO_HISTORY keeps the external screen off the back stack once the user leaves
                    // it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    startActivity(intent);
                } else {
                    // This fragment is the dialog's listener, so its choices are delivered to
                    // onDialogClick and onSelected here.
                    AlertDialogFragment f = new AlertDialogFragment(this);
                    f.setTexts(R.string.dmbw_title, R.string.dmbw_message, R.string.dmbw_positive_button, R.string.dmbw_negative_button);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.addToBackStack("bodywatch.show");
                    f.show(ft, "page0");
                }

                // The event is logged in both branches, whether or not the external screen was
                // found.
                FlurryAgent.logEvent("bw_show");
            }
            break;
        case R.id.gbi_update_body_info:
            WizardDialogManager wizardManager = activity.getWizardDialogManager();
            // The wizard is set up with the measurement pages and this fragment as its listener
            // before start is called.
            wizardManager.configure(WizardDialogManager.measurementPageIds, this, true);
            wizardManager.start();
            break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both the profile and its bodyInfo are observed, so a change to either one triggers
        // update.
        activity.models.profile.addObserver(this);
        activity.models.profile.bodyInfo.addObserver(this);

        // The view is refreshed once on start, because changes made while the fragment was stopped
        // produced no notice here.
        refresh();
    }

    @Override
    public void onStop() {
        // Observers are removed before super.onStop, so no update is posted once the fragment has
        // stopped.
        activity.models.profile.deleteObserver(this);
        activity.models.profile.bodyInfo.deleteObserver(this);

        super.onStop();
    }

    @Override
    public void update(Observable model, Object arg1) {
        // The fragment travels as the message object, so the main handler knows which fragment to
        // redraw.
        activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(7, this));
    }

}
