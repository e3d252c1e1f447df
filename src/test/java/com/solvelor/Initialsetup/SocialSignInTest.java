/*
 * Exercises sign-in through the Facebook, Google+ and Twitter images, where the login screen looks
 * for a device account of the service's type in AccountManager. Accounts are added through
 * Robolectric's shadow AccountManager before the login screen is built. An account the server
 * already knows opens home at once; an unknown Twitter account goes through the register screen,
 * keeping the account name as the user name; with no account, the clicks do nothing.
 */
package com.solvelor.Initialsetup;

import static com.solvelor.app.Steps.click;
import static com.solvelor.app.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;

import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Widget.Utils;
import com.solvelor.app.Steps;
import com.solvelor.app.R;
import com.solvelor.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Facebook, Google+ and Twitter sign-in with the device's account of the service (LoginBaseActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

	/**
	 * The account type decides which image finds the account.
	 */
	private static void addAccount(String name, String type) {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, type));
	}

	@Test
	public void aKnownAccountOpensHome() throws Exception {
		String name = Steps.newEmail();
		// Creates the social user on the server first, with the account name as social id, name
		// and e-mail, so the Facebook click finds a known user.
		StandInServer.api("socialSignup", "logfrom", "f", "socialid", name, "name", name, "email", name, "city", "London", "lat", "51.5074", "lng", "-0.1278");
		addAccount(name, "com.facebook.auth.login");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

		Intent home = click(activity, R.id.img_facebook);
		assertEquals(SolveLorHomeActivity.class.getName(), home.getComponent().getClassName());
		// EMAIL_ID is the e-mail given at signup, here the account name.
		assertEquals(name, Utils.getDataFromPreferences("EMAIL_ID", ""));
	}

	@Test
	public void aNewTwitterAccountRegistersThenOpensHome() throws Exception {
		// nanoTime keeps the Twitter account name new on each run, so the server cannot know it
		// yet.
		String name = "tw" + System.nanoTime();
		String email = Steps.newEmail();
		addAccount(name, "com.twitter.android.auth.login");
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();

		// The intent the Twitter click starts is handed back to the same login screen through
		// newIntent, where the flow goes on.
		login.newIntent(click(login.get(), R.id.img_twitter));
		// Waits until the login screen starts its next screen, the register form for the unknown
		// account.
		assertTrue(Steps.idleUntil(() -> shadowOf(login.get()).peekNextStartedActivity() != null));
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login.get()).getNextStartedActivity()).setup().get();
		// The user still supplies e-mail, password, gender and city; the name comes from the
		// account.
		type(activity, R.id.edt_email, email);
		type(activity, R.id.edt_password, "secret1");
		activity.findViewById(R.id.btn_female).performClick();
		Steps.pickPlace(activity, R.id.tv_city, "Cairo", 30.0444, 31.2357);

		Intent home = click(activity, R.id.btn_sign_up);
		assertEquals(SolveLorHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(name, Utils.getDataFromPreferences("USER_NAME", ""));
		assertEquals(email, Utils.getDataFromPreferences("EMAIL_ID", ""));
		assertEquals("Female", Utils.getDataFromPreferences("GENDER", ""));
		assertEquals("Cairo", Utils.getDataFromPreferences("CITY", ""));
	}

	@Test
	public void nothingHappensWithoutADeviceAccount() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.img_facebook).performClick();
		activity.findViewById(R.id.img_google).performClick();
		activity.findViewById(R.id.img_twitter).performClick();
		// Runs whatever the clicks posted before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		// No account of any type exists, so no screen starts and no toast shows.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(ShadowToast.getLatestToast());
	}
}
