/*
 * Prayer-name constants and static helpers for scoring a check-in, resolving the app's current
 * prayer day, computing prayer times and recording missed prayers. Several helpers first call
 * isIshaPrayerTimeAfterMidnight, which uses stored Isha and midnight timestamps. When the clock is
 * past calendar midnight but before the stored midnight, those helpers move back one day. Prayer
 * times come from a PrayerTime configured from stored preferences plus the stored latitude and
 * longitude. Missed prayers go to the server first. On failure, a bad response or no connection,
 * they are written once into the local database.
 */
package com.solvelor.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.solvelor.DatabaseUtils.DatabaseHandler;
import com.solvelor.DatabaseUtils.PrayerDetails;
import com.solvelor.Model.MissedPrayer;
import com.solvelor.Timing.DateFormatter;
import com.solvelor.Timing.PrayerTime;
import com.solvelor.WebService.ServiceClient;
import com.solvelor.WebService.WebserviceBuilder;
import com.solvelor.Widget.Utils;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Prayer related constants and helpers
 */
public class PrayerUtils {


	private static final String TAG = PrayerUtils.class.getSimpleName();

	/**
	 * Keys are lower case; addOfflineMissedPrayer and isAlreadyRegisteredPrayer lower-case names
	 * the same way before querying the database.
	 */
	public static final String FAJR = "fajr";
	public static final String DUHUR = "duhur";
	public static final String ASR = "asr";
	public static final String MAGHRIB = "maghrib";
	public static final String ISHA = "isha";
	public static final String MIDNIGHT = "midNight";

	/**
	 * Duhur on a Friday with Jumua enabled always scores "10". Otherwise the score is 10 when now
	 * is within 10 minutes of time. Beyond that it falls in proportion to how much of the span
	 * between time and prayerTime has elapsed.
	 */
	public static String getScoreFromCalculations(long time, long prayerTime, String prayerName, boolean isJumuaEnabled)
	{
		if (prayerName.equalsIgnoreCase(PrayerUtils.DUHUR) && isJumuaEnabled && PrayerUtils.isTodayJumua())
		{
			return "10";
		}

		// Converts milliseconds to seconds so both operands of the difference share a unit.
		time = (time / 1000);

		double difference = Math.abs((double) (System.currentTimeMillis() / 1000) - time);
		// Rounds to whole minutes, so a gap of 10 minutes 29 seconds still counts as 10 and scores
		// full.
		Double diff = (double) Math.round(difference / 60.0);


		if (diff <= 10)
		{
			return "10";
		}
		else
		{
			long realTime = (prayerTime / 1000);

			Double totalMissedTime = (double) Math.round(Math.abs((double) realTime - time) / 60.0);

			// Example: now 30 minutes from time and prayerTime 120 minutes from time give
			// remaining 90 and score 90/120*10 = 7.5.
			Double remainingTime = totalMissedTime - diff;

			Double score = (remainingTime / totalMissedTime) * 10d;

			if (score == 10)
			{
				return String.valueOf(score);

			}
			else
			{
				// The en-UK format with "#.#" keeps at most one decimal and a dot separator even
				// when the default locale is Arabic. 7.46 becomes "7.5" and 7.0 becomes "7".
				DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "UK"));
				format.applyPattern("#.#");
				return format.format(score);
			}

		}
	}

	/**
	 * Method to check for current day is friday or not
	 *
	 * @return isJumua
	 */
	public static boolean isTodayJumua()
	{
		final Calendar c = Calendar.getInstance();
		//if current day is Friday
		return (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY);
	}

	public static String getCountDownDate()
	{
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, so January becomes 1. The date is unpadded day/month/year,
		// as in 5/3/YYYY.
		month += 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		return day + "/" + month + "/" + year;
	}

	public static String getCountDownDatePlus()
	{
		Calendar calendar = Calendar.getInstance();
		// Adding one day rolls over month and year ends before the fields are read.
		calendar.add(Calendar.DATE, 1);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		month += 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return day + "/" + month + "/" + year;
	}


	/**
	 * Returns true only when the stored midnight falls on today's day of month, both stored values
	 * are set, and currentTime lies in [isha, midnight). Example: Isha at 19:30 on the 11th,
	 * stored midnight at 00:45 on the 12th and now 00:20 on the 12th gives true. Callers then
	 * treat the 11th as the current day.
	 */
	public static boolean isIshaPrayerTimeAfterMidnight(long currentTime)
	{


		Calendar cal = Calendar.getInstance();
		int todayDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);


		// A missing value reads as "0", which the > 0 check below turns into false.
		long midnight = Long.parseLong(Utils.getDataFromPreferences("UPDATE_MIDNIGHT", "0"));
		long isha = Long.parseLong(Utils.getDataFromPreferences("UPDATE_ISHA", "0"));

		Calendar midnightCalendar = Calendar.getInstance();
		midnightCalendar.setTimeInMillis(midnight);
		int midnightDayOfMonth = midnightCalendar.get(Calendar.DAY_OF_MONTH);

		// Only the day of month is compared, not the month or year.
		if (todayDayOfMonth == midnightDayOfMonth)
		{
			if (midnight > 0 && isha > 0)
			{
				if (currentTime >= isha && currentTime < midnight)
					return true;
				else
					return false;
			}
			else
				return false;
		}
		else
			return false;
	}

	/**
	 * Maps PRAYER_ID "0"–"6", JURISTIC_METHOD_ID "0"–"1" and LATITUDE_ADJUSTMENT_ID "0"–"2" onto
	 * PrayerTime settings. Any other value, including an unset preference, leaves that setting as
	 * PrayerTime had it.
	 */
	public static void setPrayerTimeValuesFromPrefs(PrayerTime prayerTime)
	{

		if (Utils.getDataFromPreferences("PRAYER_ID", "").equalsIgnoreCase("0"))
		{
			prayerTime.setCalcMethod(prayerTime.MWL);
		}
		else if (Utils.getDataFromPreferences("PRAYER_ID", "").equalsIgnoreCase("1"))
		{
			prayerTime.setCalcMethod(prayerTime.ISNA);
		}
		else if (Utils.getDataFromPreferences("PRAYER_ID", "").equalsIgnoreCase("2"))
		{
			prayerTime.setCalcMethod(prayerTime.Egypt);
		}
		else if (Utils.getDataFromPreferences("PRAYER_ID", "").equalsIgnoreCase("3"))
		{
			prayerTime.setCalcMethod(prayerTime.Makkah);
		}
		else if (Utils.getDataFromPreferences("PRAYER_ID", "").equalsIgnoreCase("4"))
		{
			prayerTime.setCalcMethod(prayerTime.Karachi);
		}
		else if (Utils.getDataFromPreferences("PRAYER_ID", "").equalsIgnoreCase("5"))
		{
			prayerTime.setCalcMethod(prayerTime.Tehran);
		}
		else if (Utils.getDataFromPreferences("PRAYER_ID", "").equalsIgnoreCase("6"))
		{
			prayerTime.setCalcMethod(prayerTime.Jafari);
		}


		if (Utils.getDataFromPreferences("JURISTIC_METHOD_ID", "").equalsIgnoreCase("0"))
		{
			prayerTime.setAsrJuristic(prayerTime.Shafii);
		}
		else if (Utils.getDataFromPreferences("JURISTIC_METHOD_ID", "").equalsIgnoreCase("1"))
		{
			prayerTime.setAsrJuristic(prayerTime.Hanafi);
		}

		if (Utils.getDataFromPreferences("LATITUDE_ADJUSTMENT_ID", "").equalsIgnoreCase("0"))
		{
			prayerTime.setAdjustHighLats(prayerTime.AngleBased);
		}
		else if (Utils.getDataFromPreferences("LATITUDE_ADJUSTMENT_ID", "").equalsIgnoreCase("1"))
		{
			prayerTime.setAdjustHighLats(prayerTime.MidNight);
		}
		else if (Utils.getDataFromPreferences("LATITUDE_ADJUSTMENT_ID", "").equalsIgnoreCase("2"))
		{
			prayerTime.setAdjustHighLats(prayerTime.OneSeventh);
		}
	}

	/**
	 * Method to get the list of prayers according to the current date.
	 */
	public static ArrayList<String> getPrayerTimeObj()
	{

		Calendar calendar = Calendar.getInstance();

		// Between stored Isha and stored midnight, the previous day's times are returned.
		if (isIshaPrayerTimeAfterMidnight(calendar.getTimeInMillis()))
		{
			calendar.add(Calendar.DATE, -1);
		}

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		String latitude = Utils.getDataFromPreferences("LATITUDE", "0");
		String longitude = Utils.getDataFromPreferences("LONGITUDE", "0");

		Log.v("year", "" + year);
		Log.v("month", "" + month);
		Log.v("day", "" + day);
		Log.v("Lat", "" + latitude);
		Log.v("Lng", "" + longitude);


		PrayerTime prayers = new PrayerTime();


		setPrayerTimeValuesFromPrefs(prayers);


		prayers.setTimeFormat(prayers.Time24);

		// Coordinates default to "0", giving 0.0. Non-numeric stored text makes parseDouble throw.
		return prayers.getDatePrayerTimes(year, month, day, Double.parseDouble(latitude), Double.parseDouble(longitude));
	}

	/**
	 * Method to get the list of prayers according to the next day's date.
	 */
	public static ArrayList<String> getNextDayPrayerTimeObj()
	{
		Calendar calendar = Calendar.getInstance();

		if (isIshaPrayerTimeAfterMidnight(calendar.getTimeInMillis()))
		{
			calendar.add(Calendar.DATE, -1);
		}

		// Applied after the possible step back, so between stored Isha and stored midnight this
		// returns the times for the current calendar day.
		calendar.add(Calendar.DATE, 1);

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		String latitude = Utils.getDataFromPreferences("LATITUDE", "0");
		String longitude = Utils.getDataFromPreferences("LONGITUDE", "0");

		Log.v("year", "" + year);
		Log.v("month", "" + month);
		Log.v("day", "" + day);
		Log.v("Lat", "" + latitude);
		Log.v("Lng", "" + longitude);

		PrayerTime prayers = new PrayerTime();

		setPrayerTimeValuesFromPrefs(prayers);


		prayers.setTimeFormat(prayers.Time24);

		return prayers.getDatePrayerTimes(year, month, day, Double.parseDouble(latitude), Double.parseDouble(longitude));
	}

	/**
	 * Method to get the current user date.
	 */
	public static String getDate()
	{
		Calendar calendar = Calendar.getInstance();

		if (isIshaPrayerTimeAfterMidnight(calendar.getTimeInMillis()))
		{
			calendar.add(Calendar.DATE, -1);
		}

		// English locale keeps Western digits in the dd/MM/yyyy result even when the default
		// locale is Arabic.
		return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(calendar.getTime());
	}

	/**
	 * Method to get the current user date in database format.
	 */
	public static String getDatabaseDate()
	{
		Calendar calendar = Calendar.getInstance();

		if (isIshaPrayerTimeAfterMidnight(calendar.getTimeInMillis()))
		{
			calendar.add(Calendar.DATE, -1);
		}

		return DateFormatter.getDateInEnglish(calendar.getTimeInMillis());
	}

	public static void addMissedPrayer(final Context context, final String prayerName)
	{
		// A null or empty name is ignored.
		if (TextUtils.isEmpty(prayerName)) return;

		if (Utils.isOnline(context))
		{
			Calendar calendar = Calendar.getInstance();

			// Here Isha is always dated to yesterday, whatever the clock time, unlike
			// getDatabaseDate.
			if (prayerName.equalsIgnoreCase("ISHA"))
			{
				calendar.add(Calendar.DATE, -1);
			}

			final String date = DateFormatter.getDateInEnglish(calendar.getTimeInMillis());


			Log.d(TAG, "addMissedPrayer : " + prayerName + "  : date : " + date);


			ServiceClient.getInstance().getClient(context, WebserviceBuilder.InitialSetUp.class).addMissedPrayer(Utils.getDataFromPreferences("USER_ID", ""), prayerName, date, new Callback<MissedPrayer>()
			{
				@Override
				public void success(MissedPrayer missedPrayer, Response response)
				{
					// Only an HTTP 200 with a non-null body counts as recorded; any other outcome
					// falls back to the local database.
					if (missedPrayer != null && response != null && response.getStatus() == HttpURLConnection.HTTP_OK)
					{

					}
					else
					{
						addOfflineMissedPrayer(context, prayerName);
					}
				}

				@Override
				public void failure(RetrofitError error)
				{
					addOfflineMissedPrayer(context, prayerName);
				}
			});

		}
		else
		{
			addOfflineMissedPrayer(context, prayerName);
		}

	}

	private static void addOfflineMissedPrayer(Context context, String prayerName)
	{
		DatabaseHandler databaseHandler = DatabaseHandler.init(context);
		// Lower-cased so stored names match the lower-case keys used by isRecordNotAvailable.
		prayerName = prayerName.toLowerCase(Locale.ENGLISH);

		// Inserts only when the handler reports no record for this prayer. For Isha, the previous
		// day's entries are checked instead, so repeated calls don't add duplicates.
		if (prayerName.equalsIgnoreCase("ISHA") ? databaseHandler.isIshaRecordNotAvailableInLastDaysEntry() : databaseHandler.isRecordNotAvailable(prayerName))
		{
			final String date;

			// Isha is dated yesterday; other prayers use getDatabaseDate, which also steps back a
			// day between stored Isha and stored midnight.
			if (prayerName.equalsIgnoreCase("ISHA"))
			{
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DATE, -1);
				date = DateFormatter.getDateInEnglish(cal.getTimeInMillis());
			}
			else
			{
				date = getDatabaseDate();
			}

			// The row carries the stored USER_ID, zero times, score "0", "N", "OFFLINE" and the
			// current timestamp.
			databaseHandler.addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), prayerName, date, "00:00", "00:00", "00:00", "0", "N", "OFFLINE", DateFormatter.getTimeStamp(System.currentTimeMillis())));
		}
	}

	public static boolean isAlreadyRegisteredPrayer(String prayerName, Context context)
	{
		// True when the database already has a record for the lower-cased name.
		return !DatabaseHandler.init(context).isRecordNotAvailable(prayerName.toLowerCase(Locale.ENGLISH));
	}
}
