/*
 * Uploads the prayer records stored on the device to the server in one request, and deletes them
 * locally once the server accepts them. Each start command broadcasts ACTION_BLOCK_UI with
 * block_ui true, then turns every row from DatabaseHandler.getAllData into a JSON object and posts
 * the resulting array with the user id saved in preferences. Every outcome broadcasts block_ui
 * false and stops the service: success, network failure, or nothing to send. Only a response whose
 * code is "200" also clears the stored rows and broadcasts UPDATE_UI.
 */
package com.solvelor.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.solvelor.DatabaseUtils.DatabaseHandler;
import com.solvelor.Model.AddPrayersResponse;
import com.solvelor.WebService.ServiceClient;
import com.solvelor.WebService.WebserviceBuilder;
import com.solvelor.Widget.Logger;
import com.solvelor.Widget.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UploadPrayersService extends Service {
	private Context mContext;
	/**
	 * Column names read from the cursor that getAllData returns. The JSON keys sent to the server
	 * are separate literals below.
	 */
	private static final String KEY_DATE = "date";
	private static final String USER_ID = "userId";
	public static final String KEY_START_TIME = "startTime";
	public static final String KEY_END_TIME = "endTime";
	private static final String KEY_ACTUAL_TIME = "actualTime";
	private static final String KEY_TYPE = "type";
	public static final String IS_CHECK_IN = "isCheckIn";
	public static final String KEY_SCORE = "score";


	@Override
	public void onCreate() {
		super.onCreate();
		// The application context is kept so the success callback can reach LocalBroadcastManager
		// for the UPDATE_UI broadcast.
		mContext =getApplicationContext();
		Logger.errorLog("UploadPrayersService started");
	}

	public UploadPrayersService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Logger.errorLog("UploadPrayersService destroyed");
		super.onDestroy();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The UI is blocked before the upload starts, and each exit path of uploadPrayersApiCall
		// sends the matching block_ui false.
		sendBlockUiBroadcast(true);
		uploadPrayersApiCall();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * A local broadcast reaches only receivers registered with LocalBroadcastManager in this app's
	 * process.
	 */
	private void sendBlockUiBroadcast(boolean block){
		Intent intent = new Intent("ACTION_BLOCK_UI");
		intent.putExtra("block_ui",block);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void uploadPrayersApiCall() {
        final DatabaseHandler databaseHandler=DatabaseHandler.init(this);
        Cursor cursor = databaseHandler.getAllData();
        JSONArray array = new JSONArray();
        if (cursor!=null)
        {
            // Each row becomes one JSON object. If a put throws JSONException, the partly filled
            // object is still appended.
            while (cursor.moveToNext())
            {
                JSONObject jsonObject = new JSONObject();
                try {

                    jsonObject.put("prayerType", cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
                    jsonObject.put("prayerDate", cursor.getString(cursor.getColumnIndex(KEY_DATE)));
                    jsonObject.put("prayerTime", cursor.getString(cursor.getColumnIndex(KEY_ACTUAL_TIME)));
                    jsonObject.put("prayerStartTime", cursor.getString(cursor.getColumnIndex(KEY_START_TIME)));
                    jsonObject.put("prayerEndTime", cursor.getString(cursor.getColumnIndex(KEY_END_TIME)));
                    // Every value is read with getString, so check-in and score reach the server
                    // as strings.
                    jsonObject.put("isCheckin", cursor.getString(cursor.getColumnIndex(IS_CHECK_IN)));
                    jsonObject.put("score", cursor.getString(cursor.getColumnIndex(KEY_SCORE)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(jsonObject);
            }
            cursor.close();
        }
        Logger.errorLog("UploadPrayersService String : "+array.toString());
        // With no rows there is no request, so the UI is unblocked and the service stops at once.
        if (array.length()>0)
        {
            ServiceClient.getInstance().
                    getClient(
                            UploadPrayersService.this,
                            WebserviceBuilder.InitialSetUp.class).
                    addOfflinePrayer(
                            Utils.getDataFromPreferences(
                                    "USER_ID", ""), array.toString(),
                            new Callback<AddPrayersResponse>() {
                                @Override
                                public void success(AddPrayersResponse resp, Response response) {
                                    if (resp != null) {
                                        if (resp.code.equalsIgnoreCase("200")) {
                                            // Stored rows are deleted only after a "200" code,
                                            // compared ignoring case. Any other code keeps them
                                            // for the next run.
                                            databaseHandler.clearPrayersOldData();
                                            Logger.errorLog("UploadPrayersService : addOfflinePrayer :"+resp.status);
                                            Intent intent = new Intent();
                                            intent.setAction("UPDATE_UI");
                                            LocalBroadcastManager.getInstance(mContext)
                                                    .sendBroadcast(intent);
                                        }
                                    }
                                    // This runs for every success callback, whether or not the
                                    // code was "200".
                                    sendBlockUiBroadcast(false);
                                    UploadPrayersService.this.stopSelf();
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    Logger.errorLog(error.getMessage());
                                    sendBlockUiBroadcast(false);
                                    UploadPrayersService.this.stopSelf();

                                }
                            });
        }
        else {
            sendBlockUiBroadcast(false);
            UploadPrayersService.this.stopSelf();
        }
	}
}
