package com.solvelor.DatabaseUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The country's calculation method, read from the bundled prayertimesdb.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	@Test
	public void countryCodeGivesItsMethodAndAnUnknownOneNothing()
	{
		DatabaseHandler handler = DatabaseHandler.init(RuntimeEnvironment.getApplication());
		Cursor cursor = handler.getMethodFromCountryCode("PK");
		cursor.moveToFirst();
		assertEquals("Karachi", cursor.getString(cursor.getColumnIndex("prayer")));
		cursor.close();
		assertNull(handler.getMethodFromCountryCode("XX"));
	}
}
