/*
 * Receiver that, unless the incoming intent carries a true "Y" extra, clears every prayer alarm
 * and restarts NotificationService so the schedule is built again. When "Y" is true it instead
 * resets the SICK_TIME_MODE preference to "N" and, for a logged-in user, posts a notification that
 * opens the home activity with LOGIN navigation. Both paths end by refreshing the home-screen
 * widget.
 */
package com.solvelor.Service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.solvelor.AppWidget.MyWidgetProvider;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Widget.Logger;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

public class DeviceBootReceiver extends BroadcastReceiver {
	/**
	 * Defaults to false, so an intent without the "Y" extra takes the alarm-rebuild path.
	 */
	private boolean isSickTimeMode = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.errorLog("" + DeviceBootReceiver.class.getSimpleName());
		if (intent.hasExtra("Y")) {
			isSickTimeMode = intent.getBooleanExtra("Y", false);
		}
		if (!isSickTimeMode) {

			// Alarms are cancelled before the service starts so that its checkTime sets the new
			// ones without leftovers from the previous schedule.
			cancelAllAlarm(context);

			// Stopping a running instance first makes the start below create a fresh service, so
			// onCreate runs again as well as onStartCommand.
			if (ServiceTools.isServiceRunning(NotificationService.class
					.getName())) {
				context.stopService(new Intent(context,
						NotificationService.class));
			}

			context.startService(new Intent(context, NotificationService.class));
		} else {
			Utils.saveDataToPreferences("SICK_TIME_MODE", "N");
			// An empty USER_ID counts as no logged-in user, and then no notification is shown.
			if (!Utils.getDataFromPreferences("USER_ID", "").isEmpty()) {
				showNotification(context);
			}
		}

		MyWidgetProvider.updateWidget(context);
	}

	private void showNotification(Context context) {

		NotificationManager notifManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(context, SolveLorHomeActivity.class);
		intent.putExtra("NAVIGATION_TYPE", "LOGIN");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The request code comes from the current time truncated to int, so each notification gets
		// its own PendingIntent instead of matching an earlier one built from an equal intent.
		PendingIntent pending = PendingIntent.getActivity(context,
				(int) System.currentTimeMillis(), intent, 0);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context)
				.setSmallIcon(R.drawable.prayertime)
				.setContentTitle(context.getString(R.string.app_name))
				.setStyle(
						new NotificationCompat.BigTextStyle()
								.bigText(context.getString(R.string.sick_msg)))
				.setContentText(context.getString(R.string.sick_textt));
		builder.setContentIntent(pending);

		builder.setAutoCancel(true);

		// Default sound, vibration and lights
		builder.setDefaults(NotificationCompat.DEFAULT_ALL);

		// The same time-derived value is used as the notification id, so repeated notices stack
		// instead of replacing each other.
		notifManager.notify((int) System.currentTimeMillis(),
				builder.build());
	}

	public static void cancelAllAlarm(Context context) {
		AlarmStopper.cancelAllPrayerAlarms(context);
	}
}
