/*
 * Exercises the Statistics trends tab against StandInServer. Tests seed prayers with pray or
 * addMissedPrayer, open home, move the statistics pager to the trends page, and wait until the
 * progress bar is gone before reading bars and labels. Day bars are found through DAY_BARS by
 * weekday, rows for the year are found by label in rv_month, and switches between daily, week and
 * month go through the tv_week_month popup. fullScreen records the for-result intent in
 * fullScreenRequest and back delivers the full screen's result to home through it, so back must
 * follow fullScreen.
 */
package com.solvelor.Statistics;

import static com.solvelor.app.Steps.idleUntilAnswered;
import static com.solvelor.app.Steps.openHome;
import static com.solvelor.app.Steps.pray;
import static com.solvelor.app.Steps.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.app.R;
import com.solvelor.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;

/**
 * The trends tab of the statistics screen against the stand-in server, with prayers stored over
 * several days, weeks and years: the bars of a week, of the weeks and of the months of a year, and
 * the full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendsFragmentTest {

	/**
	 * Sunday first, so index 0 is Sunday, matching the modulo in dayBar.
	 */
	private static final int[] DAY_BARS = {R.id.sunday, R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday};
	private final LocalDate today = LocalDate.now();
	/**
	 * Written by fullScreen and read by back; null until fullScreen has run.
	 */
	private ShadowActivity.IntentForResult fullScreenRequest;

	/** Today: Fajr at a masjid 30 minutes late in its two hours (7.5) and Duhur on time (10), a day score of 8.75. */
	private String userWhoPrayedToday() {
		String id = signedIn(true).userId;
		// The 30-minute delay in Fajr's two-hour window gives 7.5; Duhur prayed 5 minutes in gives
		// 10; their average, 8.75, is the day score.
		pray(id, "fajr", today, "05:00", "05:30", "07:00", "East London Mosque");
		pray(id, "duhur", today, "12:00", "12:05", "15:00", "");
		return id;
	}

	/** Home as the launcher opens it, on the trends tab; returns the tab's view once the week is shown. */
	private static View openTrends(SolveLorHomeActivity home) throws Exception {
		StatisticsFragment statistics = (StatisticsFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Page 1 of the statistics pager is the trends tab.
		statistics.pager.setCurrentItem(1);
		View trends = StatisticsFragment.adapter.trendsFragment.getView();
		waitForReply(trends);
		return trends;
	}

	private static void waitForReply(final View trends) throws Exception {
		// The progress bar goes GONE once the server has answered, so every read of bars or labels
		// waits for it first.
		assertTrue(idleUntilAnswered(() -> trends.findViewById(R.id.progress_bar).getVisibility() == View.GONE));
	}

	private static void click(View trends, int id) throws Exception {
		trends.findViewById(id).performClick();
		waitForReply(trends);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private ProgressBar dayBar(View trends, LocalDate date) {
		// DayOfWeek runs from Monday = 1 to Sunday = 7; modulo 7 turns Sunday into 0 and leaves
		// the other days as 1 to 6.
		return trends.findViewById(DAY_BARS[date.getDayOfWeek().getValue() % 7]);
	}

	/** Chooses daily (0), week (1) or month (2) in the menu of tv_week_month. */
	private static void chooseView(View trends, int item) throws Exception {
		trends.findViewById(R.id.tv_week_month).performClick();
		// The menu opens as a popup window, so its ListView is found in the latest popup's content
		// view.
		ListView menu = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		// performItemClick needs the row view, so the adapter builds the view for that position.
		menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
		waitForReply(trends);
	}

	private static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		// The instanceof test in the loop condition makes views that are not groups end the search
		// with null. The search is depth-first and returns the first ListView it finds.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = listIn(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/** The row of the year's weeks or months whose label is the given one (the row scrolled into view). */
	private static View row(View trends, String label) {
		RecyclerView list = trends.findViewById(R.id.rv_month);
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			View row = row(list, i);
			if (text(row, R.id.tvProgressTitle).equals(label)) {
				return row;
			}
		}
		throw new AssertionError("no row " + label);
	}

	private static View row(RecyclerView list, int position) {
		// Scrolling first makes the RecyclerView bind the row; the 50 ms idle lets layout run so
		// the view holder exists before it is looked up.
		list.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static int bar(View row) {
		return ((ProgressBar) row.findViewById(R.id.progressBarTrend)).getProgress();
	}

	private static String dialogAfterTapOn(View bar) {
		bar.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Joined as "title|message" so callers can match the title and message with a single
		// string.
		String message = shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
		// Dismissed so the next call sees only its own dialog.
		dialog.dismiss();
		return message;
	}

	@Test
	public void showsTheWeekOfDailyBarsByTabAndWeek() throws Exception {
		String id = userWhoPrayedToday();
		LocalDate lastWeek = today.minusDays(7);
		pray(id, "fajr", lastWeek, "05:00", "05:05", "07:00", "");
		StandInServer.api("addMissedPrayer", "userId", id, "prayerType", "isha", "prayerDate", lastWeek.toString());
		View trends = openTrends(openHome("HOME").get());

		assertEquals("Daily", text(trends, R.id.tv_week_month));
		// 8.75 rounds to 9 on the bar, while the score label keeps one decimal: 8.8.
		assertEquals(9, dayBar(trends, today).getProgress());
		assertTrue(dayBar(trends, today).isEnabled());
		assertEquals("8.8/10", text(trends, R.id.tv_pot_score));
		String thisWeek = text(trends, R.id.tv_date);

		click(trends, R.id.tv_fajr);
		// Fajr alone scored 7.5, which rounds to 8 on the bar.
		assertEquals(8, dayBar(trends, today).getProgress());
		String day = today.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
		assertEquals(day + "|Score: 7.5\nStart time: 05:00 AM\nEnd time: 07:00 AM\nPrayed at: 05:30 AM\nMasjid: East London Mosque",
				dialogAfterTapOn(dayBar(trends, today)));
		// Isha not prayed today: an empty bar.
		click(trends, R.id.tv_isha);
		assertFalse(dayBar(trends, today).isEnabled());

		// The week before: Fajr on time and Isha missed make 5.
		click(trends, R.id.img_previous);
		assertNotEquals(thisWeek, text(trends, R.id.tv_date));
		// The Isha tab is still selected, and Isha was missed that week, so its bar is disabled.
		assertFalse(dayBar(trends, lastWeek).isEnabled());
		click(trends, R.id.tv_all);
		// Fajr on time (10) plus the missed Isha (0), averaged: 5.
		assertEquals(5, dayBar(trends, lastWeek).getProgress());
		assertEquals("5/10", text(trends, R.id.tv_pot_score));

		click(trends, R.id.img_next);
		assertEquals(thisWeek, text(trends, R.id.tv_date));
		assertEquals(9, dayBar(trends, today).getProgress());
		// Next is pressed from the current week without waiting for a reply; the label must not
		// move past this week.
		trends.findViewById(R.id.img_next).performClick();
		assertEquals(thisWeek, text(trends, R.id.tv_date));
	}

	@Test
	public void showsTheYearByWeeksAndByMonths() throws Exception {
		String id = signedIn(true).userId;
		// Last year: Fajr on time on 3 March (10) and an hour late 17 days later (5).
		LocalDate march = LocalDate.of(today.getYear() - 1, 3, 3);
		pray(id, "fajr", march, "05:00", "05:05", "07:00", "");
		pray(id, "fajr", march.plusDays(17), "05:00", "06:00", "07:00", "");
		View trends = openTrends(openHome("HOME").get());

		chooseView(trends, 1);
		assertEquals("Week", text(trends, R.id.tv_week_month));
		assertEquals(String.valueOf(today.getYear()), text(trends, R.id.tv_date));
		// The week view hides the layout of daily bars.
		assertEquals(View.GONE, trends.findViewById(R.id.lin_Progress_bar_layout).getVisibility());
		click(trends, R.id.img_previous);
		assertEquals(String.valueOf(march.getYear()), text(trends, R.id.tv_date));
		// The year's score averages the two Fajr days: (10 + 5) / 2 = 7.5.
		assertEquals("7.5/10", text(trends, R.id.tv_pot_score));
		DateTimeFormatter dayMonth = DateTimeFormatter.ofPattern("dd MMM");
		// Week rows are labelled from Sunday to the following Saturday, so the label is built from
		// the Sunday on or before the first prayed day.
		LocalDate sunday = march.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
		View week = row(trends, sunday.format(dayMonth) + " -\n" + sunday.plusDays(6).format(dayMonth));
		assertEquals(10, bar(week));
		assertTrue(dialogAfterTapOn(week.findViewById(R.id.progressBarTrend)).endsWith("|Score: 10"));
		// The year's last week has a row of its own.
		RecyclerView weeks = trends.findViewById(R.id.rv_month);
		int last = weeks.getAdapter().getItemCount() - 1;
		// Different labels on the final two rows show the last week is not folded into the one
		// before.
		assertNotEquals(text(row(weeks, last - 1), R.id.tvProgressTitle), text(row(weeks, last), R.id.tvProgressTitle));

		// Months start again at this year; March of last year averages its two days.
		chooseView(trends, 2);
		assertEquals("Month", text(trends, R.id.tv_week_month));
		assertEquals(String.valueOf(today.getYear()), text(trends, R.id.tv_date));
		click(trends, R.id.img_previous);
		View marchRow = row(trends, march.format(DateTimeFormatter.ofPattern("MMM")));
		// The month's 7.5 rounds to 8 on the bar.
		assertEquals(8, bar(marchRow));
		assertTrue(dialogAfterTapOn(marchRow.findViewById(R.id.progressBarTrend)).endsWith("|Score: 7.5"));
		click(trends, R.id.img_next);
		assertEquals(String.valueOf(today.getYear()), text(trends, R.id.tv_date));
		// Pressing next on the current year leaves the label on this year.
		trends.findViewById(R.id.img_next).performClick();
		assertEquals(String.valueOf(today.getYear()), text(trends, R.id.tv_date));
	}

	@Test
	public void fullScreenShowsTheSameViewAndHandsItBack() throws Exception {
		userWhoPrayedToday();
		SolveLorHomeActivity home = openHome("HOME").get();
		View trends = openTrends(home);

		// Daily: full screen shows the same week, and the view comes back named Daily.
		View full = fullScreen(home, trends);
		assertEquals("Daily", text(full, R.id.tv_week_month));
		assertEquals(9, dayBar(full, today).getProgress());
		back(home, full);
		// The daily choice survives the trip to full screen and back, and the daily bar layout is
		// shown again.
		assertEquals("Daily", text(trends, R.id.tv_week_month));
		assertEquals(View.VISIBLE, trends.findViewById(R.id.lin_Progress_bar_layout).getVisibility());
		// A bar's dialog opens on home, not on the closed full screen.
		dialogAfterTapOn(dayBar(trends, today));
		// Compares the dialog's base context with home, proving the dialog was opened on home.
		assertSame(home, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());

		// Week: full screen names it Week; months chosen there come back.
		chooseView(trends, 1);
		full = fullScreen(home, trends);
		assertEquals("Week", text(full, R.id.tv_week_month));
		assertEquals(View.VISIBLE, full.findViewById(R.id.rv_month).getVisibility());
		// Month is chosen inside the full screen; back must carry that choice to home.
		chooseView(full, 2);
		back(home, full);
		assertEquals("Month", text(trends, R.id.tv_week_month));
		assertEquals(View.VISIBLE, trends.findViewById(R.id.rv_month).getVisibility());
	}

	@Test
	public void fullScreenTurnedShowsOneChart() throws Exception {
		signedIn(true);
		ActivityController<TrendsFullScreenActivity> full = Robolectric.buildActivity(TrendsFullScreenActivity.class).setup();
		// Recreating simulates turning the device; the frame must still hold a single chart
		// fragment, not two.
		full.recreate();
		ViewGroup frame = full.get().findViewById(R.id.frameLayout);
		assertEquals(1, frame.getChildCount());
		waitForReply(frame.getChildAt(0));
	}

	private View fullScreen(SolveLorHomeActivity home, View trends) throws Exception {
		trends.findViewById(R.id.img_fullscreen).performClick();
		// Captures the for-result intent home started, so back can deliver the result against it.
		fullScreenRequest = shadowOf(home).getNextStartedActivityForResult();
		FragmentActivity activity = Robolectric.buildActivity(TrendsFullScreenActivity.class, fullScreenRequest.intent).setup().get();
		View full = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
		waitForReply(full);
		return full;
	}

	/** The collapse button closes the full screen; its result goes back to home. */
	private void back(SolveLorHomeActivity home, View full) throws Exception {
		Activity activity = (Activity) full.getContext();
		full.findViewById(R.id.img_fullscreen).performClick();
		// The collapse button finishes the full-screen activity.
		assertTrue(activity.isFinishing());
		// Hands home the result code and intent the full-screen activity set, as Android does when
		// a started-for-result activity finishes.
		shadowOf(home).receiveResult(fullScreenRequest.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		waitForReply(StatisticsFragment.adapter.trendsFragment.getView());
	}
}
