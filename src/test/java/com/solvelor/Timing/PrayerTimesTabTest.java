/*
 * Drives the app under Robolectric as a stored user would, starting from the home screen. Setup
 * writes the user, the place and the prayer choices to preferences, cuts the network, and fixes
 * the default java.util and Joda zones so that local time is 13:00. Each test opens the Prayer
 * times tab and compares what its views show with times that PrayerTime computes directly. The
 * tests cover the tab, the Athan sound screen with its MediaPlayer previews, and the Settings
 * screen, whose choices go to preferences and are read back by the tab after home resumes.
 * openPrayerTimesTab must run first, because it fills the home fields that listedTimes and
 * pickDate read.
 */
package com.solvelor.Timing;

import static com.solvelor.app.Steps.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.share.widget.LikeView;
import com.solvelor.Adapter.AthanSoundAdapter;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.MenuItems.AboutAppActivity;
import com.solvelor.MenuItems.AthanSoundActivity;
import com.solvelor.MenuItems.HelpActivity;
import com.solvelor.MenuItems.ManualCorrectionsActivity;
import com.solvelor.MenuItems.PrayerTimeConventionsActivity;
import com.solvelor.MenuItems.SettingsActivity;
import com.solvelor.Model.EntryItem;
import com.solvelor.Model.PrayerTimeConventions;
import com.solvelor.Widget.ApplicationsConstants;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The Prayer times tab, the Athan choice and the settings, run as a user would from the home
 * screen of a stored user. The device is offline, so no screen reaches a server.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTabTest
{
	/**
	 * This is Makkah's latitude. The longitude is not fixed but is derived in setup, so that the
	 * place lies on the meridian of the made-up zone.
	 */
	private static final double LATITUDE = 21.4225;
	private TimeZone savedZone;
	/**
	 * Both the java.util and the Joda defaults are changed, so code reading either one sees the
	 * same offset. Both are saved here and restored after each test.
	 */
	private DateTimeZone savedJodaZone;
	private double longitude;
	/**
	 * Set by openPrayerTimesTab and null until it runs. The tests pause and resume it so that home
	 * reloads preferences changed on other screens.
	 */
	private ActivityController<SolveLorHomeActivity> homeController;
	private SolveLorHomeActivity home;

	@Before
	public void storeUser()
	{
		// A zone in which it is now 13:00, at a place on its meridian: Duhur is past, Asr is next.
		savedZone = TimeZone.getDefault();
		savedJodaZone = DateTimeZone.getDefault();
		// The current UTC minute of the day is m, and the result is congruent to 780 - m modulo
		// 1440, kept in the range -720 to 719, so local time becomes 13:00. For example, m = 600
		// gives (2940 - 600) % 1440 - 720 = 180, which is UTC+3. Since m is at most 1439, 2940 - m
		// stays positive.
		int offset = (int) ((2940 - System.currentTimeMillis() / 60000 % 1440) % 1440) - 720;
		TimeZone.setDefault(new java.util.SimpleTimeZone(offset * 60000, "Local"));
		DateTimeZone.setDefault(DateTimeZone.forOffsetMillis(offset * 60000));
		// The sun moves one degree every four minutes, so 180 minutes gives 45 degrees. Solar noon
		// then falls near 12:00 local time, leaving Duhur past and Asr next at 13:00.
		longitude = offset / 4.0;

		Utils.saveDataToPreferences("USER_ID", "1");
		Utils.saveDataToPreferences("CITY", "Makkah");
		Utils.saveDataToPreferences("LATITUDE", String.valueOf(LATITUDE));
		Utils.saveDataToPreferences("LONGITUDE", String.valueOf(longitude));
		// The header check below shows that this id is read as the Umm al-Qura (Makkah) method.
		Utils.saveDataToPreferences("PRAYER_ID", "3");
		// Read as the Hanafi Asr rule, as the expected times in prayerTimesTab assume.
		Utils.saveDataToPreferences("JURISTIC_METHOD_ID", "1");
		Utils.saveDataToPreferences("HIJRI_DATE", "true");
		// Correction id 3 is one day ahead, by the same mapping that DateHijriTest checks.
		Utils.saveDataToPreferences("HIJRI_CORRECTION_ID", "3");
		// This +5 minutes on Fajr is why the expected times are tuned with 5 in the first slot.
		Utils.saveIntegerToPreferences("FAJR_MINUTES_UPDATE", 5);
		// The Athan screen should mark item 11 of its list for this stored value.
		Utils.saveDataToPreferences("ASR_ATHAN_TYPE", "11");
		Utils.saveBooleanToPreferences("IS_LOCATED", true);
		// With no active network, every screen works from preferences alone.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@After
	public void restoreZone()
	{
		TimeZone.setDefault(savedZone);
		DateTimeZone.setDefault(savedJodaZone);
	}

	/** Opens home as the app does for a stored user and taps the Prayer times tab. */
	private void openPrayerTimesTab()
	{
		homeController = openHome("HOME");
		home = homeController.get();
		// After the tab click, the main looper is idled so that the work it posted has run before
		// any view is read.
		home.findViewById(R.id.lin_prayers_timing).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The times the tab should list for a date: Fajr, Sunrise, Duhur, Asr, Maghrib, Isha. */
	private static ArrayList<String> expectedTimes(PrayerTime prayers, double lat, double lng, int year, int month, int day, int[] tune)
	{
		// Time12 is used because the tab's rows show 12-hour text.
		prayers.setTimeFormat(prayers.Time12);
		// tune takes seven minute offsets in the order that getDatePrayerTimes returns its times.
		prayers.tune(tune);
		ArrayList<String> times = prayers.getDatePrayerTimes(year, month, day, lat, lng);
		// Index 4 is Sunset in the seven returned times, and the tab lists Maghrib in its place.
		// Removing it leaves the six listed times.
		times.remove(4);
		return times;
	}

	private ArrayList<String> listedTimes()
	{
		ListView list = (ListView) home.findViewById(R.id.list_view);
		ArrayList<String> times = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			// Passing a null convertView builds each row fresh from the adapter, so rows that are
			// off screen are read too.
			View row = list.getAdapter().getView(i, null, list);
			times.add(((TextView) row.findViewById(R.id.tv_prayer_timings)).getText().toString());
		}
		return times;
	}

	@Test
	public void prayerTimesTab()
	{
		openPrayerTimesTab();
		PrayerTime makkahHanafi = new PrayerTime();
		makkahHanafi.setCalcMethod(makkahHanafi.Makkah);
		makkahHanafi.setAsrJuristic(makkahHanafi.Hanafi);
		int[] fajrPlusFive = {5, 0, 0, 0, 0, 0, 0};

		// Header: city, method, Hijri date with its +1 day correction.
		assertEquals("Makkah", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
		// The method label is two strings joined by a space.
		assertEquals(home.getString(R.string.prayer_umm) + " " + home.getString(R.string.prayer_ummm), ((TextView) home.findViewById(R.id.tv_prayer_method)).getText().toString());
		TextView hijri = (TextView) home.findViewById(R.id.tv_hijri_date);
		assertEquals(View.VISIBLE, hijri.getVisibility());
		assertEquals(DateHijri.writeIslamicDate(home), hijri.getText().toString());

		// Today's six times by the stored method, Asr rule, place and Fajr correction.
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero-based, while getDatePrayerTimes takes the month from 1, hence the
		// +1.
		assertEquals(expectedTimes(makkahHanafi, LATITUDE, longitude, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), fajrPlusFive), listedTimes());

		// Six countdown cards; at 13:00 the indicator is on Asr, whose card counts down.
		ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
		assertEquals(6, pager.getAdapter().getCount());
		// Item 3 is Asr, the next prayer at 13:00.
		assertEquals(3, pager.getCurrentItem());
		// Two seconds of looper time let the countdown tick and the pager lay out its cards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View asrCard = null;
		// The pager's children are only the pages it has built, and not in item order, so the Asr
		// card is found by its name.
		for (int i = 0; i < pager.getChildCount(); i++)
		{
			if (((TextView) pager.getChildAt(i).findViewById(R.id.tv_prayer_name)).getText().toString().equals("Asr"))
			{
				asrCard = pager.getChildAt(i);
			}
		}
		assertEquals(listedTimes().get(3), ((TextView) asrCard.findViewById(R.id.tv_prayer_times)).getText().toString());
		// At 13:00, Asr lies one to three hours ahead, so the countdown reads (0h:mm:ss) with an
		// hour digit from 1 to 3.
		assertTrue(((TextView) asrCard.findViewById(R.id.tv_countdown)).getText().toString().matches("\\(0[1-3]:\\d\\d:\\d\\d\\)"));
		// Swiped out of the pager, the card's countdown stops.
		TextView asrCountdown = (TextView) asrCard.findViewById(R.id.tv_countdown);
		// Jumping to item 0 without animation moves the Asr card out of view. The unchanged text
		// after two more seconds shows its countdown stopped.
		pager.setCurrentItem(0, false);
		String shown = asrCountdown.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(shown, asrCountdown.getText().toString());

		// A day of the week strip shows that day's times.
		((ViewGroup) home.findViewById(R.id.rweek_days)).getChildAt(0).performClick();
		// This steps back to the first day of the week. For example, Thursday (5) with Sunday (1)
		// first gives (5 - 1 + 7) % 7 = 4 days back, and the +7 keeps the remainder non-negative.
		today.add(Calendar.DATE, -((today.get(Calendar.DAY_OF_WEEK) - today.getFirstDayOfWeek() + 7) % 7));
		// The date label is day-month-year without zero padding and with a one-based month.
		assertEquals(today.get(Calendar.DAY_OF_MONTH) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.YEAR), ((TextView) home.findViewById(R.id.txt_date)).getText().toString());
		assertEquals(expectedTimes(makkahHanafi, LATITUDE, longitude, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), fajrPlusFive), listedTimes());

		// The month label opens the date picker; its OK shows the picked date.
		pickDate(2025, 2, 20);
		// pickDate takes a zero-based month, so month index 2 shows as 3 in the label.
		assertEquals("20-3-2025", ((TextView) home.findViewById(R.id.txt_date)).getText().toString());
		assertEquals(expectedTimes(makkahHanafi, LATITUDE, longitude, 2025, 3, 20, fajrPlusFive), listedTimes());
	}

	/**
	 * month0 is zero-based, as DatePicker.updateDate takes it. The picker is the first child of
	 * the dialog's custom view, and OK applies the date.
	 */
	private void pickDate(int year, int month0, int day)
	{
		home.findViewById(R.id.rweek_month).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).updateDate(year, month0, day);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void athanChoice()
	{
		// Every media source is reported as 60000 ms long with no preparation delay, so preview
		// players can prepare and play under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		openPrayerTimesTab();
		// Sunrise's row opens nothing, Asr's opens its Athan choice.
		ListView prayers = (ListView) home.findViewById(R.id.list_view);
		// In performItemClick, position 1 is the Sunrise row and position 3 is the Asr row.
		prayers.performItemClick(null, 1, 1);
		assertNull(shadowOf(home).getNextStartedActivity());
		prayers.performItemClick(null, 3, 3);
		Intent athan = shadowOf(home).getNextStartedActivity();
		assertEquals(AthanSoundActivity.class.getName(), athan.getComponent().getClassName());

		// The sounds under their headers, the stored choice (11) marked; a preview plays.
		AthanSoundActivity screen = Robolectric.buildActivity(AthanSoundActivity.class, athan).setup().get();
		assertEquals(screen.getString(R.string.asr_noti), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		ListView sounds = (ListView) screen.findViewById(R.id.list_view);
		// Child 2 of the sound list is a header row rather than a sound.
		assertEquals(screen.getString(R.string.first_header), ((TextView) sounds.getChildAt(2).findViewById(R.id.tv_header)).getText().toString());
		// Adapter positions match the stored sound ids, so position 11 is the stored choice "11".
		assertTrue(((EntryItem) sounds.getAdapter().getItem(11)).isSelected);
		assertFalse(((EntryItem) sounds.getAdapter().getItem(1)).isSelected);
		sounds.getChildAt(5).findViewById(R.id.img_play).performClick();
		AthanSoundAdapter adapter = (AthanSoundAdapter) sounds.getAdapter();
		// The adapter keeps a single mediaPlayer field, and a preview replaces it.
		assertTrue(adapter.mediaPlayer.isPlaying());
		// Another row's preview releases the first player.
		MediaPlayer first = adapter.mediaPlayer;
		sounds.getChildAt(6).findViewById(R.id.img_play).performClick();
		// END is the shadow state after release, so the first player is released when another
		// preview starts.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(adapter.mediaPlayer.isPlaying());

		// Back without a new choice keeps the stored one and stops the preview.
		MediaPlayer preview = adapter.mediaPlayer;
		screen.findViewById(R.id.img_back).performClick();
		assertFalse(preview.isPlaying());
		assertEquals("11", Utils.getDataFromPreferences("ASR_ATHAN_TYPE", null));

		// Choosing silent stores 1, and the Asr row then shows the silent icon.
		screen = Robolectric.buildActivity(AthanSoundActivity.class, athan).setup().get();
		sounds = (ListView) screen.findViewById(R.id.list_view);
		// Row 1 is the silent choice, stored as "1".
		sounds.getChildAt(1).findViewById(R.id.rel_main_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		screen.onBackPressed();
		assertEquals("1", Utils.getDataFromPreferences("ASR_ATHAN_TYPE", null));
		assertFalse(((EntryItem) sounds.getAdapter().getItem(11)).isSelected);
		// Pausing and resuming home makes the tab reread ASR_ATHAN_TYPE before the Asr row is
		// rebuilt.
		homeController.pause().resume();
		View asrRow = prayers.getAdapter().getView(3, null, prayers);
		assertEquals(R.drawable.notisilent, shadowOf(((ImageView) asrRow.findViewById(R.id.img_alarm)).getDrawable()).getCreatedFromResId());
	}

	private static void chooseInDialog(int item)
	{
		// Clicks the given list item of the most recent AlertDialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void settings()
	{
		// At 55.9 N on 21 June the sun stays above -18: Fajr and Isha follow the high-latitude rule.
		Utils.saveDataToPreferences("LATITUDE", "55.95");
		Utils.saveDataToPreferences("JURISTIC_METHOD", "Hanafi");
		Utils.saveDataToPreferences("LATITUDE_ADJUSTMENT", "Angle-based method");
		Utils.saveDataToPreferences("LATITUDE_ADJUSTMENT_ID", "0");
		Utils.saveDataToPreferences("HIJRI_CORRECTION", "+1 days");
		Utils.saveDataToPreferences("PRAYER_LOCATE_ID", "4");
		openPrayerTimesTab();
		// Month index 5 is the sixth month. Near the solstice at this latitude, the sun never gets
		// 18 degrees below the horizon.
		pickDate(2025, 5, 21);

		home.findViewById(R.id.tv_settings).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		// Home is paused while Settings is in front, so its later resume rereads the new
		// preferences.
		homeController.pause();
		ActivityController<SettingsActivity> settingsController = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		SettingsActivity settings = settingsController.get();
		assertTrue(settings.findViewById(R.id.like_view) instanceof LikeView);

		// Conventions: the stored one is marked; another is chosen.
		settings.findViewById(R.id.rel_pray_conventions).performClick();
		// Item 3 is marked because PRAYER_ID is "3". Clicking child 1 stores id "1", which the
		// label later shows as ISNA.
		ListView list = (ListView) Robolectric.buildActivity(PrayerTimeConventionsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get().findViewById(R.id.list_view);
		assertTrue(((PrayerTimeConventions) list.getAdapter().getItem(3)).isSelected());
		list.getChildAt(1).findViewById(R.id.rel_item).performClick();
		assertEquals("1", Utils.getDataFromPreferences("PRAYER_ID", null));

		// Manual corrections: Duhur +3 minutes.
		settings.findViewById(R.id.rel_manual_corrections).performClick();
		list = (ListView) Robolectric.buildActivity(ManualCorrectionsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get().findViewById(R.id.list_view);
		// Row 1 is Duhur.
		list.performItemClick(null, 1, 1);
		// The dialog's item index is 59 plus the correction in minutes, so item 62 picks +3.
		chooseInDialog(59 + 3);
		assertEquals(3, Utils.getIntegerFromPreferences("DUHUR_MINUTES_UPDATE", 0));
		// The pause and resume refresh the labels from preferences.
		settingsController.pause().resume();
		assertEquals(settings.getString(R.string.prayer_isna), text(settings, R.id.tv_conventions_type));
		// Fajr +5 comes from setup and Duhur +3 from the dialog above. The label shows five
		// values.
		assertEquals("5, 3, 0, 0, 0", text(settings, R.id.tv_manual_corrections));

		// The dialogs: Asr standard, middle of the night, Hijri +2, reminder 15 minutes, alarm.
		int[][] dialogs = {{R.id.rel_asr_calculations, 0, R.id.tv_asr_calculations, R.string.asr_standard},
				{R.id.rel_high_latitude, 1, R.id.tv_high_latitude_method, R.string.latitude_middle},
				{R.id.rel_hijri_corrections, 4, R.id.tv_hijri_corrections, R.string.hijri_twoo},
				{R.id.rel_reminder, 2, R.id.tv_reminder, R.string.reminder_fifteen},
				{R.id.rel_alarm_volume, 2, R.id.tv_alarm_volume, R.string.setting_alarm_alarm}};
		// Each row holds the view to click, the dialog item to pick, the label to check and the
		// string that label should show.
		for (int[] dialog : dialogs)
		{
			settings.findViewById(dialog[0]).performClick();
			chooseInDialog(dialog[1]);
			assertEquals(settings.getString(dialog[3]), text(settings, dialog[2]));
		}
		assertEquals("0", Utils.getDataFromPreferences("JURISTIC_METHOD_ID", null));
		assertEquals("1", Utils.getDataFromPreferences("LATITUDE_ADJUSTMENT_ID", null));
		assertEquals("4", Utils.getDataFromPreferences("HIJRI_CORRECTION_ID", null));
		assertEquals(ApplicationsConstants.SnoozeNotificationTime.FIFTEEN_MIN, Utils.getIntegerFromPreferences("NOTIFICATION_REMINDER_ID", 0));
		assertEquals(2, Utils.getIntegerFromPreferences("ALARM_VOLUME_TYPE", 0));

		// The toggles and the distance unit.
		for (int id : new int[]{R.id.rel_islamic_hijri_date, R.id.rel_vibrate, R.id.rel_widget, R.id.tv_distance_unit})
		{
			// Each click flips a stored value. HIJRI_DATE was "true" from setup and becomes
			// "false", and the unit turns to kms.
			settings.findViewById(id).performClick();
		}
		assertEquals("false", Utils.getDataFromPreferences("HIJRI_DATE", null));
		assertEquals("true", Utils.getDataFromPreferences("VIBRATE", null));
		assertEquals("true", Utils.getDataFromPreferences("WIDGET_DATE", null));
		assertEquals("kms", Utils.getDataFromPreferences("UNIT", null));
		assertEquals(settings.getString(R.string.setting_distance_metric), text(settings, R.id.tv_distance_unit));

		// Share, feedback (help), refresh cache, about.
		settings.findViewById(R.id.tv_send).performClick();
		// The share intent is wrapped in a chooser, and the inner intent carrying the text sits
		// under EXTRA_INTENT.
		Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(settings.getString(R.string.setting_send_body), share.getStringExtra(Intent.EXTRA_TEXT));
		settings.findViewById(R.id.tv_feedback).performClick();
		// Item 1 of the feedback dialog opens the help screen.
		chooseInDialog(1);
		assertEquals(HelpActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.tv_refresh_cache).performClick();
		assertEquals(settings.getString(R.string.setting_done), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		settings.findViewById(R.id.tv_about).performClick();
		assertEquals(AboutAppActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// A new Settings screen shows what is stored.
		settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		assertEquals(settings.getString(R.string.latitude_middle), text(settings, R.id.tv_high_latitude_method));
		assertEquals(settings.getString(R.string.setting_alarm_alarm), text(settings, R.id.tv_alarm_volume));
		assertEquals(R.drawable.tick, shadowOf(((ImageView) settings.findViewById(R.id.img_date_tick)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.tickh, shadowOf(((ImageView) settings.findViewById(R.id.img_vibrate_tick)).getDrawable()).getCreatedFromResId());

		// Back on the Prayer times tab: ISNA, Shafii Asr, middle of the night, Duhur +3, no Hijri date.
		homeController.resume();
		PrayerTime chosen = new PrayerTime();
		chosen.setCalcMethod(chosen.ISNA);
		chosen.setAdjustHighLats(chosen.MidNight);
		// The expected times use ISNA, the default Shafii Asr after "standard" was chosen, the
		// middle-of-night rule at latitude 55.95, and Fajr +5 with Duhur +3.
		assertEquals(expectedTimes(chosen, 55.95, longitude, 2025, 6, 21, new int[]{5, 0, 3, 0, 0, 0, 0}), listedTimes());
		assertEquals(settings.getString(R.string.prayer_isna) + " " + settings.getString(R.string.prayer_isnaa), text(home, R.id.tv_prayer_method));
		// With HIJRI_DATE turned off, the tab hides the Hijri line rather than leaving it empty.
		assertEquals(View.GONE, home.findViewById(R.id.tv_hijri_date).getVisibility());

		// Automatic mode: the rows are disabled and the located method's defaults apply.
		homeController.pause();
		// Automatic mode disables the manual rows. The tab then uses the located method with the
		// default Asr rule and no corrections, shown as seven zero offsets.
		settings.findViewById(R.id.rel_automatic).performClick();
		assertEquals("true", Utils.getDataFromPreferences("AUTOMATIC_SETTINGS", null));
		assertFalse(settings.findViewById(R.id.rel_pray_conventions).isEnabled());
		homeController.resume();
		PrayerTime karachi = new PrayerTime();
		karachi.setCalcMethod(karachi.Karachi);
		assertEquals(expectedTimes(karachi, 55.95, longitude, 2025, 6, 21, new int[7]), listedTimes());
	}
}
