/*
 * Turns an incoming push message into a system notification whose tap opens a screen chosen by the
 * message type and login state. GcmBroadcastReceiver starts this service under a wake lock.
 * onHandleIntent then runs on the IntentService worker thread, one intent at a time. It reads the
 * alert text, the type and an optional missPrayer count from the extras, passes them to
 * sendNotification, and then releases that wake lock. sendNotification chooses the target intent,
 * may replace the text with a localized string, and posts the notification.
 */
package com.solvelor.app;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.solvelor.Initialsetup.LoginActivity;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Model.Rewards;
import com.solvelor.Widget.Logger;
import com.solvelor.Widget.Utils;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a partial wake lock for
 * this service while the service does its work. When the service is finished, it calls {@code
 * completeWakefulIntent()} to release the wake lock.
 */
public class GCMNotificationIntentService extends IntentService {


	public GCMNotificationIntentService()
	{
		super("GcmIntentService");
	}
	private final String TAG = this.getClass().getSimpleName();

	@Override
	protected void onHandleIntent(Intent intent)
	{

		Bundle extras = intent.getExtras();

		Log.i(TAG, "GCM: Google cloud Messaging");

		String message = extras.getString("alert");
		// Defaults to "" so the equalsIgnoreCase checks in sendNotification never receive null
		// when the type extra is absent.
		String type = extras.getString("type", "");

		Logger.errorLog("GCM NOTIFICATION DATA : " + message);
		Logger.errorLog("GCM NOTIFICATION TYPE : " + type);

		// The count is -1 when missPrayer is absent or empty, and "7" parses to 7. Non-numeric
		// text makes parseInt throw before any notification is posted or the wake lock is
		// released.
		int count = (extras.containsKey("missPrayer") && !TextUtils.isEmpty(extras.getString("missPrayer"))) ? Integer.parseInt(extras.getString("missPrayer")) : -1;


		sendNotification(message, type, count, extras);

		// Releases the receiver's wake lock once the notification is posted.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void sendNotification(String message, String type, int count, Bundle extras)
	{
		NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notificationIntent;
		// A non-empty stored USER_ID routes to the home screen. An empty one falls to the else
		// branch and the login screen, whatever the type.
		if (!Utils.getDataFromPreferences("USER_ID", "").isEmpty())
		{
			notificationIntent = new Intent(this, SolveLorHomeActivity.class);
			notificationIntent.putExtra("NAVIGATION_TYPE", "HOME");

			// Types are matched case-insensitively. An unrecognized type keeps the HOME target and
			// the server's own alert text.
			if (type.equalsIgnoreCase("alert"))
			{
				String language = Utils.getDataFromPreferences("LANGUAGE", getString(R.string.english));

				// Arabic with a count from 3 to 10 uses its own format string, so a count of 5
				// fills that string with 5. Every other count or language goes through the plural
				// resource, with count as both the quantity and the format argument.
				if (language.equalsIgnoreCase(getResources().getString(R.string.arabic)) && (count >= 3 && count <= 10))
				{
					message = String.format(getString(R.string.notification_missed_3_10_for_arabic_only), count);
				}
				else
				{
					message = getResources().getQuantityString(R.plurals.notification_missed_plural, count, count);

				}
				notificationIntent.putExtra("NAVIGATION_TYPE", "MISSED_PRAYER");
			}
			else if (type.equalsIgnoreCase("badge"))
			{
				message = getString(R.string.congratulations_you_have);

				String badgeId = extras.getString("badgeId");
				String date = extras.getString("date");
				String badgeType = extras.getString("badgeType");
				String day = extras.getString("day");


				// The badge extras are copied into a Rewards object marked with status true and
				// sent to the home screen as "badge_reward".
				Rewards rewards = new Rewards();
				rewards.badgeId = badgeId;
				rewards.date = date;
				rewards.type = badgeType;
				rewards.day = day;
				rewards.status = true;


				notificationIntent.putExtra("badge_reward", rewards);
				notificationIntent.putExtra("NAVIGATION_TYPE", "TRENDS_SECTION");

			}
			else if (type.equalsIgnoreCase("donate"))
			{
				message = getString(R.string.notification_donate);
				notificationIntent.putExtra("NAVIGATION_TYPE", "DONATE");
			}
			else if (type.equalsIgnoreCase("rate"))
			{
				// Replaces the home intent entirely, so NAVIGATION_TYPE is dropped and a tap opens
				// this package's store listing through the market scheme.
				notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
			}
		}
		else
		{
			notificationIntent = new Intent(this, LoginActivity.class);
		}


		// NEW_TASK is needed to start an activity from a service context. CLEAR_TASK makes the
		// target the root of a fresh task.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// A time-based request code gives each notification its own PendingIntent rather than
		// reusing an earlier one that carries old extras. The cast keeps only the low 32 bits of
		// the milliseconds.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), notificationIntent, 0);

		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


		// BigTextStyle lets long text expand, while setContentText supplies the collapsed single
		// line.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.prayertime)
				.setContentTitle(getString(R.string.app_name))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentText(message);

		builder.setContentIntent(pendingIntent);

		// Removes the notification once it is tapped.
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_ALL);

		// A time-based id keeps a new notification from replacing ones already shown.
		mNotificationManager.notify((int) System.currentTimeMillis(), builder.build());
	}
}
