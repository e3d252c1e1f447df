/*
 * Covers the register and forgot-password screens, each built from the intent a login screen
 * button starts, against StandInServer. Registration fills the form, picks a city through the
 * Steps place picker and expects home plus the name, gender, city and latitude saved to
 * preferences; a second press of sign up with the same e-mail must be refused. The forgot-password
 * screen sends the reset link for a registered e-mail, names the address in a toast and finishes.
 */
package com.solvelor.Initialsetup;

import static com.solvelor.app.Steps.click;
import static com.solvelor.app.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Widget.Utils;
import com.solvelor.app.Steps;
import com.solvelor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering from the login screen, and asking for a forgotten password, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Test
	public void registersWithThePickedCityThenRefusesTheTakenEmail() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The register screen is built from the intent the login screen's sign-up button starts.
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, click(login, R.id.btn_sign_up)).setup().get();
		type(activity, R.id.edt_name, "Yusuf");
		type(activity, R.id.edt_email, Steps.newEmail());
		type(activity, R.id.edt_password, "secret1");
		activity.findViewById(R.id.btn_female).performClick();
		// pickPlace answers the city field's place picker with Cairo and its coordinates.
		Steps.pickPlace(activity, R.id.tv_city, "Cairo", 30.0444, 31.2357);

		Intent home = click(activity, R.id.btn_sign_up);
		assertEquals(SolveLorHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("Yusuf", Utils.getDataFromPreferences("USER_NAME", ""));
		assertEquals("Female", Utils.getDataFromPreferences("GENDER", ""));
		assertEquals("Cairo", Utils.getDataFromPreferences("CITY", ""));
		// The latitude is stored as the string 30.0444.
		assertEquals("30.0444", Utils.getDataFromPreferences("LATITUDE", ""));

		// The form still holds the same e-mail, now taken, so the second press starts no screen.
		assertNull(click(activity, R.id.btn_sign_up));
		assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgotPasswordSendsTheLinkAndCloses() throws Exception {
		String email = Steps.newEmail();
		Steps.register(email);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class, click(login, R.id.tv_forgot_password)).setup().get();
		type(activity, R.id.edt_email, email);

		click(activity, R.id.btn_reset_password);
		assertEquals("A link to reset your password has been sent to " + email, ShadowToast.getTextOfLatestToast());
		// The screen closes itself once the link is sent.
		assertTrue(activity.isFinishing());
	}
}
