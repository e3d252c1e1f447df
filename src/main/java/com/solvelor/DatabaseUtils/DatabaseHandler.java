/*
 * Stores the signed-in user's prayer records in a local SQLite table and answers questions about
 * them, mostly for the current day. A single instance is built through init with the application
 * context. Its constructor first copies a bundled database from the raw resources into the app's
 * database directory when no file is there yet, then init opens the writable database into a
 * static handle that every query method uses, so init must run before any other call. Queries take
 * the user id from preferences under "USER_ID" and today's date from PrayerUtils.getDatabaseDate,
 * so stored date strings must use that format. Results come back as log lines, a PrayerDetails, a
 * boolean, an average string or an open cursor.
 */
package com.solvelor.DatabaseUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.solvelor.Timing.DateFormatter;
import com.solvelor.Widget.Logger;
import com.solvelor.Widget.Utils;
import com.solvelor.app.PrayerUtils;
import com.solvelor.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class DatabaseHandler extends SQLiteOpenHelper
{
	/**
	 * Singleton instance created once by init; later init calls return it unchanged.
	 */
	private static DatabaseHandler dbHelper = null;
	private final static String TAG = "DatabaseHandlerTag";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "prayertimesdb";
	private static final String PRAYER_DETAILS = "myPrayers";
	private static final String USER_ID = "userId";
	private static final String KEY_TYPE = "type";
	private static final String KEY_DATE = "date";

	public static final String KEY_ACTUAL_TIME = "actualTime";	
	public static final String KEY_START_TIME = "startTime";
	public static final String KEY_END_TIME = "endTime";
	public static final String KEY_SCORE = "score";
	public static final String IS_CHECK_IN = "isCheckIn";
	public static final String NET_STATUS = "netStatus";
	public static final String TIMESTAMP = "timeStamp";
	private static final String COUNTRY = "country";
	/**
	 * Writable database opened by init and shared by every instance method; it stays null until
	 * init has run.
	 */
	private static SQLiteDatabase db;
	/**
	 * Directory of the database file, ending in "/", set by the constructor and again by
	 * copyDatabaseToSdCard; databaseExists builds its path from it.
	 */
	private static String DB_PATH ;

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Every column is TEXT, including score, so getPrayerAverage parses scores itself; there
		// is no key, so duplicate rows are accepted.
		db.execSQL("CREATE TABLE myPrayers(userId TEXT,type TEXT,date TEXT,actualTime TEXT,startTime TEXT,endTime TEXT,score TEXT,isCheckIn TEXT,netStatus TEXT,timeStamp TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Only myPrayers is dropped and rebuilt, so all stored prayer rows are lost on a version
		// change; the country table is left as it is.
		db.execSQL("DROP TABLE IF EXISTS myPrayers");
		onCreate(db);
	}

	/**
	 * To add Full Prayer Detail of User....
	 * */
	public void addPrayerToDataBase(PrayerDetails prayerDetails)
	{
		try
		{
			// Each insert runs in its own transaction, which is committed only if
			// setTransactionSuccessful is reached after the insert.
			db.beginTransaction();

			ContentValues values = new ContentValues();
			values.put(KEY_TYPE, prayerDetails.getType());
			values.put(USER_ID, prayerDetails.getUserId());
			values.put(KEY_DATE, prayerDetails.getDate());
			values.put(KEY_ACTUAL_TIME, prayerDetails.getActualTime());
			values.put(KEY_START_TIME, prayerDetails.getStartTime());
			values.put(KEY_END_TIME, prayerDetails.getEndTime());
			values.put(KEY_SCORE, prayerDetails.getScore());
			values.put(IS_CHECK_IN, prayerDetails.getIsCheckIn());
			values.put(NET_STATUS, prayerDetails.getNetStatus());

			values.put(TIMESTAMP, prayerDetails.getTimeStamp());

			// Nothing here checks for an existing row, so inserting the same prayer twice stores
			// two rows; isRecordNotAvailable is the check for today's date, type and user.
			db.insert(PRAYER_DETAILS, null, values);
			db.setTransactionSuccessful();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * To get all Prayer details from DB............
	 * */
	public void getPrayerDataFromDataBase()
	{

		try
		{
			// Logs every column of every row for all users, for debugging only; nothing is
			// returned.
			Cursor c = db.rawQuery("SELECT * FROM "+PRAYER_DETAILS, null);

			if (c != null)
			{
				Logger.errorLog("DataBase : " + c.getCount());
				if (c.moveToFirst())
				{
					do
					{
						Logger.errorLog("DataBase PrayerType: " + c.getString(c.getColumnIndex(KEY_TYPE)));
						Logger.errorLog("DataBase UserId: " + c.getString(c.getColumnIndex(USER_ID)));
						Logger.errorLog("DataBase Date: " + c.getString(c.getColumnIndex(KEY_DATE)));

						Logger.errorLog("DataBase ActualTime: " + c.getString(c.getColumnIndex(KEY_ACTUAL_TIME)));
						Logger.errorLog("DataBase StartTime: " + c.getString(c.getColumnIndex(KEY_START_TIME)));
						Logger.errorLog("DataBase EndTime: " + c.getString(c.getColumnIndex(KEY_END_TIME)));
						Logger.errorLog("DataBase Score: " + c.getString(c.getColumnIndex(KEY_SCORE)));
						Logger.errorLog("DataBase IsCheckIn: " + c.getString(c.getColumnIndex(IS_CHECK_IN)));
						Logger.errorLog("DataBase NetStatus: " + c.getString(c.getColumnIndex(NET_STATUS)));
						Logger.errorLog("DataBase TimeStamp: " + c.getString(c.getColumnIndex(TIMESTAMP)));

					}
					while(c.moveToNext());
				}
				c.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * To get today Prayer details from DB............
	 * */
	public void getTodayPrayerDataFromDataBase()
	{
		String userId =  Utils.getDataFromPreferences("USER_ID", "");
		
		try
		{
			// Filters only by the current user, not by date, so rows from any day are logged.
			String SQL = "SELECT * FROM "+PRAYER_DETAILS+" where "+USER_ID+" = ?";
			
			Cursor c = db.rawQuery(SQL, new String[]{String.valueOf(userId)});

			if (c != null)
			{
				Logger.errorLog("DataBase : " + c.getCount());
				if (c.moveToFirst())
				{
					do
					{
						Logger.errorLog("DataBase PrayerType: " + c.getString(c.getColumnIndex(KEY_TYPE)));
						Logger.errorLog("DataBase UserId: " + c.getString(c.getColumnIndex(USER_ID)));
						Logger.errorLog("DataBase Date: " + c.getString(c.getColumnIndex(KEY_DATE)));

						Logger.errorLog("DataBase ActualTime: " + c.getString(c.getColumnIndex(KEY_ACTUAL_TIME)));
						Logger.errorLog("DataBase StartTime: " + c.getString(c.getColumnIndex(KEY_START_TIME)));
						Logger.errorLog("DataBase EndTime: " + c.getString(c.getColumnIndex(KEY_END_TIME)));
						Logger.errorLog("DataBase Score: " + c.getString(c.getColumnIndex(KEY_SCORE)));
						Logger.errorLog("DataBase IsCheckIn: " + c.getString(c.getColumnIndex(IS_CHECK_IN)));
						Logger.errorLog("DataBase NetStatus: " + c.getString(c.getColumnIndex(NET_STATUS)));
						Logger.errorLog("DataBase TimeStamp: " + c.getString(c.getColumnIndex(TIMESTAMP)));

					}
					while(c.moveToNext());
				}
				c.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * To check in DB record is there for current date and current Prayer*/
	public boolean isRecordNotAvailable(String currPrayerName)
	{
		String userId =  Utils.getDataFromPreferences("USER_ID", "");
		// Starts as true, so the method also reports the record as missing when the query throws.
		boolean isRowMissing = true;
		try
		{
			// Matches today's database date, the given prayer type and the current user; any
			// matching row makes the result false.
			String sql = "select * from "+PRAYER_DETAILS+" where date = ? AND type = ? AND userId = ?";
			Logger.errorLog("isRowExist : " + sql);
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(PrayerUtils.getDatabaseDate()), String.valueOf(currPrayerName), String.valueOf(userId)});

			if (cursor != null)
			{
				Logger.errorLog("isRecordNotAvailable cursor.getCount() : " + cursor.getCount());
				isRowMissing = !cursor.moveToFirst();
				cursor.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return isRowMissing;

	}

	public String getPrayerAverage()
	{
		String userId =  Utils.getDataFromPreferences("USER_ID", "");
		String userAverage = "";
		double avg = 0.0;

		try
		{
			String sql = "SELECT * FROM "+PRAYER_DETAILS+" WHERE date = ? AND userId = ?";

			Cursor c = db.rawQuery(sql, new String[]{String.valueOf(PrayerUtils.getDatabaseDate()), String.valueOf(userId)});

			if (c != null)
			{
				Logger.errorLog("DataBase : " + c.getCount());
				if (c.moveToFirst())
				{
					// Divisor for the average: it starts at 1 and rises to the position of the
					// latest prayer type found, FAJR 1 through ISHA 5, ignoring case, and never
					// falls.
					int prayerCount = 1;
					double sumOfScore = 0.0;
					do
					{
						// A null or non-numeric score throws and is caught below, leaving avg at
						// 0.0.
						sumOfScore += Double.parseDouble(c.getString(c.getColumnIndex(KEY_SCORE)));

						String prayerType = c.getString(c.getColumnIndex(KEY_TYPE));

						if(prayerType.equalsIgnoreCase("FAJR") && prayerCount < 1)
							prayerCount = 1;
						else if(prayerType.equalsIgnoreCase("DUHUR") && prayerCount < 2)
							prayerCount = 2;
						else if(prayerType.equalsIgnoreCase("ASR") && prayerCount < 3)
							prayerCount = 3;
						else if(prayerType.equalsIgnoreCase("MAGHRIB") && prayerCount < 4)
							prayerCount = 4;
						else if(prayerType.equalsIgnoreCase("ISHA") && prayerCount < 5)
							prayerCount = 5;



						Logger.errorLog("DataBase Score : " + c.getString(c.getColumnIndex(KEY_SCORE)));
					}
					while(c.moveToNext());

					Logger.errorLog("DataBase count : " + c.getCount());
					Logger.errorLog("DataBase count generated : " + prayerCount);

					Logger.errorLog("DataBase total : " + sumOfScore);
					// Example: rows FAJR with score 4 and ASR with score 3 give sum 7 and divisor
					// 3, so avg is about 2.333; prayers missed before the latest one count as
					// zero.
					avg = sumOfScore / (double) prayerCount;

					Logger.errorLog("DataBase average : " + avg);
				}
				c.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}


		userAverage = Double.toString(avg);

		// The English locale keeps a decimal point whatever the device locale is; the pattern
		// "#.#" keeps at most one fraction digit.
		DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "UK"));
		decimalFormat.applyPattern("#.#");

		if(userAverage.length() == 1 || userAverage.length() == 2)
		{
			userAverage = String.valueOf(avg);
		}
		else
		{
			// Formats the absolute value, so about 2.333 becomes "2.3", 4.0 becomes "4", and the
			// 0.0 used when there are no rows becomes "0".
			userAverage =  String.valueOf(decimalFormat.format(Math.abs(avg)));
		}

		return userAverage;
	}

	/**
	 * To get required data for single Prayer from DB............
	 * */
	public PrayerDetails getPrayerDetails(String prayerType)
	{
		// Stays null when no row for today, this type and this user exists, or when the query
		// fails.
		PrayerDetails details = null;

		String userId =  Utils.getDataFromPreferences("USER_ID", "");

		try
		{
			String sql = "SELECT * FROM "+PRAYER_DETAILS+" where date = ? AND type = ? AND userId = ?";

			Cursor c = db.rawQuery(sql, new String[]{String.valueOf(PrayerUtils.getDatabaseDate()), String.valueOf(prayerType), String.valueOf(userId)});

			if (c != null)
			{
				// Only the first matching row is read; the timestamp is not copied, and the user
				// id comes from preferences rather than the row.
				if (c.moveToFirst())
				{
					details = new PrayerDetails();

					details.setUserId(userId);
					details.setType(c.getString(c.getColumnIndex(KEY_TYPE)));
					details.setDate(c.getString(c.getColumnIndex(KEY_DATE)));
					details.setActualTime(c.getString(c.getColumnIndex(KEY_ACTUAL_TIME)));
					details.setStartTime(c.getString(c.getColumnIndex(KEY_START_TIME)));
					details.setEndTime(c.getString(c.getColumnIndex(KEY_END_TIME)));
					details.setScore(c.getString(c.getColumnIndex(KEY_SCORE)));
					details.setIsCheckIn(c.getString(c.getColumnIndex(IS_CHECK_IN)));
					details.setNetStatus(c.getString(c.getColumnIndex(NET_STATUS)));
				}
				c.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return details;
	}

	/**
	 * Returns the current user's rows whose netStatus is OFFLINE, or null when there are none; the
	 * caller must close the returned cursor.
	 */
	public Cursor getAllData()
	{
		String userId =  Utils.getDataFromPreferences("USER_ID", "");

		String sql = "Select * from "+PRAYER_DETAILS+" WHERE "+USER_ID+" = ? AND "+NET_STATUS+" = \"OFFLINE\"";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});

		if(cursor != null && cursor.getCount() > 0)
			return cursor;
		else
		{
			if(cursor != null)
				cursor.close();
			return null;
		}
	}

	public void clearPrayersOldData()
	{
		try 
		{
			// Removes the rows of every user whose date is not today's database date, so only
			// today's records remain.
			String sql = "DELETE FROM "+PRAYER_DETAILS+" WHERE "+KEY_DATE+" != ?";
			db.execSQL(sql, new Object[]{String.valueOf(PrayerUtils.getDatabaseDate())});
			Log.d("DatabaseHandlerTag", "Success clearPrayersOldData");

		} catch (Exception e) {
			Log.e("DatabaseHandlerTag", "Exception clearPrayersOldData : "+e);
		}

	}

	/**
	 * Empties myPrayers for every user; errors are logged, not thrown.
	 */
	public void clearPrayersDataOnLogout()
	{
		try 
		{
			String sql = "DELETE FROM "+PRAYER_DETAILS+"";
			db.execSQL(sql);
			Log.d("DatabaseHandlerTag", "Success clearPrayersDataOnLogout");

		} catch (Exception e) {
			Log.e("DatabaseHandlerTag", "Exception clearPrayersDataOnLogout : "+e);
		}

	}

	public Cursor getMethodFromCountryCode(String countryCode)
	{
		// The country table is not created by onCreate; this query relies on it being present in
		// the database file, such as the one copied from the raw resources, otherwise rawQuery
		// throws.
		String sql = "select * from "+COUNTRY+" where code = ?";
		Logger.errorLog("SQL : "+sql);
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(countryCode)});

		if(cursor != null && cursor.getCount() > 0)
			return cursor;
		else
		{
			if(cursor != null)
				cursor.close();
			return null;
		}
	}

	public static DatabaseHandler init(Context context)
	{
		// Only the first call builds the helper and opens the database; the application context
		// keeps the singleton from holding an activity.
		if(dbHelper == null)
		{
			dbHelper = new DatabaseHandler(context.getApplicationContext());
			db = dbHelper.getWritableDatabase();
		}

		return dbHelper;
	}

	private DatabaseHandler(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// DB_PATH must be set before databaseExists, which reads it; the copy happens here, before
		// getWritableDatabase opens the file in init.
		DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
		dbHelper = DatabaseHandler.this;

		if(!databaseExists())
		{
			try 
			{
				// A failed copy is only logged, so the helper is still built and the database is
				// opened from whatever file exists.
				copyDataBase(context);
			}
			catch (IOException e) 
			{
				Log.e(TAG, "Error while copying database to device: " + e);
			}
		} 
		else 
		{
			Log.i(TAG, "Database already copied.");
		}
	}

	public static void copyDatabaseToSdCard(Context ctx) throws IOException 
	{
		InputStream fis = null;
		FileOutputStream fos = null;
		try 
		{
			// Writes a copy of the database file to the root of external storage as
			// prayertimesdb.sqlite, deleting any earlier copy first.
			File newDB = new File(Environment.getExternalStorageDirectory(),
					DATABASE_NAME+".sqlite");
			if (newDB.exists())
			{newDB.delete();}
			newDB.createNewFile();
			// Recomputed from the given context so this static method also works before the
			// constructor has run.
			DB_PATH = ctx.getDatabasePath(DATABASE_NAME).getParent() + "/";
			fos = new FileOutputStream(newDB);
			fis = new FileInputStream(new File(DB_PATH + DATABASE_NAME));

			byte[] buffer = new byte[4096];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			Logger.errorLog("DATABASE :"+DB_PATH + "\n" + DATABASE_NAME);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			if (null != fis)
				fis.close();
			if (null != fos)
				fos.close();
		}
	}
	public static boolean databaseExists()
	{
		// Reads the static DB_PATH, so the result depends on it having been set first.
		File dbFile = new File(DB_PATH + DATABASE_NAME);
		return dbFile.exists();
	}

	/** 
	 * Copies your database from the raw resources to the just created empty database in the system folder, from where it can be accessed and handled. This is done by transferring byte stream. 
	 * */ 
	private void copyDataBase(Context context) throws IOException
	{ 
		InputStream myInput = null;
		FileOutputStream myOutput = null;
	
		try
		{ 
			// Creates the directory and an empty target file before writing, because the database
			// directory may not exist on first install.
			new File(DB_PATH).mkdirs();

			new File(DB_PATH, DATABASE_NAME).createNewFile();

			//Open the empty db as the output stream 
			myOutput = new FileOutputStream(DB_PATH + DATABASE_NAME); 

			//Open your local db as the input stream 
			myInput = context.getResources().openRawResource(R.raw.prayertimesdb);

			//transfer bytes from the inputfile to the outputfile 
			byte[] buffer = new byte[1024]; 
			int length; 

			// Copies in 1 KB chunks until read returns -1 at the end of the raw resource.
			while ((length = myInput.read(buffer)) != -1)
			{ 
				myOutput.write(buffer, 0, length); 
			}  
		} 
		catch (Exception e)
		{ 
			// Copy errors are printed here rather than thrown, so callers see an IOException only
			// from closing the streams.
			e.printStackTrace();
		}
		finally
		{ 
			if (myInput != null){ 
				myInput.close(); 
				}
				if (myOutput != null){ 
					//Close the streams 
					myOutput.close(); 
				} 
			}
	} 

	public boolean isIshaRecordNotAvailableInLastDaysEntry()
	{
		String userId =  Utils.getDataFromPreferences("USER_ID", "");
		boolean isRowMissing = true;
		Calendar yesterday = Calendar.getInstance();
		// Subtracting one day through Calendar handles month and year boundaries; the date string
		// comes from DateFormatter.getDateInEnglish, not PrayerUtils.getDatabaseDate, so both must
		// produce the same format for rows to match.
		yesterday.add(Calendar.DATE, -1);
		String yesterdayDate = DateFormatter.getDateInEnglish(yesterday.getTimeInMillis());
		try
		{
			db.beginTransaction();

			// The type is compared with lowercase isha exactly, unlike the case-insensitive match
			// in getPrayerAverage, so a row stored as ISHA counts as missing.
			String sql = "select * from "+PRAYER_DETAILS+" where date = ? AND type = \"isha\" AND userId = ?";

			Logger.errorLog("isRowExist : " + sql);
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(yesterdayDate), String.valueOf(userId)});

			if (cursor != null)
			{
				Logger.errorLog("isRecordNotAvailable cursor.getCount() : " + cursor.getCount());
				isRowMissing = !cursor.moveToFirst();
				cursor.close();
			}

			// The transaction wraps only a read; committing or ending it changes no data.
			db.setTransactionSuccessful();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}

		return isRowMissing;

	}
}
