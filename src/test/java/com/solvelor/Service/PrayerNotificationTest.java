/*
 * Follows one prayer's alarm from NotificationService through AlarmReceiver to
 * NotificationHandlerService. userAt sets the user's clock to 14:00, so Asr is the next prayer.
 * runHandler runs the service the fired alarm started, shown insists on exactly one posted
 * notification, and opens reads the intent behind a notification action. The first test sets the
 * Athan, volume, vibration and reminder preferences and follows the reminder alarm through to a
 * swipe. The second checks what sick mode and a reminder of NEVER change.
 */
package com.solvelor.Service;

import static com.solvelor.Service.AlarmsTest.alarms;
import static com.solvelor.Service.AlarmsTest.fire;
import static com.solvelor.Service.AlarmsTest.userAt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.solvelor.Widget.ApplicationsConstants;
import com.solvelor.Widget.Utils;
import com.solvelor.app.PrayerUtils;
import com.solvelor.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.TimeZone;

/**
 * A prayer's alarm: the notification with its actions, Athan, stream and vibration, the previous
 * prayer reported missed, the reminders while the prayer lasts, and a swipe.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayerNotificationTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	private ServiceController<NotificationHandlerService> runHandler() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(NotificationHandlerService.class.getName(), intent.getComponent().getClassName());
		// The command carries the started intent, so the handler sees the extras the receiver put
		// in it.
		return Robolectric.buildService(NotificationHandlerService.class, intent).create().startCommand(0, 1);
	}

	private Notification shown() {
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		return shadowOf(manager).getAllNotifications().get(0);
	}

	private static Intent opens(PendingIntent intent) {
		return shadowOf(intent).getSavedIntent();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(null);
	}

	@Test
	public void theAlarmNotifiesWithTheAthanAndRemindsUntilSwiped() {
		userAt(14, 0);
		Utils.saveDataToPreferences("ASR_ATHAN_TYPE", "8");
		Utils.saveIntegerToPreferences("ALARM_VOLUME_TYPE", 2);
		Utils.saveDataToPreferences("VIBRATE", "true");
		Utils.saveIntegerToPreferences("NOTIFICATION_REMINDER_ID", ApplicationsConstants.SnoozeNotificationTime.FIVE_MIN);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);

		fire("AlarmReceiver ASR");
		runHandler();
		Notification notification = shown();
		assertEquals("It is time for Asr", notification.extras.getString(Notification.EXTRA_TEXT));
		// The stored Athan type selects the ksa_short raw sound, played on the alarm stream set by
		// ALARM_VOLUME_TYPE, with vibration because VIBRATE is true.
		assertEquals(Uri.parse("android.resource://com.solvelor.app/" + R.raw.ksa_short), notification.sound);
		assertEquals(AudioAttributes.USAGE_ALARM, notification.audioAttributes.getUsage());
		assertArrayEquals(new long[]{1000, 1000}, notification.vibrate);
		assertEquals("I prayed", notification.actions[0].title);
		assertEquals("CHECK_IN", opens(notification.actions[0].actionIntent).getStringExtra("NAVIGATION_TYPE"));
		assertEquals("ASR", opens(notification.actions[0].actionIntent).getStringExtra("PRAYER_NAME"));
		assertEquals("Masjid locator", notification.actions[1].title);
		assertEquals("MASJID_LOCATOR", opens(notification.actions[1].actionIntent).getStringExtra("NAVIGATION_TYPE"));
		assertEquals("HOME", opens(notification.contentIntent).getStringExtra("NAVIGATION_TYPE"));
		// Duhur, the prayer before Asr, must be registered on the device once the Asr notification
		// is up, with no active network set above.
		assertTrue(PrayerUtils.isAlreadyRegisteredPrayer("DUHUR", app));
		// Idling lets the notification be posted again with the time left in the prayer as its
		// sub-text.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown().extras.getString(Notification.EXTRA_SUB_TEXT).matches("\\d\\d:\\d\\d remaining"));

		// Firing Asr again triggers the reminder alarm left by the first notification, as the
		// reminder text below shows.
		fire("AlarmReceiver ASR");
		ServiceController<NotificationHandlerService> reminder = runHandler();
		notification = shown();
		assertEquals("Reminder: Asr", notification.extras.getString(Notification.EXTRA_TEXT));
		// A reminder uses the default notification sound instead of the Athan.
		assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notification.sound);
		assertEquals("MASJID_LOCATOR", opens(notification.actions[1].actionIntent).getStringExtra("NAVIGATION_TYPE"));
		assertEquals("HOME", opens(notification.contentIntent).getStringExtra("NAVIGATION_TYPE"));

		// The delete intent is what a swipe sends; started on the same service under a new start
		// id, it must clear the notification.
		reminder.withIntent(opens(notification.deleteIntent)).startCommand(0, 2);
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}

	@Test
	public void sickModeSilencesThePrayerAndNeverSetsNoReminder() {
		userAt(14, 0);
		Utils.saveDataToPreferences("SICK_TIME_MODE", "Y");
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		fire("AlarmReceiver ASR");
		// In sick mode the alarm starts no handler, yet an Asr alarm stays scheduled; in the
		// sorted list an Asr line comes before Isha, Maghrib and the end-of-day line.
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(alarms().get(0), alarms().get(0).startsWith("AlarmReceiver ASR"));

		Utils.saveDataToPreferences("SICK_TIME_MODE", "N");
		Utils.saveIntegerToPreferences("NOTIFICATION_REMINDER_ID", ApplicationsConstants.SnoozeNotificationTime.NEVER);
		fire("AlarmReceiver ASR");
		// With a reminder of NEVER the handler still starts, but no Asr alarm is left behind.
		assertNotNull(shadowOf(app).getNextStartedService());
		// The list doubles as the failure message, so any leftover alarm shows in the report.
		assertFalse(alarms().toString(), alarms().toString().contains("ASR"));
	}
}
