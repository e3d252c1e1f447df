/*
 * Process-wide application object that sets up multidex, applies the saved language and listens
 * for foreground and background changes. onCreate stores the instance statically, applies the
 * locale, logs signing-certificate digests and registers with Foreground. The locale is reapplied
 * on every configuration change. Static accessors share the instance, a lazily opened "PrayOnTime"
 * SharedPreferences and a lazily filled map of five prayer names. A static time-changed flag is
 * also shared. Two LocalDateTime fields hold a current and a selected date for callers. A private
 * routine posts locally stored prayers to the server and clears them after a "200" reply.
 */
package com.solvelor.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.Cursor;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Base64;
import android.util.Log;

import com.solvelor.DatabaseUtils.DatabaseHandler;
import com.solvelor.Model.AddPrayersResponse;
import com.solvelor.WebService.ServiceClient;
import com.solvelor.WebService.WebserviceBuilder;
import com.solvelor.Widget.Logger;
import com.solvelor.Widget.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

import org.joda.time.LocalDateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PrayOnTimeMyApplication extends MultiDexApplication implements Foreground.Listener {
	public static final String TAG = "PrayOnTimeMyApplication";


	//Hashmap for getting key value pair.
	public static HashMap<String, String> prayerMissedStatus;
	public LocalDateTime selectedDate;

	public LocalDateTime date;

	/**
	 * Cached after the first getSharedPreferences call, so later calls reuse the same object.
	 */
	private static SharedPreferences prefs;
	private static PrayOnTimeMyApplication mInstance;

	private Foreground.Binding listenerBinding;

	public static final String KEY_SCORE = "score";
	public static final String KEY_START_TIME = "startTime";
	public static final String KEY_END_TIME = "endTime";
	public static final String IS_CHECK_IN = "isCheckIn";

	private static final String KEY_DATE = "date";
	private static final String KEY_ACTUAL_TIME = "actualTime";
	private static final String KEY_TYPE = "type";
	private static final String USER_ID = "userId";

	/**
	 * Shared by the whole process; only the two accessors below read or write it here.
	 */
	public static boolean isTimeChanged;

	public static boolean isTimeChanged()
	{
		return isTimeChanged;
	}

	public static void setIsTimeChanged(boolean isTimeChanged)
	{
		PrayOnTimeMyApplication.isTimeChanged = isTimeChanged;
	}

	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		// Installing in attachBaseContext makes classes from secondary dex files loadable before
		// onCreate runs.
		MultiDex.install(base);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Assigned first, so the static getters return this object during setLocale and every
		// later call. Before onCreate they see null.
		mInstance = this;

		setLocale();
		printHashKey();
		// The returned binding is kept; Foreground then calls onBecameForeground and
		// onBecameBackground, which only log.
		listenerBinding = Foreground.get(mInstance).addListener(this);
	}

	public static HashMap<String, String> getHashMap()
	{
		// Created on the first call with all five prayers set to NOT_MISSED. Later calls return
		// the same map, including any changes callers made.
		if (prayerMissedStatus == null)
		{
			prayerMissedStatus = new HashMap<String, String>();
			addValueIntoHashMap();
		}
		return prayerMissedStatus;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Reapplies the saved language after each configuration change, since the new
		// configuration carries the device locale.
		setLocale();

	}

	private void setLocale()
	{

		// The LANGUAGE preference is compared with the localized Arabic label. Any other value,
		// including the English default, selects "en".
		if (Utils.getDataFromPreferences("LANGUAGE", getString(R.string.english)).equalsIgnoreCase(getResources().getString(R.string.arabic)))
		{
			setLanguageLocale("ar");
		}
		else
		{
			setLanguageLocale("en");
		}
	}

	private void printHashKey()
	{
		Log.e("", "Inside Print Hash Key");
		try
		{
			// Computes a SHA digest of each signing certificate and logs it in Base64. Lookup or
			// algorithm errors are only printed, so onCreate continues.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures)
			{
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				byte[] digest = md.digest();
				Log.e("TEMPHASH KEY:", Base64.encodeToString(digest, Base64.DEFAULT));
				Log.e("", "hash key=" + Base64.encodeToString(digest, Base64.DEFAULT));
			}
		}
		catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
	}

	private void setLanguageLocale(String langCode)
	{
		//set Language Code here
		Locale locale = new Locale(langCode);
		Locale.setDefault(locale);

		// A fresh Configuration carrying only the locale is applied to the base resources.
		// Locale.setDefault also changes default formatting for the whole process.
		Configuration config = new Configuration();
		config.locale = locale;

		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

	}

	//Adding values to HashMap
	private static void addValueIntoHashMap()
	{

		prayerMissedStatus.put("FAJR", "NOT_MISSED");
		prayerMissedStatus.put("DUHUR", "NOT_MISSED");
		prayerMissedStatus.put("ASR", "NOT_MISSED");
		prayerMissedStatus.put("MAGHRIB", "NOT_MISSED");
		prayerMissedStatus.put("ISHA", "NOT_MISSED");

	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static synchronized PrayOnTimeMyApplication getInstance()
	{
		return mInstance;
	}

	/**
	 * Depends on getInstance, so calling it before onCreate has run fails on a null instance.
	 */
	public static SharedPreferences getSharedPreferences()
	{
		if (prefs == null)
			prefs = getInstance().getSharedPreferences("PrayOnTime", Context.MODE_PRIVATE);

		return prefs;

	}

	/**
	 * Setting Date in LocalDateTime format
	 *
	 * @param date is the date to set
	 */
	public void setDate(LocalDateTime date)
	{
		this.date = date;
	}

	/**
	 * Return the set Date in LocalDateTime format
	 *
	 * @return LocalDateTime
	 */
	public LocalDateTime getDate()
	{
		return date;
	}

	/**
	 * Return selected Date in LocalDateTime format
	 *
	 * @return LocalDateTime
	 */
	public LocalDateTime getSelected()
	{
		return selectedDate;
	}

	/**
	 * Setting selected Date in LocalDateTime format
	 *
	 * @param date is the date to set
	 */
	public void setSelected(LocalDateTime date)
	{
		this.selectedDate = date;
	}

	@Override
	public void onBecameForeground()
	{
		Logger.logger("MyApplication online");
	}

	/**
	 * Turns every row from getAllData into a JSON object with seven prayer fields and posts the
	 * array with the stored USER_ID. Rows are cleared only after a reply with code "200"; a
	 * failure just logs, leaving them in place.
	 */
	private void uploadPrayersApiCall(final DatabaseHandler databaseHandler)
	{
		Cursor cursor = databaseHandler.getAllData();

		if (cursor != null)
		{
			// Positions the cursor on the first row for the do-while loop below.
			cursor.moveToFirst();
		}

		JSONArray jsonArray = new JSONArray();

		if (cursor != null)
			do
			{
				JSONObject jsonObject = new JSONObject();

				try
				{
					jsonObject.put("prayerType", cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
					jsonObject.put("prayerDate", cursor.getString(cursor.getColumnIndex(KEY_DATE)));
					jsonObject.put("prayerTime", cursor.getString(cursor.getColumnIndex(KEY_ACTUAL_TIME)));
					jsonObject.put("prayerStartTime", cursor.getString(cursor.getColumnIndex(KEY_START_TIME)));
					jsonObject.put("prayerEndTime", cursor.getString(cursor.getColumnIndex(KEY_END_TIME)));
					jsonObject.put("isCheckin", cursor.getString(cursor.getColumnIndex(IS_CHECK_IN)));
					jsonObject.put("score", cursor.getString(cursor.getColumnIndex(KEY_SCORE)));
				}
				catch (JSONException e)
				{
					// A failed put still appends the object with the keys added so far.
					e.printStackTrace();
				}

				jsonArray.put(jsonObject);
			} while (cursor.moveToNext());

		Logger.logger("MyApplication String : " + jsonArray.toString());

		ServiceClient.getInstance().getClient(this, WebserviceBuilder.InitialSetUp.class).addOfflinePrayer(Utils.getDataFromPreferences("USER_ID", ""), jsonArray.toString(), new Callback<AddPrayersResponse>()
		{
			@Override
			public void success(AddPrayersResponse addPrayersResponse, Response response)
			{
				// A null body or any other code leaves the local rows untouched.
				if (addPrayersResponse != null && addPrayersResponse.code.equalsIgnoreCase("200"))
				{
					databaseHandler.clearPrayersOldData();
					Logger.logger("MyApplication : addOfflinePrayer :" + addPrayersResponse.status);
				}
			}

			@Override
			public void failure(RetrofitError error)
			{
				Logger.logger(error.getMessage());
			}
		});
	}

	@Override
	public void onBecameBackground()
	{
		Logger.logger("MyApplication Offline");
	}
}
