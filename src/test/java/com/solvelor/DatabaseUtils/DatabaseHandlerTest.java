package com.solvelor.DatabaseUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The country's calculation method, read from the bundled prayertimesdb; the upgrade hook.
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

	/** The version is 1, so no file on disk can raise it: the hook is run as SQLiteOpenHelper runs it. */
	@Test
	public void upgradeBuildsThePrayersTableAnew()
	{
		DatabaseHandler handler = DatabaseHandler.init(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = handler.getWritableDatabase();
		db.execSQL("INSERT INTO myPrayers(userId) VALUES ('u1')");
		handler.onUpgrade(db, 1, 2);
		Cursor cursor = db.rawQuery("SELECT * FROM myPrayers", null);
		assertEquals(0, cursor.getCount());
		cursor.close();
	}
}
