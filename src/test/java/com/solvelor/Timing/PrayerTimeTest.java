package com.solvelor.Timing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * PrayerTime against reference times, each within two minutes. References (Fajr, Sunrise,
 * Duhur, Asr, Sunset, Maghrib, Isha) were worked out separately with the NOAA solar calculator
 * equations (Meeus); sunrise and sunset agree with published almanac times for these places.
 * DateHijri.writeIslamicDate reads preferences through a Context: DateHijriTest runs it under
 * Robolectric. DateFormatter's hours and minutes take a time with or without seconds.
 */
public class PrayerTimeTest
{
	private TimeZone savedZone;

	@Before
	public void saveZone()
	{
		savedZone = TimeZone.getDefault();
	}

	@After
	public void restoreZone()
	{
		TimeZone.setDefault(savedZone);
	}

	@Test
	public void isnaNewYorkInSummerTime() throws Exception
	{
		// New York 40.7128 N 74.0060 W, 1 July 2024, EDT; ISNA 15/15; Asr 17:00 Shafii, 18:13 Hanafi.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		PrayerTime prayers = new PrayerTime();
		prayers.setCalcMethod(prayers.ISNA);
		prayers.setAsrJuristic(prayers.Shafii);
		prayers.setTimeFormat(prayers.Time24);
		assertTimes(new String[]{"03:50", "05:29", "13:00", "17:00", "20:31", "20:31", "22:10"},
				prayers.getDatePrayerTimes(2024, 7, 1, 40.7128, -74.0060));

		// Time12 text as PrayersTimingFragment parses it, here with the Hanafi Asr.
		prayers.setAsrJuristic(prayers.Hanafi);
		prayers.setTimeFormat(prayers.Time12);
		ArrayList<String> times12 = prayers.getDatePrayerTimes(2024, 7, 1, 40.7128, -74.0060);
		SimpleDateFormat parse12 = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
		SimpleDateFormat format24 = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
		ArrayList<String> times24 = new ArrayList<String>();
		for (String time : times12)
		{
			times24.add(format24.format(parse12.parse(time)));
		}
		assertTimes(new String[]{"03:50", "05:29", "13:00", "18:13", "20:31", "20:31", "22:10"}, times24);
	}

	@Test
	public void karachiHanafiAndTune()
	{
		// Karachi 24.8607 N 67.0011 E, 15 January 2024, UTC+5; Karachi 18/18; Hanafi Asr.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Karachi"));
		PrayerTime prayers = new PrayerTime();
		prayers.setCalcMethod(prayers.Karachi);
		prayers.setAsrJuristic(prayers.Hanafi);
		prayers.setTimeFormat(prayers.Time24);
		ArrayList<String> times = prayers.getDatePrayerTimes(2024, 1, 15, 24.8607, 67.0011);
		assertTimes(new String[]{"05:58", "07:19", "12:41", "16:28", "18:04", "18:04", "19:24"}, times);

		int[] offsets = {1, -2, 3, 0, 5, -4, 10};
		prayers.tune(offsets);
		ArrayList<String> tuned = prayers.getDatePrayerTimes(2024, 1, 15, 24.8607, 67.0011);
		for (int i = 0; i < offsets.length; i++)
		{
			assertEquals(minutes(times.get(i)) + offsets[i], minutes(tuned.get(i)));
		}
	}

	@Test
	public void mwlLondonHighLatitude()
	{
		// London 51.5074 N 0.1278 W, 21 June 2024, BST; MWL 18/17 never reached, angle-based rule:
		// night 21:21:39 to 04:43:11 = 441.5 min, Fajr = sunrise - 18/60 of it, Isha = sunset + 17/60.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
		PrayerTime prayers = new PrayerTime();
		prayers.setCalcMethod(prayers.MWL);
		prayers.setAdjustHighLats(prayers.AngleBased);
		prayers.setTimeFormat(prayers.Time24);
		ArrayList<String> times = prayers.getDatePrayerTimes(2024, 6, 21, 51.5074, -0.1278);
		assertTimes(new String[]{"02:31", "04:43", "13:02", "17:25", "21:22", "21:22", "23:27"}, times);
	}

	@Test
	public void methodsByAngleOrMinutes()
	{
		// Makkah 21.4225 N 39.8262 E, 20 March 2024, UTC+3; Umm al-Qura 18.5, Isha 90 min after Maghrib.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
		PrayerTime prayers = new PrayerTime();
		prayers.setCalcMethod(prayers.Makkah);
		ArrayList<String> makkah = prayers.getDatePrayerTimes(2024, 3, 20, 21.4225, 39.8262);
		assertTimes(new String[]{"05:08", "06:25", "12:28", "15:53", "18:32", "18:32", "20:02"}, makkah);
		assertEquals(minutes(makkah.get(5)) + 90, minutes(makkah.get(6)));

		// Cairo 30.0444 N 31.2357 E, 15 January 2024, UTC+2; Egypt 19.5/17.5.
		TimeZone.setDefault(TimeZone.getTimeZone("Africa/Cairo"));
		prayers.setCalcMethod(prayers.Egypt);
		assertTimes(new String[]{"05:21", "06:52", "12:04", "14:57", "17:17", "17:17", "18:39"},
				prayers.getDatePrayerTimes(2024, 1, 15, 30.0444, 31.2357));

		// Tehran 35.6892 N 51.3890 E, 22 September 2024, UTC+3:30; Maghrib by an angle after
		// sunset: Tehran 17.7/4.5/14, Jafari 16/4/14.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
		prayers.setCalcMethod(prayers.Tehran);
		assertTimes(new String[]{"04:29", "05:53", "11:57", "15:24", "18:01", "18:19", "19:06"},
				prayers.getDatePrayerTimes(2024, 9, 22, 35.6892, 51.3890));
		prayers.setCalcMethod(prayers.Jafari);
		assertTimes(new String[]{"04:37", "05:53", "11:57", "15:24", "18:01", "18:17", "19:06"},
				prayers.getDatePrayerTimes(2024, 9, 22, 35.6892, 51.3890));
	}

	@Test
	public void highLatitudeMiddleAndSeventhOfNight()
	{
		// London, 21 June 2024, MWL as above: Fajr and Isha half the night (220.8 min) from sunrise
		// and sunset, then a seventh of it (63.1 min); the other times stay.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
		PrayerTime prayers = new PrayerTime();
		prayers.setCalcMethod(prayers.MWL);
		prayers.setAdjustHighLats(prayers.MidNight);
		assertTimes(new String[]{"01:02", "04:43", "13:02", "17:25", "21:22", "21:22", "01:02"},
				prayers.getDatePrayerTimes(2024, 6, 21, 51.5074, -0.1278));
		prayers.setAdjustHighLats(prayers.OneSeventh);
		assertTimes(new String[]{"03:40", "04:43", "13:02", "17:25", "21:22", "21:22", "22:25"},
				prayers.getDatePrayerTimes(2024, 6, 21, 51.5074, -0.1278));
	}

	@Test
	public void twelveHourClockAtMidnightAndNoon()
	{
		// London by the middle of the night, tuned to Fajr and Isha 00:32 and Duhur 12:02.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
		PrayerTime prayers = new PrayerTime();
		prayers.setAdjustHighLats(prayers.MidNight);
		prayers.tune(new int[]{-30, 0, -60, 0, 0, 0, -30});
		ArrayList<String> times24 = prayers.getDatePrayerTimes(2024, 6, 21, 51.5074, -0.1278);
		prayers.setTimeFormat(prayers.Time12);
		ArrayList<String> times12 = prayers.getDatePrayerTimes(2024, 6, 21, 51.5074, -0.1278);
		for (int i = 0; i < times24.size(); i++)
		{
			int hour = Integer.parseInt(times24.get(i).substring(0, 2));
			assertEquals(String.format(Locale.ENGLISH, "%02d%s %s", (hour + 11) % 12 + 1, times24.get(i).substring(2), hour < 12 ? "AM" : "PM"), times12.get(i));
		}
		assertTrue(times12.get(0).startsWith("12:") && times12.get(0).endsWith("AM"));
		assertTrue(times12.get(2).startsWith("12:") && times12.get(2).endsWith("PM"));
	}

	@Test
	public void hoursAndMinutesWithOrWithoutSeconds()
	{
		assertEquals("05:30", DateFormatter.getTimeInHoursAndMinute("05:30:00"));
		assertEquals("17:05", DateFormatter.getTimeInHoursAndMinute("17:05"));
	}

	private static void assertTimes(String[] expected, ArrayList<String> actual)
	{
		assertEquals(expected.length, actual.size());
		for (int i = 0; i < expected.length; i++)
		{
			int diff = Math.abs(minutes(expected[i]) - minutes(actual.get(i)));
			assertTrue("time " + i + ": expected " + expected[i] + " but was " + actual.get(i), diff <= 2);
		}
	}

	private static int minutes(String time)
	{
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}
}
