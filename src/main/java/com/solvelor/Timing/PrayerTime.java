package com.solvelor.Timing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Computes a day's prayer times for a place from the sun's position: Fajr and Isha by the
 * method's twilight angles, Asr by shadow length, with high-latitude rules and minute tuning.
 * Times are given in the device's default time zone for that date.
 */
public class PrayerTime
{
	// Output formats
	public final int Time24 = 0; // "HH:mm"
	public final int Time12 = 1; // "hh:mm AM"

	// Calculation methods, numbered like the stored PRAYER_ID
	public final int MWL = 0;
	public final int ISNA = 1;
	public final int Egypt = 2;
	public final int Makkah = 3;
	public final int Karachi = 4;
	public final int Tehran = 5;
	public final int Jafari = 6;

	// Asr shadow rules, numbered like JURISTIC_METHOD_ID
	public final int Shafii = 0;
	public final int Hanafi = 1;

	// High-latitude rules, numbered like LATITUDE_ADJUSTMENT_ID
	public final int AngleBased = 0;
	public final int MidNight = 1;
	public final int OneSeventh = 2;

	/**
	 * Per method, indexed like the constants above: Fajr angle, Maghrib angle (0 = at sunset),
	 * Isha angle (0 = by minutes), Isha minutes after Maghrib.
	 */
	private static final double[][] METHODS = {
			{18, 0, 17, 0},
			{15, 0, 15, 0},
			{19.5, 0, 17.5, 0},
			{18.5, 0, 0, 90},
			{18, 0, 18, 0},
			{17.7, 4.5, 14, 0},
			{16, 4, 14, 0}};

	private int timeFormat = Time24;
	private int calcMethod = MWL;
	private int asrJuristic = Shafii;
	private int adjustHighLats = AngleBased;
	private int[] offsets = new int[7];

	public void setTimeFormat(int timeFormat)
	{
		this.timeFormat = timeFormat;
	}

	public void setCalcMethod(int calcMethod)
	{
		this.calcMethod = calcMethod;
	}

	public void setAsrJuristic(int asrJuristic)
	{
		this.asrJuristic = asrJuristic;
	}

	public void setAdjustHighLats(int adjustHighLats)
	{
		this.adjustHighLats = adjustHighLats;
	}

	/**
	 * Minutes added to each time, in the order of getTimeNames.
	 */
	public void tune(int[] offsets)
	{
		this.offsets = offsets.clone();
	}

	/**
	 * Names parallel to the list of getDatePrayerTimes.
	 */
	public ArrayList<String> getTimeNames()
	{
		return new ArrayList<String>(Arrays.asList("Fajr", "Sunrise", "Duhur", "Asr", "Sunset", "Maghrib", "Isha"));
	}

	/**
	 * Times of Fajr, Sunrise, Duhur, Asr, Sunset, Maghrib and Isha. month runs from 1 to 12.
	 */
	public ArrayList<String> getDatePrayerTimes(int year, int month, int day, double lat, double lng)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day, 12, 0, 0);
		double zone = TimeZone.getDefault().getOffset(calendar.getTimeInMillis()) / 3600000.0;
		double jd = julianDate(year, month, day) - lng / 360.0;
		double[] method = METHODS[calcMethod];

		// Two passes: the second evaluates the sun at the times found by the first.
		double[] times = {5, 6, 12, 13, 18, 18, 18};
		for (int i = 0; i < 2; i++)
		{
			times = computeTimes(jd, lat, times, method);
		}

		// The night runs from sunset to the next sunrise.
		double night = fixHour(times[1] - times[4]);
		times[0] = adjustHighLat(times[0], times[1], method[0], night, true);
		if (method[1] > 0)
		{
			times[5] = adjustHighLat(times[5], times[4], method[1], night, false);
		}
		if (method[2] > 0)
		{
			times[6] = adjustHighLat(times[6], times[4], method[2], night, false);
		}
		else
		{
			times[6] = times[5] + method[3] / 60.0;
		}

		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < times.length; i++)
		{
			result.add(format(times[i] + zone - lng / 15.0 + offsets[i] / 60.0));
		}
		return result;
	}

	/**
	 * Times in hours of solar time at longitude 0; guess holds the previous estimates.
	 */
	private double[] computeTimes(double jd, double lat, double[] guess, double[] method)
	{
		double[] times = new double[7];
		times[0] = noon(jd, guess[0]) - hourAngle(jd, guess[0], lat, method[0]);
		times[1] = noon(jd, guess[1]) - hourAngle(jd, guess[1], lat, 0.833);
		times[2] = noon(jd, guess[2]);
		double decl = sunPosition(jd + guess[3] / 24)[0];
		double asrAltitude = Math.toDegrees(Math.atan(1 / ((asrJuristic == Hanafi ? 2 : 1) + Math.tan(Math.toRadians(Math.abs(lat - decl))))));
		times[3] = noon(jd, guess[3]) + hourAngle(jd, guess[3], lat, -asrAltitude);
		times[4] = noon(jd, guess[4]) + hourAngle(jd, guess[4], lat, 0.833);
		times[5] = method[1] > 0 ? noon(jd, guess[5]) + hourAngle(jd, guess[5], lat, method[1]) : times[4];
		times[6] = noon(jd, guess[6]) + hourAngle(jd, guess[6], lat, method[2]);
		return times;
	}

	/**
	 * Moves a twilight time to the rule's portion of the night from its base (sunrise or sunset)
	 * when it is undefined or farther away than that portion.
	 */
	private double adjustHighLat(double time, double base, double angle, double night, boolean before)
	{
		double portion = adjustHighLats == MidNight ? 0.5 : adjustHighLats == OneSeventh ? 1 / 7.0 : angle / 60.0;
		portion *= night;
		double diff = before ? base - time : time - base;
		if (Double.isNaN(time) || diff > portion)
		{
			time = before ? base - portion : base + portion;
		}
		return time;
	}

	/**
	 * Solar noon in hours, with the sun taken at hour t of the day.
	 */
	private double noon(double jd, double t)
	{
		return fixHour(12 - sunPosition(jd + t / 24)[1]);
	}

	/**
	 * Hours between solar noon and the sun's being the given angle below the horizon (NaN if it
	 * never is).
	 */
	private double hourAngle(double jd, double t, double lat, double angle)
	{
		double decl = Math.toRadians(sunPosition(jd + t / 24)[0]);
		double phi = Math.toRadians(lat);
		double cos = (-Math.sin(Math.toRadians(angle)) - Math.sin(decl) * Math.sin(phi)) / (Math.cos(decl) * Math.cos(phi));
		return Math.toDegrees(Math.acos(cos)) / 15;
	}

	/**
	 * Declination in degrees and equation of time in hours, from the low-precision solar
	 * coordinates of the Astronomical Almanac.
	 */
	private double[] sunPosition(double jd)
	{
		double d = jd - 2451545.0;
		double g = Math.toRadians(357.529 + 0.98560028 * d);
		double q = 280.459 + 0.98564736 * d;
		double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
		double e = Math.toRadians(23.439 - 0.00000036 * d);
		double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
		double eqt = q / 15 - ra;
		eqt -= 24 * Math.floor(eqt / 24 + 0.5);
		return new double[]{Math.toDegrees(Math.asin(Math.sin(e) * Math.sin(l))), eqt};
	}

	/**
	 * Julian date at 0h UT of a Gregorian date.
	 */
	private static double julianDate(int year, int month, int day)
	{
		if (month <= 2)
		{
			year--;
			month += 12;
		}
		double a = Math.floor(year / 100.0);
		double b = 2 - a + Math.floor(a / 4);
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
	}

	private static double fixHour(double h)
	{
		return h - 24 * Math.floor(h / 24);
	}

	private String format(double time)
	{
		int minutes = (int) Math.round(fixHour(time) * 60) % (24 * 60);
		int hours = minutes / 60;
		if (timeFormat == Time12)
		{
			return String.format(Locale.ENGLISH, "%02d:%02d %s", hours % 12 == 0 ? 12 : hours % 12, minutes % 60, hours < 12 ? "AM" : "PM");
		}
		return String.format(Locale.ENGLISH, "%02d:%02d", hours, minutes % 60);
	}
}
