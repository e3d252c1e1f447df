/*
 * Asks a Retrofit time-zone endpoint for the zone of a location, sending a millisecond timestamp
 * and the places API key. It reports back through TimeZoneApiListener: a success only when the
 * body's status is "OK", and a failure otherwise.
 */
package com.solvelor.Landing;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.solvelor.Model.TimeZoneResponse;
import com.solvelor.WebService.GoogleClient;
import com.solvelor.WebService.WebserviceBuilder;
import com.solvelor.app.R;

import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TimeZoneApi {
    public static void timeZoneApiCall(String location, Context context, final TimeZoneApiListener timeZoneApiListener) {
        WebserviceBuilder.InitialSetUp timeZoneApi = GoogleClient.getInstance(
        ).getClient(context, WebserviceBuilder.InitialSetUp.class
        );
        // Keeps today's month, day and time but moves the year to 1970, so the timestamp sent is
        // that same moment of the year in 1970, in milliseconds.
        Calendar calender = Calendar.getInstance(
        );
        calender.set(Calendar.YEAR, 1970
        );
        timeZoneApi.getTimezone(location, calender.getTimeInMillis(), context.getString(R.string.places_api_key), new Callback<TimeZoneResponse>() {
            @Override
            public void success(TimeZoneResponse timeZoneResponse, Response response) {
                Log.d(TimeZoneApi.class.getSimpleName(), "timeZoneResponse : " + timeZoneResponse);
                // TextUtils.equals is null-safe. Any status other than "OK", including null, is
                // reported as onTimeZoneFailed(null), so listeners must accept a null error.
                if (TextUtils.equals(timeZoneResponse.status, "OK")) {
                    timeZoneApiListener.onTimeZoneUpdate(timeZoneResponse);
                } else {
                    timeZoneApiListener.onTimeZoneFailed(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                timeZoneApiListener.onTimeZoneFailed(error);
            }
        });
    }

    /**
     * Receives exactly one callback per timeZoneApiCall, on whichever path Retrofit completes.
     */
    public interface TimeZoneApiListener {
        public void onTimeZoneUpdate(TimeZoneResponse timeZoneResponse);

        public void onTimeZoneFailed(RetrofitError error);
    }
}
