/*
 * Checks the rewards tab of the statistics screen against prayers seeded through Steps.pray,
 * together with the badge dialog it opens and the share of that dialog as a picture. prayDay fills
 * one day either on time or late at a masjid. row scrolls the RecyclerView so that a position has
 * a laid-out view to read. Another test makes the server requests fail only after home has closed.
 * The last test opens home from a badge push's notification.
 */
package com.solvelor.Statistics;

import static com.solvelor.app.Steps.idleUntil;
import static com.solvelor.app.Steps.idleUntilAnswered;
import static com.solvelor.app.Steps.openHome;
import static com.solvelor.app.Steps.pray;
import static com.solvelor.app.Steps.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.WebService.ServiceClient;
import com.solvelor.app.GCMNotificationIntentService;
import com.solvelor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import retrofit.RestAdapter;

/**
 * The rewards tab of the statistics screen: the server's badges by type, an earned badge's dialog
 * and its share, and the badge push opening its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsFragmentTest {

	/** All five prayers of the day, 5 minutes after their start (10 each) or an hour late at a masjid (5 for Fajr). */
	private static void prayDay(String id, LocalDate date, boolean lateAtMasjid) {
		String[][] windows = {{"fajr", "05:00", "07:00"}, {"duhur", "12:00", "15:00"}, {"asr", "15:00", "18:00"}, {"maghrib", "18:00", "19:30"}, {"isha", "20:00", "04:30"}};
		for (String[] window : windows) {
			// This keeps the hour and colon of the window's start and sets the minutes, so Fajr is
			// prayed at 05:05 or 05:59; it works only because every window starts on the hour.
			String prayed = window[1].substring(0, 3) + (lateAtMasjid ? "59" : "05");
			pray(id, window[0], date, window[1], prayed, window[2], lateAtMasjid ? "Al-Noor" : "");
		}
	}

	private static TextView dialogText(Dialog dialog, int id) {
		return dialog.findViewById(id);
	}

	@Test
	public void showsBadgesByTypeAndSharesAnEarnedOne() throws Exception {
		String id = signedIn(true).userId;
		// Three days on time, a day with nothing, then three days late at a masjid.
		LocalDate first = LocalDate.now().minusDays(12);
		// Days 0 to 2 are on time, day 3 is skipped and days 4 to 6 are late at a masjid, the last
		// of them six days after first.
		for (int day = 0; day < 7; day++) {
			if (day != 3) {
				prayDay(id, first.plusDays(day), day > 3);
			}
		}
		SolveLorHomeActivity home = openHome("TRENDS_SECTION").get();
		RecyclerView badges = null;
		// The rewards page is found by type among home's fragments, and its RecyclerView is read
		// from its view.
		for (Fragment page : home.getSupportFragmentManager().getFragments()) {
			if (page instanceof RewardsFragment) {
				badges = page.getView().findViewById(R.id.recyclerView);
			}
		}
		final RecyclerView list = badges;
		// Badges arrive from the server after the tab opens, so this waits until the adapter has
		// rows.
		assertTrue(idleUntil(() -> list.getAdapter().getItemCount() > 0));

		// A header above each type's four badges; only the three-day badge of each type is earned.
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			View row = row(list, i);
			// Headers are bare TextViews; a badge row reads as its day count, with earned added
			// when its rlForReward area takes clicks.
			rows.add(row instanceof TextView ? ((TextView) row).getText().toString()
					: ((TextView) row.findViewById(R.id.tv_days)).getText() + (row.findViewById(R.id.rlForReward).hasOnClickListeners() ? " earned" : ""));
		}
		assertEquals(Arrays.asList("Never missed a prayer", "3 earned", "7", "14", "30", "Prayed with 90% and above", "3 earned", "7", "14", "30",
				"Checked in all prayers in a masjid", "3 earned", "7", "14", "30"), rows);

		// Headers sit at 0, 5 and 10, so position 11 is the three-day masjid badge.
		row(list, 11).findViewById(R.id.rlForReward).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Checked in all prayers in a masjid", dialogText(dialog, R.id.tvHeader).getText().toString());
		// The sub-header begins with the last day of the masjid run, as short weekday, day and
		// short month.
		assertTrue(dialogText(dialog, R.id.tvSubHeader).getText().toString().startsWith(first.plusDays(6).format(DateTimeFormatter.ofPattern("EEE, d MMM"))));
		assertEquals("3", dialogText(dialog, R.id.tv_days).getText().toString());

		// Sharing writes the picture to a file, so the storage permission is granted and the
		// looper idled before the tap.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(Looper.getMainLooper()).idle();
		dialog.findViewById(R.id.img_share).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The picture is the badge's dialog, not the screen behind it.
		Bitmap picture = BitmapFactory.decodeFile(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		View shown = dialog.getWindow().getDecorView();
		assertEquals(shown.getWidth() + "x" + shown.getHeight(), picture.getWidth() + "x" + picture.getHeight());
	}

	@Test
	public void badgesThatFailAfterHomeClosedLeaveNoCrash() throws Exception {
		signedIn(true);
		// The server can't be reached; the requests fail once home has closed.
		Semaphore closed = new Semaphore(0);
		// Every request blocks on the semaphore until the test releases it, then fails as an
		// unreachable host would.
		ServiceClient.getInstance().setRestAdapter(new RestAdapter.Builder().setEndpoint(ServiceClient.SERVER_BASE_URL)
				.setClient(request -> { closed.acquireUninterruptibly(); throw new IOException("Unable to resolve host"); }).build());
		try {
			openHome("TRENDS_SECTION").pause().stop().destroy();
		} finally {
			// The release happens in finally, with a hundred permits, so every blocked request can
			// go on and fail even if opening or closing home throws.
			closed.release(100);
		}
		// A condition that always holds leaves only the wait in idleUntilAnswered, during which
		// the failed requests must be handled for a destroyed activity without throwing.
		assertTrue(idleUntilAnswered(() -> true));
	}

	private static View row(RecyclerView list, int position) {
		// Scrolling and then idling 50 ms lets the RecyclerView bind and lay out that position,
		// since findViewHolderForAdapterPosition finds only laid-out holders.
		list.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void badgePushOpensTheBadgesDialog() {
		signedIn(true);
		Intent push = new Intent().putExtra("type", "badge").putExtra("alert", "New badge").putExtra("badgeId", "11")
				.putExtra("date", LocalDate.now() + " 20:00:00").putExtra("badgeType", "masjid").putExtra("day", "14");
		Robolectric.buildIntentService(GCMNotificationIntentService.class, push).create().handleIntent();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);

		// Home is opened with the intent saved in the notification's content PendingIntent, as a
		// tap would open it.
		Robolectric.buildActivity(SolveLorHomeActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Checked in all prayers in a masjid", dialogText(dialog, R.id.tvHeader).getText().toString());
		assertEquals("14", dialogText(dialog, R.id.tv_days).getText().toString());
	}
}
