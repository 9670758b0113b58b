package com.ixtebex.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ixtebex.R;

/** This class prompts the user to rate this application in the Android market. */
public final class AppIntents implements DialogInterface.OnClickListener {
	
	private Context context;
	private int firstPromptCount;
	private int promptInterval;
	private int maxPromptCount;
	private String appName;
	
	/** Create an object of this class. */
	public AppIntents(Context context, String appName) {
		this.context = context;
		this.appName = appName;
		this.firstPromptCount = 6;
		this.promptInterval = 9;
		// 6 + 9 * 3 = 33, so prompts fall on calls 6, 15, 24 and 33.
		this.maxPromptCount = firstPromptCount + promptInterval * 3;
	}
	
	/**
	 * Create an intent to display the package's info in the Android market.
	 * @param packageName the package name in the Android market associated with the package of interest
	 * @return an intent to display the package's info in the Android market.
	 */
	public static Intent buildMarketIntent(String packageName) {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		marketIntent.addFlags(
				Intent.FLAG_ACTIVITY_NO_HISTORY |
				Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		return marketIntent;
	}
	
	/**
	 * Returns true if a prompt should be an alert dialog for the user to rate this application. 
	 * @return true if a prompt should be an alert dialog for the user to rate this application
	 */
	public final boolean shouldShowPrompt() {
		SharedPreferences pref = context.getSharedPreferences("rate.app.pref", Context.MODE_PRIVATE);
		int count = pref.getInt("rATE.App.CUR.CNT", 0);
		count++;
		// Beyond the limit, nothing is stored, so the count stays past 33 and no prompt is shown
		// again.
		if (count > maxPromptCount)
			// give up after maxCount
			return false;
		
		// store the count regardless of whether or not prompt should be displayed
		pref.edit().putInt("rATE.App.CUR.CNT", count).commit();
		
		// subtract firstCount from current count
		count -= firstPromptCount;
		
		// display prompt if count is 0 or is positive and a multiple of intervalCount,
		// i.e., count == 0 OR ( count > 0 AND count % intervalCount == 0 )
		return count == 0 || (count > 0 && count % promptInterval == 0);
	}
	
	/** Suppress future prompts. */
	public final void suppressPrompt() {
		SharedPreferences pref = context.getSharedPreferences("rate.app.pref", Context.MODE_PRIVATE);
		// Storing 34 means the next call reads 35, which is over the 33 limit, so no prompt is
		// shown again.
		pref.edit().putInt("rATE.App.CUR.CNT", maxPromptCount + 1).commit();
	}
	
	/**
	 * Create a prompt dialog for the user to rate this application.
	 * @return a prompt dialog for the user to rate this application
	 */
	public final Dialog createDialog() {
		return new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.rate_title))
			.setMessage(context.getString(R.string.rate_message))
			.setPositiveButton(R.string.rate_now, this)
			.setNeutralButton(R.string.rate_later, this)
			.setNegativeButton(R.string.rate_never, this)
			.create();
	}

	/**
	 * The neutral button (rate later) has no case, so prompting continues on the normal schedule.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case AlertDialog.BUTTON_POSITIVE:
			context.startActivity(buildMarketIntent(context.getPackageName()));
			// intended to flow into the next case
		case AlertDialog.BUTTON_NEGATIVE:
			// store value so that this prompt doesn't pop up again
			suppressPrompt();
			break;
		}
	}
	
}
