/*
 * Drives the profile and change-password screens of a user signed in through Steps, then reads the
 * outcome back from StandInServer. Each test builds the activity with Robolectric, fills fields
 * with Steps.type and taps with Steps.click. The intent each tap returns shows which screen opens
 * next. The saved profile is checked by logging in again and decoding the reply with Gson. The new
 * password is checked by a login that must answer code 200.
 */
package com.solvelor.MenuItems;

import static com.solvelor.app.Steps.click;
import static com.solvelor.app.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Model.LoginResponse;
import com.solvelor.Model.SignUpResponse;
import com.solvelor.Widget.Utils;
import com.solvelor.app.Steps;
import com.solvelor.app.R;
import com.solvelor.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Editing the profile and changing the password of a signed-in user, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

	@Test
	public void updatesTheProfileWithThePickedCity() throws Exception {
		SignUpResponse.SignUpDetails user = Steps.signedIn(false);
		ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		type(activity, R.id.edt_name, "Amina B");
		activity.findViewById(R.id.btn_male).performClick();
		Steps.pickPlace(activity, R.id.tv_city, "New York", 40.7128, -74.006);

		Intent home = click(activity, R.id.btn_update);
		assertEquals(SolveLorHomeActivity.class.getName(), home.getComponent().getClassName());
		// Logging in again with secret1 is how the stored user is read back; the picked latitude
		// 40.7128 comes back as text.
		LoginResponse stored = new Gson().fromJson(StandInServer.api("login", "email", user.email, "password", "secret1"), LoginResponse.class);
		assertEquals("Amina B", stored.userArray.userName);
		assertEquals("Male", stored.userArray.gender);
		assertEquals("40.7128", stored.userArray.lat);
		assertEquals("New York", Utils.getDataFromPreferences("CITY", ""));
	}

	@Test
	public void changesThePasswordOnlyWithTheRightOldOne() throws Exception {
		SignUpResponse.SignUpDetails user = Steps.signedIn(false);
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		// The change-password screen is built from the intent that the profile's link started, so
		// it gets whatever extras the profile put in it.
		ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class, click(profile, R.id.tv_change_password)).setup().get();
		type(activity, R.id.edt_old_password, "wrong");
		type(activity, R.id.edt_password, "newpass1");
		type(activity, R.id.edt_confirm_password, "newpass1");

		// A null intent means the refused save opened no screen; only the toast reports the wrong
		// old password.
		assertNull(click(activity, R.id.btn_save));
		assertEquals("Your old password is incorrect", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.edt_old_password, "secret1");
		Intent home = click(activity, R.id.btn_save);
		assertEquals(SolveLorHomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertEquals("200", new Gson().fromJson(StandInServer.api("login", "email", user.email, "password", "newpass1"), LoginResponse.class).code);
	}
}
