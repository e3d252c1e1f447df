/*
 * Tests the home screen end to end: locating the user, the drawer's change-city, sick-time,
 * language and help items, the rating prompt, the ad banner, the sync overlay and the bottom tabs.
 * Each test signs a user in through Steps, opens SolveLorHomeActivity, drives dialogs through
 * ShadowDialog and started screens through the activity's shadow. Places are resolved by the
 * CityGeocoder shadow, and server effects are checked by calling StandInServer's API directly.
 * assertLocated is the shared check after any change of place: it waits for the qibla degree, then
 * checks the stored city, timezone and method id, the NotificationService start and the widget
 * update broadcast.
 */
package com.solvelor.Landing;

import static com.solvelor.app.Steps.idleUntil;
import static com.solvelor.app.Steps.openHome;
import static com.solvelor.app.Steps.signedIn;
import static com.solvelor.app.Steps.startAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.Gson;
import com.solvelor.Compass.CompassMainFragment;
import com.solvelor.Compass.MasjidLocatorFragment;
import com.solvelor.DatabaseUtils.DatabaseHandler;
import com.solvelor.DatabaseUtils.PrayerDetails;
import com.solvelor.Donate.DonateFragment;
import com.solvelor.MenuItems.HelpActivity;
import com.solvelor.MenuItems.LanguageActivity;
import com.solvelor.Missed.MissedPrayersFragment;
import com.solvelor.Model.SignUpResponse;
import com.solvelor.Service.DeviceBootReceiver;
import com.solvelor.Service.NotificationService;
import com.solvelor.Service.UploadPrayersService;
import com.solvelor.Statistics.StatisticsFragment;
import com.solvelor.Statistics.TodayFragment;
import com.solvelor.Statistics.TrendsFragment;
import com.solvelor.Timing.PrayersTimingFragment;
import com.solvelor.Widget.Utils;
import com.solvelor.app.PrayOnTimeMyApplication;
import com.solvelor.app.R;
import com.solvelor.app.Steps.CityGeocoder;
import com.solvelor.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

/**
 * The home screen: locating the user, the drawer's items and dialogs, the ad banner, the sync
 * overlay and the bottom tabs, against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class SolveLorHomeActivityTest {

	/**
	 * The fragment in home's content frame, that is the screen the current tab shows.
	 */
	private static Fragment shown(SolveLorHomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * Logs in through the server API with the shared password secret1 and reads the sickMode the
	 * server holds.
	 */
	private static String sickModeOnServer(String email) {
		return new Gson().fromJson(StandInServer.api("login", "email", email, "password", "secret1"), SignUpResponse.class).userArray.sickMode;
	}

	/** The place is stored, its country's method chosen, the alarms and widget refreshed and the qibla fetched. */
	private static void assertLocated(SolveLorHomeActivity home, String city, String zone, String prayerId, String qibla) throws Exception {
		// The qibla degree is the step waited for; once it is stored, the other effects of
		// locating are checked.
		assertTrue(idleUntil(() -> qibla.equals(Utils.getDataFromPreferences("COMPASS_DEGREE", null))));
		assertEquals(city, Utils.getDataFromPreferences("CITY", ""));
		assertEquals(city, ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
		assertEquals(zone, Utils.getDataFromPreferences("TIMEZONE", ""));
		assertEquals(prayerId, Utils.getDataFromPreferences("PRAYER_ID", ""));
		Application application = RuntimeEnvironment.getApplication();
		// Refreshing the alarms is seen as a start of NotificationService.
		assertEquals(NotificationService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
		List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
		// Only the last broadcast has to be the widget update.
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, broadcasts.get(broadcasts.size() - 1).getAction());
	}

	@Test
	public void welcomeDialogLocatesTheDevicesFix() throws Exception {
		signedIn(false);
		// startAt gives a launch intent carrying a device fix at New York's coordinates.
		SolveLorHomeActivity home = Robolectric.buildActivity(SolveLorHomeActivity.class, startAt(40.7128, -74.0060)).setup().get();

		ShadowDialog.getLatestDialog().findViewById(R.id.btn_locate).performClick();
		assertLocated(home, "New York", "America/New_York", "1", "58.48");
		assertEquals("40.7128", Utils.getDataFromPreferences("LATITUDE", ""));
		// -74.0060 is stored as -74.006, the trailing zero dropped when the double becomes a
		// string.
		assertEquals("-74.006", Utils.getDataFromPreferences("LONGITUDE", ""));
		assertTrue(Utils.getBooleanFromPreferences("IS_LOCATED", false));
		// Home opens on the statistics screen.
		assertTrue(shown(home) instanceof StatisticsFragment);
	}

	@Test
	public void welcomeNoThanksKeepsTheStoredPlace() throws Exception {
		signedIn(false);
		// A place already in preferences, which no thanks keeps.
		Utils.saveDataToPreferences("CITY", "Cairo");
		Utils.saveDataToPreferences("LATITUDE", "30.0444");
		Utils.saveDataToPreferences("LONGITUDE", "31.2357");
		SolveLorHomeActivity home = openHome("LOGIN").get();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_thanks).performClick();
		assertLocated(home, "Cairo", "Africa/Cairo", "2", "136.14");
	}

	@Test
	public void changeCityTakesThePickedPlace() throws Exception {
		signedIn(true);
		SolveLorHomeActivity home = openHome("LOGIN").get();
		home.findViewById(R.id.img_menu).performClick();
		home.findViewById(R.id.tv_change_city).performClick();
		// Locate manually starts the place picker for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_locate_manually).performClick();
		Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, picker.getAction());
		// The picker's answer is given as name, latitude and longitude extras.
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PlaceAutocomplete.EXTRA_NAME, "Karachi")
				.putExtra(PlaceAutocomplete.EXTRA_LATITUDE, 24.8607).putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, 67.0011));
		assertLocated(home, "Karachi", "Asia/Karachi", "4", "267.74");
	}

	@Test
	public void sickModeOnSetsTheAlarmThatEndsItAndOffTellsTheServer() throws Exception {
		signedIn(false);
		Utils.saveDataToPreferences("GENDER", "Male");
		// With GENDER Male the sick-time row is hidden.
		assertEquals(View.GONE, openHome("LOGIN").get().findViewById(R.id.rel_sicktime).getVisibility());

		// The account from signedIn(true) is one for which the row shows.
		String email = signedIn(true).email;
		SolveLorHomeActivity home = openHome("LOGIN").get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.rel_sicktime).getVisibility());
		home.findViewById(R.id.tv_sicktime).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView days = dialog.findViewById(R.id.tv_count);
		// Minus brings the count to 3, so the dialog opens at 4.
		dialog.findViewById(R.id.btn_minus).performClick();
		assertEquals("3", days.getText().toString());
		// Six presses from 3 would reach 9, yet the count reads 8, so plus stops at 8.
		for (int i = 0; i < 6; i++) {
			dialog.findViewById(R.id.btn_plus).performClick();
		}
		assertEquals("8", days.getText().toString());
		dialog.findViewById(R.id.btn_done).performClick();
		// Done turns sick mode on locally at once; the server follows in the background.
		assertEquals("Y", Utils.getDataFromPreferences("SICK_TIME_MODE", ""));
		assertTrue(idleUntil(() -> "Y".equals(sickModeOnServer(email))));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm end = null;
		// The ending alarm is the one whose saved intent has the boolean extra Y set to true; if
		// several match, the last one is kept.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("Y", false)) {
				end = alarm;
			}
		}
		// With 8 days chosen, the end falls on the day 8 days from today, at hour 0.
		Calendar endDay = Calendar.getInstance();
		endDay.add(Calendar.DATE, 8);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(end.triggerAtTime);
		assertEquals(endDay.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
		// The alarm goes to DeviceBootReceiver, which sets the mode back to N when fired.
		assertEquals(DeviceBootReceiver.class.getName(), shadowOf(end.operation).getSavedIntent().getComponent().getClassName());
		alarms.fireAlarm(end);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("N", Utils.getDataFromPreferences("SICK_TIME_MODE", ""));

		// Pressing sick time again brings a confirm dialog whose positive button sends N to the
		// server.
		home.findViewById(R.id.tv_sicktime).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(idleUntil(() -> "N".equals(sickModeOnServer(email))));
	}

	@Test
	public void languageChoiceRestartsHomeInArabic() throws Exception {
		signedIn(true);
		SolveLorHomeActivity home = openHome("LOGIN").get();
		home.findViewById(R.id.tv_language).performClick();
		Intent languageIntent = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(LanguageActivity.class.getName(), languageIntent.getComponent().getClassName());
		LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, languageIntent).setup().get();
		ListView list = language.findViewById(R.id.list_view);
		// The second entry of the language list is chosen.
		list.getChildAt(1).performClick();
		language.onBackPressed();
		// Back returns the code 400 to home.
		assertEquals(400, shadowOf(language).getResultCode());

		// Home answers 400 by finishing and starting itself again, so the restart intent builds
		// the Arabic home.
		shadowOf(home).receiveResult(languageIntent, 400, null);
		assertTrue(home.isFinishing());
		Intent restart = shadowOf(home).getNextStartedActivity();
		SolveLorHomeActivity arabic = Robolectric.buildActivity(SolveLorHomeActivity.class, restart).setup().get();
		assertEquals("المساعدة", ((TextView) arabic.findViewById(R.id.tv_help)).getText().toString());
		// The english string stays English under the new locale.
		assertEquals("English", ((TextView) arabic.findViewById(R.id.tv_help)).getResources().getString(R.string.english));
	}

	@Test
	public void helpPagesComeFromTheServer() throws Exception {
		signedIn(true);
		SolveLorHomeActivity home = openHome("LOGIN").get();
		home.findViewById(R.id.tv_help).performClick();
		assertHelpPage(home, "help.html");
		// Today and Trends are among home's own fragments, each with its own info page.
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof TodayFragment) {
				infoOf(home, fragment, "todayinfo.html");
			} else if (fragment instanceof TrendsFragment) {
				infoOf(home, fragment, "trendssection.html");
			}
		}
		home.findViewById(R.id.lin_missed_prayers).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		infoOf(home, shown(home), "missedprayer.html");
		home.findViewById(R.id.lin_compass).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The masjid locator is a child of the compass screen, so it is found in that fragment's
		// child manager.
		for (Fragment fragment : shown(home).getChildFragmentManager().getFragments()) {
			if (fragment instanceof MasjidLocatorFragment) {
				infoOf(home, fragment, "masjidlocator.html");
			}
		}
	}

	/**
	 * Every info icon is img_info inside its fragment's view and opens HelpActivity for the given
	 * page.
	 */
	private static void infoOf(SolveLorHomeActivity home, Fragment fragment, String page) throws Exception {
		fragment.getView().findViewById(R.id.img_info).performClick();
		assertHelpPage(home, page);
	}

	private static void assertHelpPage(SolveLorHomeActivity home, String page) throws Exception {
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		String url = shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl();
		// ensureStarted returns the server's base URL; for help.html the WebView must have loaded
		// that base followed by prayertime/help.html.
		assertEquals(StandInServer.ensureStarted() + "prayertime/" + page, url);
		// The page is then requested over HTTP to make sure the server serves it.
		assertEquals(HttpURLConnection.HTTP_OK, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
	}

	@Test
	public void ratePromptThirtyDaysAfterTheFirstStart() throws Exception {
		signedIn(false);
		openHome("LOGIN").get();
		// The first start sets the prompt's due time 30 days ahead.
		long due = PrayOnTimeMyApplication.getSharedPreferences().getLong("show_app_rating_dialog_time", 0);
		Calendar in30Days = Calendar.getInstance();
		in30Days.add(Calendar.DATE, 30);
		// A minute's slack covers the moments between the app's clock reading and the test's.
		assertTrue(Math.abs(in30Days.getTimeInMillis() - due) < 60000);

		// Marked located before rate() opens home, so the latest dialog is the rating prompt and
		// not the welcome one.
		Utils.saveBooleanToPreferences("IS_LOCATED", true);
		// Five stars and Rate open the app's Play Store page; three stars open a mail chooser
		// instead.
		assertEquals("market://details?id=com.solvelor.app", rate(5).getData().toString());
		Intent mail = rate(3);
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		assertEquals("message/rfc822", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
	}

	/** Thirty days on: home shows the prompt; the stars given and Rate give the screen it opens. */
	private static Intent rate(int stars) {
		// Due 1 ms in the past, so the next home shows the prompt; commit writes it before home
		// reads it.
		PrayOnTimeMyApplication.getSharedPreferences().edit().putLong("show_app_rating_dialog_time", System.currentTimeMillis() - 1).commit();
		SolveLorHomeActivity home = openHome("LOGIN").get();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		((RatingBar) prompt.findViewById(R.id.ratingBar)).setRating(stars);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After Rate the due time moves into the future, so the prompt does not return at once.
		assertTrue(PrayOnTimeMyApplication.getSharedPreferences().getLong("show_app_rating_dialog_time", 0) > System.currentTimeMillis());
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void adBannerOnlyForAnUnpaidUser() {
		signedIn(true);
		Utils.saveDataToPreferences("IS_PURCHASE", "false");
		View ad = openHome("LOGIN").get().findViewById(R.id.ad_view);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// The banner holds one child view.
		assertEquals(1, ((ViewGroup) ad).getChildCount());
		Utils.saveDataToPreferences("IS_PURCHASE", "true");
		assertEquals(View.GONE, openHome("LOGIN").get().findViewById(R.id.ad_view).getVisibility());
	}

	@Test
	public void syncOverlayWhileOfflinePrayersUpload() throws Exception {
		String userId = signedIn(true).userId;
		SolveLorHomeActivity home = openHome("LOGIN").get();
		// A prayer with status OFFLINE gives the upload service something to send.
		DatabaseHandler.init(home).addPrayerToDataBase(new PrayerDetails(userId, "fajr", "2024-03-01", "05:00", "05:05", "06:30", "10", "Y", "OFFLINE", "1"));
		View overlay = home.findViewById(R.id.rlForSyncingData);
		// started without the controller's idling, then only its first broadcast run: the upload's reply may follow at once
		Robolectric.buildService(UploadPrayersService.class).create().get().onStartCommand(null, 0, 1);
		shadowOf(Looper.getMainLooper()).runOneTask();
		// After only the first broadcast has run, the overlay is up.
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// It is hidden once the upload's reply has been handled.
		assertTrue(idleUntil(() -> overlay.getVisibility() == View.GONE));
	}

	@Test
	public void tabsAndNavigationTypesOpenTheirScreens() throws Exception {
		signedIn(true);
		SolveLorHomeActivity home = openHome("LOGIN").get();
		// Paired by index with screens: each tab click must show that fragment.
		int[] tabs = {R.id.lin_missed_prayers, R.id.lin_prayers_timing, R.id.lin_compass, R.id.lin_donate, R.id.lin_statistics};
		Class<?>[] screens = {MissedPrayersFragment.class, PrayersTimingFragment.class, CompassMainFragment.class, DonateFragment.class, StatisticsFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screens[i], shown(home).getClass());
		}
		// The first three types are passed on to their screen as NAVIGATION_TYPE; MISSED_PRAYER
		// and DONATE pass none, so getString gives null.
		String[] types = {"CHECK_IN", "TRENDS_SECTION", "MASJID_LOCATOR", "MISSED_PRAYER", "DONATE"};
		Class<?>[] opened = {StatisticsFragment.class, StatisticsFragment.class, CompassMainFragment.class, MissedPrayersFragment.class, DonateFragment.class};
		String[] passed = {"CHECK_IN", "TRENDS_SECTION", "MASJID_LOCATOR", null, null};
		for (int i = 0; i < types.length; i++) {
			// Each type opens a new home that also carries PRAYER_NAME FAJR.
			Fragment fragment = shown(openHome(types[i], "PRAYER_NAME", "FAJR").get());
			assertEquals(opened[i], fragment.getClass());
			assertEquals(passed[i], fragment.getArguments().getString("NAVIGATION_TYPE"));
		}
	}
}
