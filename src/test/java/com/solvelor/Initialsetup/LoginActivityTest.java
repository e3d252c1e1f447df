/*
 * Checks e-mail sign-in on LoginActivity against StandInServer, using the shared Steps helpers to
 * register an account, type into fields and click. A refused sign-in starts no screen, so click
 * returns null, and leaves a toast; an accepted one returns home's intent and stores the user's id
 * and city. The second test checks that the push token the app gets from InstanceID is saved as
 * device_token before sign-in and reaches the server with it.
 */
package com.solvelor.Initialsetup;

import static com.solvelor.app.Steps.click;
import static com.solvelor.app.Steps.idleUntil;
import static com.solvelor.app.Steps.newEmail;
import static com.solvelor.app.Steps.register;
import static com.solvelor.app.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Model.SignUpResponse;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;
import com.solvelor.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in with e-mail and password against the stand-in of the app's server, with the push token.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** Signs in; returns the screen the login screen starts, or null when it shows a toast. */
	private static Intent signIn(LoginActivity activity, String email, String password) throws Exception {
		type(activity, R.id.edt_email, email);
		type(activity, R.id.edt_password, password);
		return click(activity, R.id.btn_sign_in);
	}

	@Test
	public void signsInARegisteredUser() throws Exception {
		String email = newEmail();
		// The account register creates is the one the test later signs in to with the password
		// secret1.
		SignUpResponse user = register(email);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// An empty e-mail is refused with the toast_email message.
		assertNull(signIn(activity, "", "secret1"));
		assertEquals(activity.getString(R.string.toast_email), ShadowToast.getTextOfLatestToast());
		// A wrong password is refused with the server's message.
		assertNull(signIn(activity, email, "wrong"));
		assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());

		Intent home = signIn(activity, email, "secret1");
		assertEquals(SolveLorHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(user.userArray.userId, Utils.getDataFromPreferences("USER_ID", ""));
		// London is the city the registered account carries, read back at sign-in.
		assertEquals("London", Utils.getDataFromPreferences("CITY", ""));
	}

	@Test
	public void storesThePushTokenAndSendsItAtSignIn() throws Exception {
		String email = newEmail();
		String userId = register(email).userArray.userId;
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Fetched with google_app_id and GCM, and expected to equal the token the app stores.
		String token = InstanceID.getInstance(activity).getToken(activity.getString(R.string.google_app_id), "GCM", null);

		// The app stores the token in the background, so the test waits for device_token before
		// signing in; idleUntil returns false if it never appears.
		assertTrue(idleUntil(() -> token.equals(Utils.getDataFromPreferences("device_token", ""))));
		signIn(activity, email, "secret1");
		assertEquals(token, StandInServer.deviceToken(userId));
	}
}
