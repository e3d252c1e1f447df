package com.solvelor.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Model.SignUpResponse;
import com.solvelor.Widget.Utils;
import com.solvelor.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Part G's tests (trends, rewards, missed prayers): a signed-in user with prayers stored on the
 * stand-in server, the home screen opened as a notification or the launcher opens it, and waiting
 * for the server's replies.
 */
public final class PrayerHistoryUser {

	private PrayerHistoryUser() {
	}

	/** Registers a user on the server and stores it as the login screen does, already located; returns its id. */
	public static String signIn() {
		SignUpResponse user = new Gson().fromJson(StandInServer.api("register", "username", "Yusuf", "email", "history" + System.nanoTime() + "@example.com",
				"password", "secret1", "gender", "Male", "city", "London", "lat", "51.5074", "lng", "-0.1278"), SignUpResponse.class);
		Utils.saveDataToPreferences("USER_ID", user.userArray.userId);
		Utils.saveDataToPreferences("CITY", user.userArray.city);
		Utils.saveDataToPreferences("GENDER", user.userArray.gender);
		Utils.saveDataToPreferences("LATITUDE", user.userArray.lat);
		Utils.saveDataToPreferences("LONGITUDE", user.userArray.lng);
		Utils.saveBooleanToPreferences("IS_LOCATED", true);
		return user.userArray.userId;
	}

	/** Stores one prayer of the user on "yyyy-MM-dd", prayed at prayedAt in the window start..end ("HH:mm"). */
	public static void pray(String userId, String type, Object date, String start, String prayedAt, String end, String masjid) {
		StandInServer.api("addPrayer", "userId", userId, "prayerType", type, "prayerDate", date.toString(), "prayerTime", start,
				"prayerStartTime", prayedAt, "prayerEndTime", end, "isCheckin", "Y", "masjidName", masjid);
	}

	/** Opens home as the app does for the given NAVIGATION_TYPE. */
	public static SolveLorHomeActivity openHome(String navigationType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SolveLorHomeActivity.class).putExtra("NAVIGATION_TYPE", navigationType);
		return Robolectric.buildActivity(SolveLorHomeActivity.class, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (the server's reply has been shown), at most 5 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("the screen did not show the server's reply");
	}
}
