/*
 * Checks which alarms the app schedules with AlarmManager, seen through Robolectric's shadow, for
 * a user whose local clock userAt sets. describe and alarms turn the scheduled alarms into sorted
 * text lines. dayAlarms builds the lines expected from the times NotificationService stored in
 * preferences, so the two lists can be compared whole. fire triggers the earliest matching alarm
 * and idles the main looper so its receiver runs, and runStartedService then runs the service that
 * receiver started. The zone set by userAt is process-wide, so restoreZone resets it after each
 * test.
 */
package com.solvelor.Service;

import static com.solvelor.app.Steps.openHome;
import static com.solvelor.app.Steps.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * The day's alarms: NotificationService sets them, the new day and boot set them again, the
 * sick-mode alarm ends sick mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
	static final String[] PRAYERS = {"FAJR", "DUHUR", "ASR", "MAGHRIB", "ISHA"};

	/** A user signed up with the stand-in server, on the equator, whose clock now reads hour:minute (a time zone and a longitude to match). */
	public static void userAt(int hour, int minute) {
		long day = 86400000L;
		// This is the offset of the wanted clock from the current UTC time of day, folded into
		// minus to plus twelve hours and rounded to minutes. With UTC at 20:00 and a wanted 03:00:
		// 180 − 1200 = −1020 minutes, plus 720 gives −300, floorMod 1440 gives 1140, and minus 720
		// gives +420, so the zone is UTC+07:00.
		long minutes = Math.round((Math.floorMod((hour * 60L + minute) * 60000L - System.currentTimeMillis() % day + day / 2, day) - day / 2) / 60000.0);
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) minutes * 60)));
		signedIn(false);
		Utils.saveDataToPreferences("LATITUDE", "0");
		// Longitude follows the zone at four minutes per degree, so +420 minutes gives 105.0,
		// placing the user on the meridian of the zone just set.
		Utils.saveDataToPreferences("LONGITUDE", String.valueOf(minutes / 4.0));
	}

	static AlarmManager alarmManager() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}

	/** An alarm as "receiver extra time": the prayer's name, END_OF_DAY or null. */
	static String describe(ScheduledAlarm alarm) {
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		String receiver = intent.getComponent().getClassName();
		// Prayer alarms carry PRAYER_NAME; others fall back to END_OF_DAY, which is null when that
		// extra is absent too, giving lines such as AlarmReceiver ASR followed by the trigger
		// time.
		String extra = intent.hasExtra("PRAYER_NAME") ? intent.getStringExtra("PRAYER_NAME") : intent.getStringExtra("END_OF_DAY");
		return receiver.substring(receiver.lastIndexOf('.') + 1) + " " + extra + " " + alarm.triggerAtTime;
	}

	static List<String> alarms() {
		List<String> list = new ArrayList<>();
		for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) list.add(describe(alarm));
		// Sorted so the comparison with dayAlarms ignores the order AlarmManager kept them in.
		Collections.sort(list);
		return list;
	}

	/** The alarms NotificationService sets for the stored times: each prayer still to come and the end of the day. */
	static List<String> dayAlarms() {
		List<String> list = new ArrayList<>();
		for (String prayer : PRAYERS) {
			// A prayer with no stored start reads as 0 and, like one already begun, is left out
			// because only starts still ahead get an alarm.
			long start = Long.parseLong(Utils.getDataFromPreferences(prayer + "_START", "0"));
			if (start >= System.currentTimeMillis()) list.add("AlarmReceiver " + prayer + " " + start);
		}
		list.add("NewDayAlarmReceiver END_OF_DAY " + Utils.getDataFromPreferences("END_OF_DAY", ""));
		Collections.sort(list);
		return list;
	}

	/** Runs the service that the app last started. */
	public static void runStartedService(Class<? extends android.app.Service> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(type, intent).create().startCommand(0, 1);
	}

	/** Fires the earliest alarm described as starting with the given text, as AlarmManager does at its time. */
	public static void fire(String alarm) {
		ScheduledAlarm first = null;
		for (ScheduledAlarm scheduled : shadowOf(alarmManager()).getScheduledAlarms()) {
			// Matching is on the start of the description, so a receiver name alone selects any of
			// its alarms, and the earliest trigger time wins.
			if (describe(scheduled).startsWith(alarm) && (first == null || scheduled.triggerAtTime < first.triggerAtTime)) first = scheduled;
		}
		shadowOf(alarmManager()).fireAlarm(first);
		// Idling delivers the broadcast of the fired PendingIntent, so its receiver's work is done
		// before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void restoreZone() {
		// Passing null restores the JVM's original default zone, undoing userAt.
		TimeZone.setDefault(null);
	}

	@Test
	public void notificationServiceSetsThePrayerAndEndOfDayAlarms() {
		userAt(3, 0);
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		// At 03:00 on the equator all five prayers are still ahead, so there are six alarms: five
		// prayers and the end of day.
		assertEquals(6, dayAlarms().size());
		assertEquals(dayAlarms(), alarms());
		for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) assertTrue(alarm.allowWhileIdle);
	}

	@Test
	public void cancelledPrayerAndEndOfDayAlarmsAreGone() {
		userAt(3, 0);
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		AlarmStopper.cancelAllPrayerAlarms(RuntimeEnvironment.getApplication());
		assertEquals(Collections.singletonList("NewDayAlarmReceiver END_OF_DAY " + Utils.getDataFromPreferences("END_OF_DAY", "")), alarms());
		AlarmStopper.cancelEndOfDayAlarm(RuntimeEnvironment.getApplication());
		assertEquals(0, alarms().size());
	}

	@Test
	public void bootAndTheNewDaySetTheAlarmsAgain() {
		userAt(3, 0);
		Application application = RuntimeEnvironment.getApplication();
		application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		runStartedService(NotificationService.class);
		assertEquals(dayAlarms(), alarms());

		fire("NewDayAlarmReceiver");
		// The new-day receiver leaves an alarm aimed at DeviceBootReceiver, and firing that one is
		// what starts NotificationService again.
		fire("DeviceBootReceiver");
		runStartedService(NotificationService.class);
		assertEquals(dayAlarms(), alarms());
	}

	@Test
	public void sickModeSetsItsAlarmWhichEndsItOrTurningItOffCancels() {
		userAt(10, 0);
		Application app = RuntimeEnvironment.getApplication();
		Utils.saveBooleanToPreferences("IS_LOCATED", true);
		SolveLorHomeActivity home = openHome("HOME").get();
		home.findViewById(R.id.tv_sicktime).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
		assertEquals("Y", Utils.getDataFromPreferences("SICK_TIME_MODE", ""));
		assertEquals(1, alarms().size());

		home.findViewById(R.id.tv_sicktime).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("N", Utils.getDataFromPreferences("SICK_TIME_MODE", ""));
		assertEquals(0, alarms().size());

		home.findViewById(R.id.tv_sicktime).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
		// The sick-mode alarm is the one aimed at DeviceBootReceiver; firing it ends sick mode and
		// posts the sick_textt notification.
		fire("DeviceBootReceiver");
		assertEquals("N", Utils.getDataFromPreferences("SICK_TIME_MODE", ""));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(app.getString(R.string.sick_textt), shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
	}
}
