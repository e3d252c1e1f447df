package com.solvelor.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.solvelor.Initialsetup.LoginActivity;
import com.solvelor.Initialsetup.SplashScreenActivity;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Widget.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: the splash screen waits for the device's location, then opens login, or home for a
 * stored user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Plays the device's part: location permission and a fix; returns the screen the splash opens. */
	static Intent startFromSplash() {
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(51.5074);
		fix.setLongitude(-0.1278);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void splashOpensLoginWithoutAUser() {
		assertEquals(LoginActivity.class.getName(), startFromSplash().getComponent().getClassName());
	}

	@Test
	public void splashOpensHomeForAStoredUser() {
		Utils.saveDataToPreferences("USER_ID", "1");
		Intent home = startFromSplash();
		assertEquals(SolveLorHomeActivity.class.getName(), home.getComponent().getClassName());
		Robolectric.buildActivity(SolveLorHomeActivity.class, home).setup();
	}
}
