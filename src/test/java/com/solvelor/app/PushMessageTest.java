/*
 * Feeds push messages through the app's GCM path and checks both the notification each message
 * type posts and the intent its tap carries. push broadcasts a receive intent, starts the service
 * that the broadcast requests, and waits until a notification appears. The stored USER_ID decides
 * the target: with an id set, taps go to home with a navigation type, and with an empty id they go
 * to login.
 */
package com.solvelor.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solvelor.Initialsetup.LoginActivity;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Model.Rewards;
import com.solvelor.Widget.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages as GCM delivers them: each type's notification and the screen its tap opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Delivers a message with the given extras (name, value...); returns the notification it posts (within 5 s). */
	private Notification push(String... extras) throws InterruptedException {
		// Clearing all notifications first makes get(0) below the notification for this message
		// alone.
		manager.cancelAll();
		// The intent uses the GCM receive action and is aimed at the app's own package, so only
		// its receiver handles it.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).setPackage(app.getPackageName());
		// The extras are read as name and value pairs, so an odd count would index past the end.
		for (int i = 0; i < extras.length; i += 2) message.putExtra(extras[i], extras[i + 1]);
		app.sendBroadcast(message);
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(GCMNotificationIntentService.class.getName(), start.getComponent().getClassName());
		// The notification may be posted off the main thread, hence the polling that follows.
		Robolectric.buildService(GCMNotificationIntentService.class, start).create().startCommand(0, 1);
		// The loop polls up to 100 times at 50 ms, about 5 seconds. If nothing arrives, get(0)
		// fails the test.
		for (int i = 0; i < 100 && shadowOf(manager).getAllNotifications().isEmpty(); i++) Thread.sleep(50);
		return shadowOf(manager).getAllNotifications().get(0);
	}

	private static Intent opens(Notification notification) {
		// This reads the intent saved in the notification's PendingIntent, which a tap would send.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void eachMessageNotifiesAndOpensItsScreen() throws Exception {
		Utils.saveDataToPreferences("USER_ID", "7");
		Notification alert = push("type", "alert", "alert", "missed", "missPrayer", "3");
		assertEquals("You missed 3 prayers", alert.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(SolveLorHomeActivity.class.getName(), opens(alert).getComponent().getClassName());
		assertEquals("MISSED_PRAYER", opens(alert).getStringExtra("NAVIGATION_TYPE"));

		Notification badge = push("type", "badge", "badgeId", "4", "date", "2026-12-01 10:00:00", "badgeType", "1", "day", "7");
		assertEquals("Congratulations! You have earned a new badge.", badge.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("TRENDS_SECTION", opens(badge).getStringExtra("NAVIGATION_TYPE"));
		// The badge extras come back as a Rewards object carrying the badgeId.
		assertEquals("4", ((Rewards) opens(badge).getSerializableExtra("badge_reward")).badgeId);

		Notification donate = push("type", "donate");
		assertEquals("Support Pray On Time with a donation", donate.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("DONATE", opens(donate).getStringExtra("NAVIGATION_TYPE"));

		Notification rate = push("type", "rate", "alert", "Rate us");
		assertEquals("Rate us", rate.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(Intent.ACTION_VIEW, opens(rate).getAction());
		assertEquals("market://details?id=com.solvelor.app", opens(rate).getDataString());

		Notification untyped = push("alert", "Salaam");
		assertEquals("Salaam", untyped.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(SolveLorHomeActivity.class.getName(), opens(untyped).getComponent().getClassName());
		// Building home from the intent of an untyped message checks that it opens without error.
		Robolectric.buildActivity(SolveLorHomeActivity.class, opens(untyped)).setup();

		// An empty USER_ID sends taps to login instead of home, whatever the message type.
		Utils.saveDataToPreferences("USER_ID", "");
		assertEquals(LoginActivity.class.getName(), opens(push("type", "donate", "alert", "Give")).getComponent().getClassName());
	}
}
