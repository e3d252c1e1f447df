/*
 * Signs a user in, opens home and logs out through the drawer's confirm dialog, expecting the
 * login screen and an emptied user id.
 */
package com.solvelor.Landing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.solvelor.Initialsetup.LoginActivity;
import com.solvelor.Widget.Utils;
import com.solvelor.app.Steps;
import com.solvelor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logging out from the home screen's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Test
	public void logOutReturnsToLoginWithoutTheUser() {
		Steps.signedIn(false);
		SolveLorHomeActivity home = Steps.openHome("LOGIN").get();
		home.findViewById(R.id.img_menu).performClick();
		// Logout only asks for confirmation; the dialog's positive button does the logout.
		home.findViewById(R.id.tv_logout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirmation posted before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The default none would come back if USER_ID were removed; the empty string shows the id
		// is overwritten with an empty value.
		assertEquals("", Utils.getDataFromPreferences("USER_ID", "none"));
	}
}
