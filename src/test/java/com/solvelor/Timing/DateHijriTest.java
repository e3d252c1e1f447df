/*
 * Checks the Hijri date text for today under Robolectric for each of the five stored Hijri
 * correction choices. The expected text comes from ICU's civil Islamic calendar shifted by the
 * matching number of days.
 */
package com.solvelor.Timing;

import static org.junit.Assert.assertEquals;

import android.icu.util.IslamicCalendar;

import com.solvelor.Widget.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Today's Hijri date against ICU's civil (tabular) Islamic calendar, shifted by the correction.
 */
@RunWith(RobolectricTestRunner.class)
public class DateHijriTest
{
	private static final String[] MONTHS = {"Muharram", "Safar", "Rabi al-Awwal", "Rabi al-Thani",
			"Jumada al-Ula", "Jumada al-Akhirah", "Rajab", "Shaban", "Ramadan", "Shawwal",
			"Dhu al-Qadah", "Dhu al-Hijjah"};

	@Test
	public void correctionShiftsTheDay()
	{
		// HIJRI_CORRECTION_ID "0" to "4" is -2 to +2 days.
		for (int id = 0; id <= 4; id++)
		{
			Utils.saveDataToPreferences("HIJRI_CORRECTION_ID", String.valueOf(id));
			IslamicCalendar civil = new IslamicCalendar();
			civil.setCalculationType(IslamicCalendar.CalculationType.ISLAMIC_CIVIL);
			civil.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
			// The ids 0 to 4 map to shifts of -2 to +2 days. For example, id 3 moves the civil
			// date one day ahead.
			civil.add(IslamicCalendar.DATE, id - 2);
			// ICU's MONTH field is zero-based, so it indexes MONTHS directly, and the text is day,
			// month name and year joined by spaces.
			assertEquals(civil.get(IslamicCalendar.DATE) + " " + MONTHS[civil.get(IslamicCalendar.MONTH)] + " " + civil.get(IslamicCalendar.YEAR),
					DateHijri.writeIslamicDate(RuntimeEnvironment.getApplication()));
		}
	}
}
