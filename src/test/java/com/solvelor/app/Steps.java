package com.solvelor.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.Gson;
import com.solvelor.Initialsetup.SplashScreenActivity;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Model.SignUpResponse;
import com.solvelor.Widget.Utils;
import com.solvelor.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The steps the tests share: a user on the stand-in server, the device's fix and geocoder, home
 * opened as the app opens it, typing, clicks and the place picker's answer, and waiting on the main
 * looper for the server's reply.
 */
public final class Steps {

	private Steps() {
	}

	/** Idles the main looper until the condition holds (replies come on OkHttp's thread), at most 5 s; returns whether it did. */
	public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/**
	 * Idles the main looper until the condition holds and no Retrofit thread carries a request, then runs what the
	 * last one posted, at most 5 s; returns whether they did. A reply to an earlier request can't pass for the last.
	 */
	public static boolean idleUntilAnswered(Callable<Boolean> condition) throws Exception {
		boolean answered = idleUntil(() -> condition.call() && Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().startsWith("Retrofit-") && !t.getName().equals("Retrofit-Idle")));
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
		return answered;
	}

	/** Clicks the view, waits until the activity starts another one, shows a toast or finishes; returns the started intent or null. */
	public static Intent click(Activity activity, int viewId) throws Exception {
		ShadowToast.reset();
		activity.findViewById(viewId).performClick();
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null || activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	public static void type(Activity activity, int viewId, String text) {
		((TextView) activity.findViewById(viewId)).setText(text);
	}

	/** Clicks the city field and answers the place picker it opens with the place. */
	public static void pickPlace(Activity activity, int cityViewId, String name, double lat, double lng) {
		activity.findViewById(cityViewId).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PlaceAutocomplete.EXTRA_NAME, name)
				.putExtra(PlaceAutocomplete.EXTRA_LATITUDE, lat).putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, lng));
	}

	/** A new e-mail for each call. */
	public static String newEmail() {
		return "c" + System.nanoTime() + "@example.com";
	}

	/** Registers a Female user in London with the password "secret1" on the stand-in server; returns the server's reply. */
	public static SignUpResponse register(String email) {
		return new Gson().fromJson(StandInServer.api("register", "username", "Amina", "email", email, "password", "secret1",
				"gender", "Female", "city", "London", "lat", "51.5074", "lng", "-0.1278"), SignUpResponse.class);
	}

	/** Registers a user and stores it as the login screen does, with IS_LOCATED as given; returns the user. */
	public static SignUpResponse.SignUpDetails signedIn(boolean located) {
		SignUpResponse reply = register(newEmail());
		SignUpResponse.SignUpDetails user = reply.userArray;
		Utils.saveDataToPreferences("USER_ID", user.userId);
		Utils.saveDataToPreferences("EMAIL_ID", user.email);
		Utils.saveDataToPreferences("USER_NAME", user.userName);
		Utils.saveDataToPreferences("GENDER", user.gender);
		Utils.saveDataToPreferences("CITY", user.city);
		Utils.saveDataToPreferences("LATITUDE", user.lat);
		Utils.saveDataToPreferences("LONGITUDE", user.lng);
		Utils.saveDataToPreferences("IS_PURCHASE", reply.isPurchase);
		Utils.saveBooleanToPreferences("IS_LOCATED", located);
		return user;
	}

	/** Stores one prayer of the user on "yyyy-MM-dd", prayed at prayedAt in the window start..end ("HH:mm"). */
	public static void pray(String userId, String type, Object date, String start, String prayedAt, String end, String masjid) {
		StandInServer.api("addPrayer", "userId", userId, "prayerType", type, "prayerDate", date.toString(), "prayerTime", start,
				"prayerStartTime", prayedAt, "prayerEndTime", end, "isCheckin", "Y", "masjidName", masjid);
	}

	/** Plays the device's part at the start: location permission and a fix that the splash screen reads; returns the screen it opens. */
	public static Intent startAt(double lat, double lng) {
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Opens home as the app does for the NAVIGATION_TYPE, with the further extras (name, value...), and idles the main looper. */
	public static ActivityController<SolveLorHomeActivity> openHome(String navigationType, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SolveLorHomeActivity.class).putExtra("NAVIGATION_TYPE", navigationType);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		ActivityController<SolveLorHomeActivity> home = Robolectric.buildActivity(SolveLorHomeActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** The device's geocoder: the nearest of a few cities, at the point asked about. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		private static final String[][] CITIES = {{"Makkah", "SA", "21.4", "39.8"}, {"Cairo", "EG", "30", "31.2"}, {"London", "GB", "51.5", "-0.1"},
				{"New York", "US", "40.7", "-74"}, {"Karachi", "PK", "24.9", "67"}};

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.ENGLISH);
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			double nearest = Double.MAX_VALUE;
			for (String[] city : CITIES) {
				double distance = Math.hypot(latitude - Double.parseDouble(city[2]), longitude - Double.parseDouble(city[3]));
				if (distance < nearest) {
					nearest = distance;
					address.setLocality(city[0]);
					address.setCountryCode(city[1]);
				}
			}
			return Collections.singletonList(address);
		}
	}
}
