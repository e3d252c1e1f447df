package com.solvelor.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.solvelor.Initialsetup.LoginActivity;
import com.solvelor.Initialsetup.SplashScreenActivity;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Widget.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the splash screen waits for the device's location, then opens login, or home for a
 * stored user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The launcher's activity, the splash screen, started in London; returns the screen it opens. */
	static Intent startFromSplash() {
		Application application = RuntimeEnvironment.getApplication();
		Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
		return Steps.startAt(51.5074, -0.1278);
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
