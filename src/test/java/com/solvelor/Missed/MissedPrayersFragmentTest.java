/*
 * Checks the Missed tab of home against missed prayers seeded through StandInServer and Steps. The
 * list fills only after the server replies, so each check on rows first waits with idleUntil for
 * the ListView's child count. The delete helper taps a row's delete button and answers the
 * confirmation dialog. When the delete is confirmed, it also waits for the toast that carries the
 * server's answer. The second test closes home while replies are still pending and passes if they
 * are handled without a crash.
 */
package com.solvelor.Missed;

import static com.solvelor.app.Steps.idleUntil;
import static com.solvelor.app.Steps.idleUntilAnswered;
import static com.solvelor.app.Steps.openHome;
import static com.solvelor.app.Steps.pray;
import static com.solvelor.app.Steps.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.app.R;
import com.solvelor.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * The Missed tab of home: the server's missed prayers, and deleting one after confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class MissedPrayersFragmentTest {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps the row's delete button and answers the confirmation; waits for the server's message. */
	private static void delete(ListView list, int row, int button) throws Exception {
		// Cleared first so that the wait below is met only by the toast this delete brings, not by
		// an earlier one.
		ShadowToast.reset();
		list.getChildAt(row).findViewById(R.id.btn_delete).performClick();
		AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this missed prayer?", shadowOf(confirmation).getMessage().toString());
		confirmation.getButton(button).performClick();
		// Only a confirmed delete is waited on; a declined one is expected to leave the list as it
		// was.
		if (button == AlertDialog.BUTTON_POSITIVE) {
			assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null));
		}
	}

	@Test
	public void listsMissedPrayersAndDeletesOneAfterConfirmation() throws Exception {
		String id = signedIn(true).userId;
		LocalDate today = LocalDate.now();
		// Fajr and Duhur reported missed three days ago, Duhur had been prayed; Isha missed offline two
		// days ago; Asr missed yesterday and then checked in.
		pray(id, "duhur", today.minusDays(3), "12:00", "12:05", "15:00", "");
		StandInServer.api("addMissedPrayer", "userId", id, "prayerType", "fajr,duhur", "prayerDate", today.minusDays(3).toString());
		StandInServer.api("addOfflinePrayer", "userId", id, "prayerArray", "[{\"prayerType\":\"isha\",\"prayerDate\":\"" + today.minusDays(2)
				+ "\",\"prayerTime\":\"19:30\",\"prayerStartTime\":\"19:30\",\"prayerEndTime\":\"04:30\",\"isCheckin\":\"N\",\"score\":\"0\"}]");
		StandInServer.api("addMissedPrayer", "userId", id, "prayerType", "asr", "prayerDate", today.minusDays(1).toString());
		pray(id, "asr", today.minusDays(1), "15:00", "16:00", "18:00", "");
		final View missed = openHome("MISSED_PRAYER").get().getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		final ListView list = missed.findViewById(R.id.list_view);
		// Of the missed entries seeded above, Duhur and Asr were later prayed, so only Fajr and
		// the offline Isha are expected, oldest date first.
		assertTrue(idleUntil(() -> list.getChildCount() == 2));

		assertEquals("Missed prayers: 2", text(missed, R.id.tv_number_missed));
		assertEquals("fajr " + today.minusDays(3), text(list.getChildAt(0), R.id.tv_prayer_Name) + " " + text(list.getChildAt(0), R.id.tv_prayer_date));
		assertEquals("isha " + today.minusDays(2), text(list.getChildAt(1), R.id.tv_prayer_Name) + " " + text(list.getChildAt(1), R.id.tv_prayer_date));

		delete(list, 0, AlertDialog.BUTTON_NEGATIVE);
		// Declining keeps both rows in the adapter.
		assertEquals(2, list.getCount());
		delete(list, 0, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Fajr of " + today.minusDays(3) + " removed from missed prayers", ShadowToast.getTextOfLatestToast());
		assertEquals("Missed prayers: 1", text(missed, R.id.tv_number_missed));
		// The adapter shrinks as soon as the reply is handled, but the ListView redraws its rows
		// later, hence the separate wait on its child count.
		assertEquals(1, list.getCount());
		assertTrue(idleUntil(() -> list.getChildCount() == 1));
		assertEquals("isha", text(list.getChildAt(0), R.id.tv_prayer_Name));

		// Removing the last row replaces the list with the empty-state message.
		delete(list, 0, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Missed prayers: 0", text(missed, R.id.tv_number_missed));
		assertEquals("No missed prayers", text(missed, R.id.tv_message));
		assertEquals(View.VISIBLE, missed.findViewById(R.id.tv_message).getVisibility());
	}

	@Test
	public void repliesThatComeAfterHomeClosedLeaveNoCrash() throws Exception {
		String id = signedIn(true).userId;
		StandInServer.api("addMissedPrayer", "userId", id, "prayerType", "fajr", "prayerDate", LocalDate.now().minusDays(1).toString());
		ActivityController<SolveLorHomeActivity> home = openHome("MISSED_PRAYER");
		final ListView list = home.get().findViewById(R.id.list_view);
		assertTrue(idleUntil(() -> list.getChildCount() == 1));
		// The delete is confirmed, and home closes before its reply.
		list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Home is destroyed after the delete is confirmed but before its reply is handled; the
		// toast is still expected afterwards.
		home.pause().stop().destroy();
		assertTrue(idleUntilAnswered(() -> ShadowToast.getLatestToast() != null));
		// Home opens on the list, now empty, and closes before its reply.
		Robolectric.buildActivity(SolveLorHomeActivity.class, new Intent().putExtra("NAVIGATION_TYPE", "MISSED_PRAYER")).create().start().resume().pause().stop().destroy();
		// The condition always holds, so this only waits in idleUntilAnswered for the pending
		// reply, and an exception while handling it fails the test.
		assertTrue(idleUntilAnswered(() -> true));
	}
}
