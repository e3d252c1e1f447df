package com.solvelor.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The day's alarms: NotificationService sets them, the new day and boot set them again, the
 * sick-mode alarm ends sick mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
	static final String[] PRAYERS = {"FAJR", "DUHUR", "ASR", "MAGHRIB", "ISHA"};

	/** A signed-in user on the equator whose clock now reads hour:minute (a time zone and a longitude to match). */
	static void userAt(int hour, int minute) {
		long day = 86400000L;
		long offset = Math.floorMod((hour * 60L + minute) * 60000L - System.currentTimeMillis() % day + day / 2, day) - day / 2;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "Place"));
		Utils.saveDataToPreferences("USER_ID", "7");
		Utils.saveDataToPreferences("LATITUDE", "0");
		Utils.saveDataToPreferences("LONGITUDE", String.valueOf(offset / 240000.0));
	}

	static AlarmManager alarmManager() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}

	/** Each scheduled alarm as "receiver extra time", sorted. */
	static List<String> alarms() {
		List<String> list = new ArrayList<>();
		for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			String extra = intent.hasExtra("PRAYER_NAME") ? intent.getStringExtra("PRAYER_NAME") : intent.getStringExtra("END_OF_DAY");
			list.add(intent.getComponent().getShortClassName() + " " + extra + " " + alarm.triggerAtTime);
		}
		Collections.sort(list);
		return list;
	}

	/** The alarms NotificationService sets for the stored times: each prayer still to come and the end of the day. */
	static List<String> dayAlarms() {
		List<String> list = new ArrayList<>();
		for (String prayer : PRAYERS) {
			long start = Long.parseLong(Utils.getDataFromPreferences(prayer + "_START", "0"));
			if (start >= System.currentTimeMillis()) list.add("com.solvelor.Service.AlarmReceiver " + prayer + " " + start);
		}
		list.add("com.solvelor.Service.NewDayAlarmReceiver END_OF_DAY " + Utils.getDataFromPreferences("END_OF_DAY", ""));
		Collections.sort(list);
		return list;
	}

	/** Runs the service that the app last started. */
	static void runStartedService(Class<? extends android.app.Service> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(type, intent).create().startCommand(0, 1);
	}

	/** Fires the earliest alarm whose "receiver extra" starts with the given text, as AlarmManager does at its time. */
	static void fire(String alarm) {
		ScheduledAlarm first = null;
		for (ScheduledAlarm scheduled : shadowOf(alarmManager()).getScheduledAlarms()) {
			Intent intent = shadowOf(scheduled.operation).getSavedIntent();
			String extra = intent.hasExtra("PRAYER_NAME") ? intent.getStringExtra("PRAYER_NAME") : intent.getStringExtra("END_OF_DAY");
			if ((intent.getComponent().getShortClassName() + " " + extra).startsWith("com.solvelor.Service." + alarm)
					&& (first == null || scheduled.triggerAtTime < first.triggerAtTime)) first = scheduled;
		}
		shadowOf(alarmManager()).fireAlarm(first);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(null);
	}

	@Test
	public void notificationServiceSetsThePrayerAndEndOfDayAlarms() {
		userAt(3, 0);
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		assertEquals(6, dayAlarms().size());
		assertEquals(dayAlarms(), alarms());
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
		fire("DeviceBootReceiver");
		runStartedService(NotificationService.class);
		assertEquals(dayAlarms(), alarms());
	}

	@Test
	public void theSickModeAlarmEndsSickMode() {
		userAt(10, 0);
		Utils.saveDataToPreferences("SICK_TIME_MODE", "Y");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), DeviceBootReceiver.class).putExtra("Y", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("N", Utils.getDataFromPreferences("SICK_TIME_MODE", ""));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sick_textt), notification.extras.getString(Notification.EXTRA_TEXT));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
