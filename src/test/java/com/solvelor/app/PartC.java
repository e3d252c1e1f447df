package com.solvelor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.Gson;
import com.solvelor.Model.SignUpResponse;
import com.solvelor.Widget.Utils;
import com.solvelor.server.StandInServer;

import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Test steps of the account jobs (part C): a user on the stand-in server, typing, the place picker's
 * answer, and waiting for the server's answer on the main looper.
 */
public final class PartC {

	private PartC() {
	}

	/** Idles the main looper until the condition holds, at most 5 s; returns whether it did. */
	public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Clicks the view, waits until the activity starts another one, shows a toast or finishes; returns the started intent or null. */
	public static Intent click(Activity activity, int viewId) throws InterruptedException {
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

	/** Registers a Female user in London with the password "secret1" on the stand-in server. */
	public static SignUpResponse.SignUpDetails register(String email) {
		return new Gson().fromJson(StandInServer.api("register", "username", "Amina", "email", email, "password", "secret1",
				"gender", "Female", "city", "London", "lat", "51.5074", "lng", "-0.1278"), SignUpResponse.class).userArray;
	}

	/** Registers a user and stores the fields a sign-in stores; returns the user. */
	public static SignUpResponse.SignUpDetails signedIn() {
		SignUpResponse.SignUpDetails user = register(newEmail());
		Utils.saveDataToPreferences("USER_ID", user.userId);
		Utils.saveDataToPreferences("EMAIL_ID", user.email);
		Utils.saveDataToPreferences("USER_NAME", user.userName);
		Utils.saveDataToPreferences("GENDER", user.gender);
		Utils.saveDataToPreferences("CITY", user.city);
		Utils.saveDataToPreferences("LATITUDE", user.lat);
		Utils.saveDataToPreferences("LONGITUDE", user.lng);
		return user;
	}
}
