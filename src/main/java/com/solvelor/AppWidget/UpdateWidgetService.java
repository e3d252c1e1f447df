/*
 * Rebuilds every placed prayer-time widget from prayer times kept in preferences, then stops
 * itself. For each widget id it fills a new RemoteViews with a header date, the name of the
 * current prayer window, a countdown to the end of that window and two button targets. It then
 * pushes the views through AppWidgetManager. setIslamicHijriDate and setButtonClick write into
 * that RemoteViews, so both must run before updateAppWidget. The button targets depend on whether
 * a USER_ID is stored.
 */
package com.solvelor.AppWidget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.solvelor.Initialsetup.LoginActivity;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Timing.DateFormatter;
import com.solvelor.Timing.DateHijri;
import com.solvelor.Widget.Logger;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

public class UpdateWidgetService extends Service {
    private static final String LOG_TAG = UpdateWidgetService.class.getSimpleName();
    private static final String TAG = UpdateWidgetService.class.getSimpleName();
    private static final int WIDGET_HOME_REQUEST_CODE = 225;
    private static final int WIDGET_LOGIN_REQUEST_CODE = 227;
    private static final int WIDGET_MASJID_REQUEST_CODE = 229;
    /**
     * Application context captured in onCreate, which the framework runs before onStartCommand, so
     * it is set before any widget is built.
     */
    private Context mContext;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long nextPrayerTime = 0;

        AppWidgetManager appWidgetManager;

        appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

        // The ids are queried here rather than read from the EXTRA_APPWIDGET_IDS extra, so every
        // widget of this provider is refreshed on each start.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, MyWidgetProvider.class));

        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.widget_pray_time);

            setIslamicHijriDate(views);
            // Missing keys default to "0". A stored value that is not a whole number makes
            // Long.parseLong throw NumberFormatException out of onStartCommand.
            long fajrTime = Long.parseLong(Utils.getDataFromPreferences("UPDATE_FAJR", "0"));
            long sunriseTime = Long.parseLong(Utils.getDataFromPreferences("UPDATE_SUNRISE", "0"));
            long duhurTime = Long.parseLong(Utils.getDataFromPreferences("UPDATE_DUHUR", "0"));
            long asrTime = Long.parseLong(Utils.getDataFromPreferences("UPDATE_ASR", "0"));
            long magribTime = Long.parseLong(Utils.getDataFromPreferences("UPDATE_MAGHRIB", "0"));
            long ishaTime = Long.parseLong(Utils.getDataFromPreferences("UPDATE_ISHA", "0"));
            long midNightTime = Long.parseLong(Utils.getDataFromPreferences("UPDATE_MIDNIGHT", "0"));

            long currentTime = DateFormatter.getSystemTime();

            Logger.logger(LOG_TAG, "fajrTime : " + fajrTime + " CurrentTime : " + currentTime);
            String labelPrayer;
            // Each window includes its start and excludes its end. The label names the prayer
            // whose window contains now, and nextPrayerTime is the end of that window. Example:
            // with Asr at 15:30, Maghrib at 18:10 and now at 17:00, the label is ASR and the
            // countdown runs to 18:10. No window covers sunrise to Duhur or midnight onward, so
            // those times fall to the else branch.
            if (currentTime >= fajrTime && currentTime < sunriseTime) {
                labelPrayer = "FAJR";
                nextPrayerTime = sunriseTime;
                Logger.logger(LOG_TAG, "prayerTime : " + nextPrayerTime + " prayerTime : " + currentTime);
            } else if (currentTime >= duhurTime && currentTime < asrTime) {
                labelPrayer = "DUHUR";
                nextPrayerTime = asrTime;
                Logger.logger(LOG_TAG, "prayerTime : " + nextPrayerTime + " prayerTime : " + currentTime);
            } else if (currentTime >= asrTime && currentTime < magribTime) {
                labelPrayer = "ASR";
                nextPrayerTime = magribTime;
                Logger.logger(LOG_TAG, "prayerTime : " + nextPrayerTime + " prayerTime : " + currentTime);
            } else if (currentTime >= magribTime && currentTime < ishaTime) {
                labelPrayer = "MAGHRIB";
                nextPrayerTime = ishaTime;
                Logger.logger(LOG_TAG, "prayerTime : " + nextPrayerTime + " prayerTime : " + currentTime);
            } else if (currentTime >= ishaTime && currentTime < midNightTime) {
                labelPrayer = "ISHA";
                nextPrayerTime = midNightTime;
                Logger.logger(LOG_TAG, "prayerTime : " + nextPrayerTime + " prayerTime : " + currentTime);
            } else {
                labelPrayer = getString(R.string.today_no_prayer_yet);
                // When called before Fajr, this counts down to Fajr. When called between sunrise
                // and Duhur, Fajr has already passed, so it counts down to Duhur.
                nextPrayerTime = currentTime < fajrTime ? fajrTime : duhurTime;
                // If no times are stored, all seven are 0, every window is empty and this branch
                // runs with nextPrayerTime 0, which leaves the countdown blank below.
                Logger.logger(LOG_TAG, "prayerTime : " + fajrTime + " prayerTime : " + currentTime);
            }
            views.setTextViewText(R.id.tv_prayer_name, labelPrayer);
            // The label is carried into the check-in intent as PRAYER_NAME, including the fallback
            // string used outside any window.
            setButtonClick(views, labelPrayer);
            long remainingTime;
            // A fresh clock read rather than currentTime, so the countdown is measured at the
            // moment the view is filled.
            remainingTime = nextPrayerTime - DateFormatter.getSystemTime();
            Log.e(TAG, "Time difference : " + remainingTime);
            // A remaining time of 1000 or less, including a negative one once the target has
            // passed, shows an empty string instead of a countdown.
            if (remainingTime > 1000L) {
                views.setTextViewText(R.id.tv_time, DateFormatter.getCountDownTimeText(remainingTime));
            } else {
                views.setTextViewText(R.id.tv_time, "");
            }
            appWidgetManager.updateAppWidget(appWidgetId, views);
            Logger.logger(LOG_TAG, "onStartCommand method called");
        }
        // Stopping after one pass means each start from onUpdate refreshes the widgets once, and
        // the next refresh needs another start.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    private void setIslamicHijriDate(RemoteViews views) {
        String showDate = Utils.getDataFromPreferences("WIDGET_DATE", "");
        // Only the text "true", in any letter case, shows the Hijri date; the empty default and
        // any other value show the app name.
        if (showDate.equalsIgnoreCase("true")) {
            views.setTextViewText(R.id.tv_hijri_date, DateHijri.writeIslamicDate(mContext));
            Logger.logger(LOG_TAG, "setIslamicHijriDate");
        } else {
            views.setTextViewText(R.id.tv_hijri_date, mContext.getResources().getString(R.string.app_name));
            Logger.logger(LOG_TAG, "app_name");
        }
    }

    /**
     * set click listener for button
     */
    private void setButtonClick(RemoteViews views, String labelPrayer) {

        // Set check in parameters
        Intent loginIntent = new Intent(mContext, LoginActivity.class);

        //Get the PendingIntent instance
        PendingIntent loginPendingIntent = PendingIntent.getActivity(mContext, WIDGET_LOGIN_REQUEST_CODE, loginIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent checkInHomeIntent = new Intent(mContext, SolveLorHomeActivity.class);
        checkInHomeIntent.putExtra("NAVIGATION_TYPE", "CHECK_IN");
        checkInHomeIntent.putExtra("PRAYER_NAME", labelPrayer);

        // CLEAR_TASK only works together with NEW_TASK. It replaces any existing task of the app,
        // so the home screen opens fresh with these extras.
        checkInHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The check-in and masjid PendingIntents both target SolveLorHomeActivity, and extras are
        // ignored when the system matches intents, so separate request codes keep them apart. With
        // a shared code, FLAG_UPDATE_CURRENT would overwrite the extras of one with those of the
        // other.
        PendingIntent homeActivityPendingIntent = PendingIntent.getActivity(mContext, WIDGET_HOME_REQUEST_CODE, checkInHomeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Logger.logger(LOG_TAG, "UserID :" + Utils.getDataFromPreferences("USER_ID", ""));
        // With no stored user id, both buttons open LoginActivity instead of the home screen.
        if (Utils.getDataFromPreferences("USER_ID", "").isEmpty()) {
            views.setOnClickPendingIntent(R.id.btn_prayed, loginPendingIntent);
        } else {
            views.setOnClickPendingIntent(R.id.btn_prayed, homeActivityPendingIntent);
        }

        //Do the same for the Masjid Locator Button

        // Set masjid locator parameters
        Intent masjidLocatorActivityIntent = new Intent(mContext, SolveLorHomeActivity.class);
        masjidLocatorActivityIntent.putExtra("NAVIGATION_TYPE", "MASJID_LOCATOR");
        masjidLocatorActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        //Get the PendingIntent instance
        PendingIntent masjidLocatorPendingIntent = PendingIntent.getActivity(mContext, WIDGET_MASJID_REQUEST_CODE, masjidLocatorActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Utils.getDataFromPreferences("USER_ID", "").isEmpty()) {
            views.setOnClickPendingIntent(R.id.btn_masjid, loginPendingIntent);
        } else {
            views.setOnClickPendingIntent(R.id.btn_masjid, masjidLocatorPendingIntent);

        }
    }
}
