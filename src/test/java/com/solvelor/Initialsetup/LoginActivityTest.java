package com.solvelor.Initialsetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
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
 * Signing in with e-mail and password against the stand-in of the app's server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** Idles the main looper until the activity starts another one or the server's toast shows (at most 5 s). */
	private static Intent signIn(LoginActivity activity, String email, String password) throws InterruptedException {
		((EditText) activity.findViewById(R.id.edt_email)).setText(email);
		((EditText) activity.findViewById(R.id.edt_password)).setText(password);
		ShadowToast.reset();
		activity.findViewById(R.id.btn_sign_in).performClick();
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void signsInARegisteredUser() throws Exception {
		String email = "login" + System.nanoTime() + "@example.com";
		SignUpResponse user = new Gson().fromJson(StandInServer.api("register", "username", "Amina", "email", email, "password", "secret1",
				"gender", "Female", "city", "London", "lat", "51.5074", "lng", "-0.1278"), SignUpResponse.class);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

		assertNull(signIn(activity, email, "wrong"));
		assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());

		Intent home = signIn(activity, email, "secret1");
		assertEquals(SolveLorHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(user.userArray.userId, Utils.getDataFromPreferences("USER_ID", ""));
		assertEquals("London", Utils.getDataFromPreferences("CITY", ""));
	}
}
