/*
 * Checks where the splash screen leads in Robolectric: to login with no stored user, to home when
 * a user id is stored, and to login still when the location is denied, the client fails or the
 * settings can't be changed. Each case builds a splash activity, plays the device's part, idles
 * the main looper and reads the intent the splash started. startFromSplash is also used by
 * StartExample.
 */
package com.solvelor.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsApi;

import com.solvelor.Initialsetup.LoginActivity;
import com.solvelor.Initialsetup.SplashScreenActivity;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Widget.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;

/**
 * The start: the splash screen waits for the device's location, then opens login, or home for a
 * stored user; without a location (denied, settings or client failing) it goes on all the same.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The launcher's activity, the splash screen, started in London; returns the screen it opens. */
	static Intent startFromSplash() {
		Application application = RuntimeEnvironment.getApplication();
		Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		// Steps.startAt builds SplashScreenActivity directly, so this confirms the manifest's
		// launcher really is that activity.
		assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
		return Steps.startAt(51.5074, -0.1278);
	}

	@Test
	public void splashOpensLoginWithoutAUser() {
		assertEquals(LoginActivity.class.getName(), startFromSplash().getComponent().getClassName());
	}

	@Test
	public void splashOpensHomeForAStoredUser() {
		// A stored USER_ID is what makes the splash pick home over login.
		Utils.saveDataToPreferences("USER_ID", "1");
		Intent home = startFromSplash();
		assertEquals(SolveLorHomeActivity.class.getName(), home.getComponent().getClassName());
		// Building home with the splash's own intent shows that intent is enough for home to set
		// up without failing.
		Robolectric.buildActivity(SolveLorHomeActivity.class, home).setup();
	}

	/**
	 * assertEquals on a ComponentName compares both package and class, so the expected package
	 * must be the app's.
	 */
	private static final ComponentName LOGIN = new ComponentName("com.solvelor.app", LoginActivity.class.getName());

	/** The screen the splash screen opened last within 1 s, or null. */
	private static ComponentName opened(Activity splash) {
		// Idling for a second runs the splash's delayed posts before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Taking the intent consumes it from the shadow, so a later call on the same activity
		// won't see it again.
		Intent next = shadowOf(splash).getNextStartedActivity();
		return next == null ? null : next.getComponent();
	}

	@Test
	public void splashGoesOnWithoutALocation() {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Denial is fed straight into the permission callback, as if the user refused the dialog.
		splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(LOGIN, opened(splash));

		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
		// A fresh splash while the permission is still ungranted and a rationale would be shown.
		assertEquals(LOGIN, opened(Robolectric.buildActivity(SplashScreenActivity.class).setup().get()));

		shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Permission is granted this time, so the failure comes from the location client's default
		// ConnectionResult.
		splash.onConnectionFailed(new ConnectionResult());
		assertEquals(LOGIN, opened(splash));
	}

	/**
	 * Instrumenting the gms location package lets the UnchangeableSettings shadow replace
	 * SettingsApi for this test only.
	 */
	@Test
	@Config(instrumentedPackages = "com.google.android.gms.location", shadows = UnchangeableSettings.class)
	public void splashGoesOnWhenTheLocationSettingsCantBeChanged() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		assertEquals(LOGIN, opened(Robolectric.buildActivity(SplashScreenActivity.class).setup().get()));
	}

	/** A device whose location settings no dialog can change. */
	@Implements(SettingsApi.class)
	public static class UnchangeableSettings {
		@Implementation
		protected PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
			// Every settings check answers SETTINGS_CHANGE_UNAVAILABLE with empty states, so no
			// resolution dialog can be offered.
			return new PendingResult<>(new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE), new LocationSettingsStates()));
		}
	}
}
