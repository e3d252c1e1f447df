/*
 * Drives the Today tab under Robolectric with the JVM default time zone and the saved latitude and
 * longitude shifted so that local time reads 14:00, then checks pies, icons, countdown, dialogs
 * and stored rows against StandInServer and the local DatabaseHandler. standInDuhurTime runs
 * before every test and signs a user in. openToday opens home and captures the TodayFragment from
 * StatisticsFragment's static adapter. Because fetches finish asynchronously, checks poll with
 * idleUntil. Offline cases call goOffline or serverUnreachable before opening, and restoreZone
 * puts the zone back because TimeZone.setDefault is JVM-wide.
 */
package com.solvelor.Statistics;

import static com.solvelor.app.Steps.idleUntil;
import static com.solvelor.app.Steps.openHome;
import static com.solvelor.app.Steps.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.solvelor.DatabaseUtils.DatabaseHandler;
import com.solvelor.DatabaseUtils.PrayerDetails;
import com.solvelor.MenuItems.HelpActivity;
import com.solvelor.Model.AddPrayersResponse;
import com.solvelor.Timing.DateFormatter;
import com.solvelor.WebService.ServiceClient;
import com.solvelor.Widget.Utils;
import com.solvelor.app.PrayerUtils;
import com.solvelor.app.R;
import com.solvelor.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit.RestAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The Today tab of Statistics inside home, against the stand-in server. The device's clock reads
 * 14:00 at a place on the equator whose time zone matches its longitude, so Fajr is over, Duhur
 * is on (about 12:00 to 15:15) and Asr is to come, whatever the real time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class TodayFragmentTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private TimeZone savedZone;
	/**
	 * userId comes from the signed-in user; today is PrayerUtils' database date string, used as
	 * prayerDate in every server call and as the screenshot file name.
	 */
	private String userId, today;
	/**
	 * Captured by openToday; every helper that reads views goes through it, so openToday must run
	 * first.
	 */
	private TodayFragment fragment;

	@Before
	public void standInDuhurTime() {
		// Kept so restoreZone can put it back; the default zone is JVM-wide and would otherwise
		// leak into later tests.
		savedZone = TimeZone.getDefault();
		// Minutes from UTC midnight to now, subtracted from 14:00 (840). For example, at 09:30 UTC
		// this is 840 − 570 = 270, giving GMT+04:30; at 18:00 UTC it is 840 − 1080 = −240, giving
		// GMT-04:00. The result always lies between −599 and +840 minutes.
		int offset = 14 * 60 - (int) (System.currentTimeMillis() / 60000 % 1440);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
		userId = signedIn(true).userId;
		Utils.saveDataToPreferences("LATITUDE", "0");
		// Four minutes of clock per degree of longitude (1440 / 360), so the place's solar time
		// matches the zone. For example, +270 minutes gives 67.5°, and noon there is near 12:00
		// local.
		Utils.saveDataToPreferences("LONGITUDE", String.valueOf(offset / 4.0));
		today = PrayerUtils.getDatabaseDate();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(savedZone);
	}

	/** The server can't be reached: every request fails as with no network behind the connection. */
	private static void serverUnreachable() {
		ServiceClient.getInstance().setRestAdapter(new RestAdapter.Builder().setEndpoint(ServiceClient.SERVER_BASE_URL)
				.setClient(request -> { throw new IOException("Unable to resolve host"); }).build());
	}

	/** The "UPDATE_UI" broadcast refreshes the screen; waits for today's prayers from the server. */
	private void refresh() throws Exception {
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("UPDATE_UI"));
		// relMainLayout turns visible only once the day's data has arrived, so this also waits for
		// the reload.
		assertTrue(idleUntil(() -> fragment.relMainLayout.getVisibility() == View.VISIBLE));
	}

	/** Home as a notification or the widget opens it (or as usual when prayerName is null), showing the Today tab. */
	private void openToday(String navigation, String... extras) {
		openHome(navigation, extras);
		// Read after openHome has built the pager, so the adapter's todayFragment is the instance
		// on screen.
		fragment = StatisticsFragment.adapter.todayFragment;
	}

	private static void goOffline() {
		// A null active network makes the app see no connection, so the code paths that save
		// locally as OFFLINE run.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down event so the pair reads as a tap; idling the
		// main looper then runs the click handlers the touch posted.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps slice i of the donut: 0 is Fajr at 12 o'clock, then clockwise 72° each, in the ring outside the 58 % hole. */
	private void tapDonutSlice(int i) {
		PieChart donut = fragment.donutChart;
		// The centre and radius are computed inside a 10 dp inset on each side of the chart view,
		// converted to pixels with the display density.
		float offset = 10 * app.getResources().getDisplayMetrics().density;
		float width = donut.getWidth() - 2 * offset, height = donut.getHeight() - 2 * offset;
		// The radius is 0.8 of the half-size, which lies between the 58% hole and the rim. In
		// screen coordinates y grows downward, so 270° points to 12 o'clock; adding 36° lands
		// mid-slice. For example, i = 1 gives 378°, which is 18°, just right of centre in Duhur's
		// slice.
		double r = Math.min(width, height) / 2 * 0.8, angle = Math.toRadians(270 + 72 * i + 36);
		tap(donut, offset + width / 2 + (float) (r * Math.cos(angle)), offset + height / 2 + (float) (r * Math.sin(angle)));
	}

	/** Whether the "HH:mm" time is the minute of since or of now (a short span). */
	private static boolean minuteSince(long since, String time) {
		// Accepts either minute because the clock can roll over between taking since and the
		// check.
		return time.equals(DateFormatter.getTimeFromMilliseconds(since)) || time.equals(DateFormatter.getTimeFromMilliseconds(System.currentTimeMillis()));
	}

	private static CharSequence centre(PieChart chart) throws Exception {
		// Reads the chart's private centerText field by reflection; the center-text assertions
		// compare against this value.
		java.lang.reflect.Field text = PieChart.class.getDeclaredField("centerText");
		text.setAccessible(true);
		return (CharSequence) text.get(chart);
	}

	/** The pie's two slices: the part not scored and the score. */
	private static List<Float> slices(PieChart chart) {
		List<Float> values = new ArrayList<>();
		for (Entry entry : chart.getData().getDataSet().getYVals()) {
			values.add(entry.getVal());
		}
		return values;
	}

	private static int icon(ImageView image) {
		// Robolectric records the resource id each drawable was inflated from, so icons are
		// compared as R.drawable ids.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private AddPrayersResponse.PrayerDetails serverPrayer(String type) {
		// Fetches today's getPrayer JSON, parses it with Gson and scans Array for the matching
		// prayerType. Returns null when no entry matches.
		for (AddPrayersResponse.PrayerDetails prayer : new Gson().fromJson(StandInServer.api("getPrayer", "userId", userId, "prayerDate", today), AddPrayersResponse.class).Array) {
			if (prayer.prayerType.equals(type)) {
				return prayer;
			}
		}
		return null;
	}

	private void seedDuhur(String prayedAt, String masjid) {
		// Indices 2 and 3 of the day's times are used as Duhur's start and end. prayedAt becomes
		// prayerStartTime, the moment the user prayed.
		ArrayList<String> times = PrayerUtils.getPrayerTimeObj();
		StandInServer.api("addPrayer", "userId", userId, "prayerType", "duhur", "prayerDate", today, "prayerTime", times.get(2),
				"prayerStartTime", prayedAt, "prayerEndTime", times.get(3), "isCheckin", "Y", "masjidName", masjid);
	}

	@Test
	public void showsTheServersDayAndReportsTheMissedFajr() throws Exception {
		seedDuhur("13:00", "");
		// Going through Float normalises the score's text to the form the centre label prints, for
		// example "7" becomes "7.0".
		String duhurScore = String.valueOf(Float.valueOf(serverPrayer("duhur").score));
		openToday("HOME");

		// Fajr's window passed unprayed: reported to /addMissedPrayer/; the centre then shows the day's score.
		assertTrue(idleUntil(() -> StandInServer.api("getMissedPrayer", "userId", userId).contains("\"prayerType\":\"fajr\"")));
		// Read only after the missed Fajr has been reported, so the day's Score includes it.
		final String dayScore = new Gson().fromJson(StandInServer.api("getPrayer", "userId", userId, "prayerDate", today), AddPrayersResponse.class).Score;
		assertTrue(idleUntil(() -> centre(fragment.donutChart).toString().startsWith(dayScore + " /10\n")));

		// Duhur's centre text is three blank lines, the prayed time in 12-hour form, then
		// score/10.
		assertEquals("\n\n\n1:00 PM\n" + duhurScore + "/10", centre(fragment.duhur).toString());
		assertEquals(Float.valueOf(duhurScore), slices(fragment.duhur).get(1), 0f);
		assertEquals(R.drawable.tickk, icon(fragment.imgDuhur));
		// Slice 0 is the unscored part; a full 10 there means Fajr scored 0.
		assertEquals(10f, slices(fragment.fajr).get(0), 0f);
		assertEquals(R.drawable.cross, icon(fragment.imgFajr));
		assertEquals(R.drawable.untick, icon(fragment.imgAsr));
		assertEquals("", centre(fragment.asr).toString());
		assertEquals(app.getString(R.string.today_current) + " " + app.getString(R.string.trends_duhur), fragment.tvCurrentPrayer.getText().toString());
		// Duhur ends at about 15:15 and the clock reads 14:00, so the remaining time shown starts
		// with 00 to 03 hours.
		assertTrue(fragment.tvCountDown.getText().toString().matches("0[0-3]:\\d\\d:\\d\\d"));
	}

	@Test
	public void offlineShowsTheLocalRowsAndStoresTheMissedFajr() throws Exception {
		ArrayList<String> times = PrayerUtils.getPrayerTimeObj();
		DatabaseHandler store = DatabaseHandler.init(app);
		// Arguments run user, type, date, window start, prayed time, window end, score, check-in,
		// net status, masjid, matching the getters checked further down.
		store.addPrayerToDataBase(new PrayerDetails(userId, "duhur", today, times.get(2), "13:00", times.get(3), "6.8", "Y", "ONLINE", ""));
		goOffline();
		openToday("HOME");

		PrayerDetails fajr = store.getPrayerDetails("fajr");
		// With no network, the missed Fajr is stored locally as a row scoring 0, not checked in
		// and marked OFFLINE, and nothing is sent to the server.
		assertEquals("0", fajr.getScore());
		assertEquals("N", fajr.getIsCheckIn());
		assertEquals("OFFLINE", fajr.getNetStatus());
		assertEquals(R.drawable.cross, icon(fragment.imgFajr));
		assertEquals("\n\n\n1:00 PM\n6.8/10", centre(fragment.duhur).toString());
		assertEquals(R.drawable.untick, icon(fragment.imgAsr));
		// The day's score here is the average over Fajr and Duhur: (0 + 6.8) / 2 = 3.4.
		assertTrue(centre(fragment.donutChart).toString().startsWith("3.4 /10"));
		// The server holds no Fajr score because the report stayed local.
		assertNull(serverPrayer("fajr").score);

		// Slice 1 is Duhur; its dialog is built from the local row, without the masjid line
		// because masjid is empty.
		tapDonutSlice(1);
		assertEquals(app.getString(R.string.today_score) + " 6.8\n"
				+ app.getString(R.string.today_start_time) + " " + DateFormatter.getTimeIn12Hours(times.get(2) + ":00") + "\n"
				+ app.getString(R.string.today_end_time) + " " + DateFormatter.getTimeIn12Hours(times.get(3) + ":00") + "\n"
				+ app.getString(R.string.today_prayed_time) + " 01:00 PM", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void failingToFetchTheDayShowsItFromTheLocalRows() throws Exception {
		serverUnreachable();
		openToday("HOME");
		// With every request failing, the screen falls back to local rows and shows the missed
		// Fajr's cross.
		assertTrue(idleUntil(() -> icon(fragment.imgFajr) == R.drawable.cross));
		assertEquals(View.VISIBLE, fragment.relMainLayout.getVisibility());
	}

	@Test
	public void eachRefreshReportsTheMissedPrayersOnceAndCountsDownInAPrayersTime() throws Exception {
		openToday("HOME");
		assertTrue(idleUntil(() -> StandInServer.api("getMissedPrayer", "userId", userId).contains("fajr")));
		String duhurStart = Utils.getDataFromPreferences("UPDATE_DUHUR", "0");

		// Refreshed before Duhur (after sunrise), then once Duhur has begun.
		Utils.saveDataToPreferences("UPDATE_DUHUR", String.valueOf(System.currentTimeMillis() + 3600000));
		refresh();
		assertEquals(View.GONE, fragment.tvCountDown.getVisibility());
		Utils.saveDataToPreferences("UPDATE_DUHUR", duhurStart);
		refresh();
		assertEquals(View.VISIBLE, fragment.tvCountDown.getVisibility());
		// After three loads, Fajr appears only once in missedPrayers, so it was reported a single
		// time.
		assertEquals("fajr,", fragment.missedPrayers);
	}

	@Test
	public void aTapChecksInTheCurrentPrayerOnly() throws Exception {
		openToday("HOME");
		assertTrue(idleUntil(() -> StandInServer.api("getMissedPrayer", "userId", userId).contains("fajr")));
		ShadowToast.reset();

		// In sick-time mode neither tap, on the current prayer or a future one, produces a toast.
		Utils.saveDataToPreferences("SICK_TIME_MODE", "Y");
		tap(fragment.duhur, 20, 20);
		tap(fragment.asr, 20, 20);
		assertNull(ShadowToast.getLatestToast());
		Utils.saveDataToPreferences("SICK_TIME_MODE", "N");

		tap(fragment.asr, 20, 20);
		// Once sick-time mode is off, tapping Asr before its time shows a toast and sends nothing
		// to the server.
		assertEquals(app.getString(R.string.not_prayer_time_yet), ShadowToast.getTextOfLatestToast());
		assertNull(serverPrayer("asr").score);
		assertNull(serverPrayer("duhur").score);

		long tapped = System.currentTimeMillis();
		tap(fragment.duhur, 20, 20);
		assertTrue(idleUntil(() -> serverPrayer("duhur").score != null));
		AddPrayersResponse.PrayerDetails duhur = serverPrayer("duhur");
		// The server's prayerStartTime records when the tap happened, reduced to HH:mm.
		assertTrue(minuteSince(tapped, DateFormatter.getTimeInHoursAndMinute(duhur.prayerStartTime)));
		assertTrue(idleUntil(() -> centre(fragment.duhur).toString().endsWith("\n" + Float.valueOf(duhur.score) + "/10")));
		// The local row stores the same score the server returned.
		assertEquals(duhur.score, DatabaseHandler.init(app).getPrayerDetails("duhur").getScore());
	}

	@Test
	public void offlineATapStoresTheCheckInWithTheAppsScore() throws Exception {
		goOffline();
		openToday("HOME");
		long duhurStart = Long.parseLong(Utils.getDataFromPreferences("UPDATE_DUHUR", "0"));
		long asrStart = Long.parseLong(Utils.getDataFromPreferences("UPDATE_ASR", "0"));
		long tapped = System.currentTimeMillis();
		// Scored both before and after the tap, because the score can change if a minute passes in
		// between.
		String score = PrayerUtils.getScoreFromCalculations(duhurStart, asrStart, "duhur", false);
		tap(fragment.duhur, 20, 20);

		PrayerDetails duhur = DatabaseHandler.init(app).getPrayerDetails("duhur");
		// Either value is accepted, one from before the tap and one from after, since time keeps
		// moving during the tap.
		assertTrue(duhur.getScore().equals(score) || duhur.getScore().equals(PrayerUtils.getScoreFromCalculations(duhurStart, asrStart, "duhur", false)));
		assertEquals("Y", duhur.getIsCheckIn());
		assertEquals("OFFLINE", duhur.getNetStatus());
		assertTrue(minuteSince(tapped, duhur.getStartTime()));
		assertEquals(R.drawable.tickk, icon(fragment.imgDuhur));
		assertEquals(Float.valueOf(duhur.getScore()), slices(fragment.duhur).get(1), 0f);
		assertNull(serverPrayer("duhur").score);
	}

	@Test
	public void checkInFromTheNotificationChecksThatPrayerIn() throws Exception {
		long opened = System.currentTimeMillis();
		// Opens home with CHECK_IN navigation and PRAYER_NAME set to DUHUR in the launch intent.
		openToday("CHECK_IN", "PRAYER_NAME", "DUHUR");

		assertTrue(idleUntil(() -> serverPrayer("duhur").score != null));
		// The check-in is stamped with the minute home was opened.
		assertTrue(minuteSince(opened, DateFormatter.getTimeInHoursAndMinute(serverPrayer("duhur").prayerStartTime)));
		assertTrue(idleUntil(() -> icon(fragment.imgDuhur) == R.drawable.tickk));
	}

	@Test
	public void aDonutSliceShowsThatPrayersDetails() throws Exception {
		ArrayList<String> times = PrayerUtils.getPrayerTimeObj();
		seedDuhur("13:00", "Masjid Al-Noor");
		String score = serverPrayer("duhur").score;
		openToday("HOME");
		assertTrue(idleUntil(() -> icon(fragment.imgDuhur) == R.drawable.tickk));

		tapDonutSlice(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.trends_duhur), shadowOf(dialog).getTitle().toString());
		assertEquals(app.getString(R.string.today_score) + " " + score + "\n"
				+ app.getString(R.string.today_start_time) + " " + DateFormatter.getTimeIn12Hours(times.get(2) + ":00") + "\n"
				+ app.getString(R.string.today_end_time) + " " + DateFormatter.getTimeIn12Hours(times.get(3) + ":00") + "\n"
				+ app.getString(R.string.today_prayed_time) + " 01:00 PM\n"
				+ app.getString(R.string.today_masjid) + " Masjid Al-Noor", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void shareSendsAScreenshotAndInfoOpensTheHelpPage() throws Exception {
		// Granted up front so the share action can write the screenshot file.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		openToday("HOME");
		View page = fragment.getView();

		page.findViewById(R.id.img_share).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File shot = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The screenshot is named after today's database date.
		assertEquals(today + ".jpg", shot.getName());
		assertTrue(shot.length() > 0);

		page.findViewById(R.id.img_info).performClick();
		Intent help = shadowOf(app).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("TODAY_SECTION", help.getStringExtra("NAVIGATION_TYPE"));
	}

	@Test
	public void scoreFallsFromTenAfterTheFirstTenMinutes() {
		long now = System.currentTimeMillis(), minute = 60000;
		// The asserted values fit 10 times the share of the window still left, rounded to one
		// decimal, with a full 10 in the first ten minutes. For example, 30 of 120 minutes gone
		// gives 7.5, 80 of 120 gives 3.3, and 120 of 120 gives 0.
		assertEquals("10", PrayerUtils.getScoreFromCalculations(now - 10 * minute, now + 110 * minute, "asr", false));
		assertEquals("7.5", PrayerUtils.getScoreFromCalculations(now - 30 * minute, now + 90 * minute, "asr", false));
		assertEquals("3.3", PrayerUtils.getScoreFromCalculations(now - 80 * minute, now + 40 * minute, "isha", false));
		assertEquals("0", PrayerUtils.getScoreFromCalculations(now - 120 * minute, now, "fajr", false));
		// Duhur checked in at a masjid (MasjidLocatorFragment passes true) scores 10 on a Friday.
		assertEquals(PrayerUtils.isTodayJumua() ? "10" : "5", PrayerUtils.getScoreFromCalculations(now - 60 * minute, now + 60 * minute, "duhur", true));
		assertEquals("5", PrayerUtils.getScoreFromCalculations(now - 60 * minute, now + 60 * minute, "duhur", false));
	}

	@Test
	public void offlineStoreFindsEachPrayerWhateverCaseItsNameCameIn() {
		goOffline();
		DatabaseHandler store = DatabaseHandler.init(app);
		// True before any Duhur row exists.
		assertTrue(store.isRecordNotAvailable("duhur"));
		store.addPrayerToDataBase(new PrayerDetails(userId, "duhur", today, "12:00", "12:30", "15:20", "8.6", "Y", "OFFLINE", ""));
		PrayerDetails duhur = store.getPrayerDetails("duhur");
		assertEquals("12:00 12:30 15:20 8.6", duhur.getActualTime() + " " + duhur.getStartTime() + " " + duhur.getEndTime() + " " + duhur.getScore());
		// The notification service names prayers in upper case.
		assertTrue(PrayerUtils.isAlreadyRegisteredPrayer("DUHUR", app));

		// Missed, offline: a row scoring 0, not checked in, that the Today screen finds; no second one.
		PrayerUtils.addMissedPrayer(app, "FAJR");
		// The same prayer named in lower case adds no second row, so the count below stays at 2.
		PrayerUtils.addMissedPrayer(app, "fajr");
		PrayerDetails fajr = store.getPrayerDetails("fajr");
		assertEquals("0 N OFFLINE", fajr.getScore() + " " + fajr.getIsCheckIn() + " " + fajr.getNetStatus());
		Cursor offline = store.getAllData();
		assertEquals(2, offline.getCount());
		offline.close();
		// The day's score: the sum over the prayers up to the latest stored (Duhur, the second).
		assertEquals("4.3", store.getPrayerAverage());

		// A missed Isha is the previous day's: reported twice, it is stored once.
		assertTrue(store.isIshaRecordNotAvailableInLastDaysEntry());
		PrayerUtils.addMissedPrayer(app, "ISHA");
		PrayerUtils.addMissedPrayer(app, "isha");
		// After reporting, the previous day's Isha row exists, and the second report adds nothing:
		// the count goes from 2 to 3.
		assertFalse(store.isIshaRecordNotAvailableInLastDaysEntry());
		offline = store.getAllData();
		assertEquals(3, offline.getCount());
		offline.close();
	}
}
