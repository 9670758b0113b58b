/*
 * Handles the workout reminder broadcast. It schedules the next reminder and posts a notification
 * that says how long ago the last workout was. The last workout time comes from an intent extra
 * and feeds both the scheduler and the notification title, so the two use the same timestamp.
 */
package com.ixtebex.jumprope;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

public class JumpropeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any other action is ignored, so such a broadcast neither reschedules nor notifies.
		if ("com.ixtebex.jumprope.workout.reminder".equals(action)) {
			// default to four days ago; reschedule two days ahead
			long initialTimestamp = intent.getLongExtra("latest.workout.time", System.currentTimeMillis() - 345600000L);
			// 172800000 ms is 2 days from now; the extra keeps the last workout time.
			ReminderScheduler.scheduleReminder(context, initialTimestamp, 172800000L);

			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
			// The title shows the time relative to now; with the default timestamp it reads as
			// about four days ago.
			Notification n = new Notification.Builder(context).setSmallIcon(R.drawable.ic_jumprope)
					.setTicker(context.getString(R.string.wne_notification_ticker)).setWhen(System.currentTimeMillis())
					.setContentTitle(context.getString(R.string.wne_notification_title,
					DateUtils.getRelativeTimeSpanString(context, initialTimestamp, true)))
					.setContentText(context.getString(R.string.wne_notification_message)).setContentIntent(pi).build();
			// Auto-cancel removes the notification once the user taps it and MainActivity opens.
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			// The fixed id 1 makes each new reminder replace the previous notification instead of
			// adding another.
			nm.notify(1, n);
		}
	}

}
