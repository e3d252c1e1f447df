package com.solvelor.Timing;

import android.content.Context;

import com.solvelor.Widget.ApplicationsConstants;
import com.solvelor.Widget.Utils;

import java.util.Calendar;

/**
 * Today's Hijri date from the arithmetical (tabular) Islamic calendar, shifted by the Hijri
 * correction setting.
 */
public class DateHijri
{
	private static final String[] MONTHS = {"Muharram", "Safar", "Rabi al-Awwal", "Rabi al-Thani",
			"Jumada al-Ula", "Jumada al-Akhirah", "Rajab", "Shaban", "Ramadan", "Shawwal",
			"Dhu al-Qadah", "Dhu al-Hijjah"};

	/**
	 * Text such as "12 Jumada al-Akhirah 1448". HIJRI_CORRECTION_ID "0" to "4" shifts the day by
	 * -2 to +2; "2" (None) is the default.
	 */
	public static String writeIslamicDate(Context context)
	{
		int shift = Integer.parseInt(Utils.getDataFromPreferences(ApplicationsConstants.Settings.HIJRI_CORRECTION_ID, "2")) - 2;
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, shift);
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH) + 1;
		int a = (14 - m) / 12;
		y += 4800 - a;
		m += 12 * a - 3;
		// Julian day number of the Gregorian date.
		int jdn = calendar.get(Calendar.DAY_OF_MONTH) + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;

		// Days since 1 Muharram 1 AH (16 July 622 Julian); 30 years make 10631 days.
		int days = jdn - 1948440;
		int year = 30 * (days / 10631) + 1;
		days %= 10631;
		int length;
		while (days >= (length = isLeap(year) ? 355 : 354))
		{
			days -= length;
			year++;
		}
		// Months alternate 30 and 29 days; the last has 30 in a leap year.
		int month = 0;
		while (days >= (length = (month % 2 == 0 || (month == 11 && isLeap(year))) ? 30 : 29))
		{
			days -= length;
			month++;
		}
		return (days + 1) + " " + MONTHS[month] + " " + year;
	}

	/**
	 * Years 2, 5, 7, 10, 13, 16, 18, 21, 24, 26 and 29 of each 30-year cycle have 355 days.
	 */
	private static boolean isLeap(int year)
	{
		return (11 * year + 14) % 30 < 11;
	}
}
