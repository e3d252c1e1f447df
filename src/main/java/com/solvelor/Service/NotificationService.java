/*
 * Sticky service that, on every start, works out the current prayer day, computes prayer times for
 * it from the stored latitude and longitude, refreshes the widget and, for a logged-in user, sets
 * the five prayer alarms and the end-of-day alarm. setPrayerTimes and mContext come from
 * BaseService. The alarm times are read from preference keys such as FAJR_START after
 * setPrayerTimes has run, so that call comes first.
 */
package com.solvelor.Service;

import android.content.Intent;
import android.os.IBinder;

import com.solvelor.AppWidget.MyWidgetProvider;
import com.solvelor.Widget.Logger;
import com.solvelor.Widget.Utils;
import com.solvelor.app.PrayerUtils;

import java.util.Calendar;

public class NotificationService extends BaseService {
    /**
     * Date of the prayer day last computed by checkTime, with the month counted from 1.
     */
    public int year, month, day;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkTime();

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // checkTime again.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logger("Notification service started");
    }

    private void checkTime() {

        Calendar calendar = Calendar.getInstance();

        // If PrayerUtils reports that ISHA runs past midnight for the current time, the calendar
        // steps back one day, so at 00:40 on the 5th the times for the 4th are computed.
        if (PrayerUtils.isIshaPrayerTimeAfterMidnight(calendar.getTimeInMillis())) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }

        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the +1; January gives 1.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);

        // Missing coordinates default to 0.0.
        double latitude = Double.parseDouble(Utils.getDataFromPreferences("LATITUDE", "0.0"));
        double longitude = Double.parseDouble(Utils.getDataFromPreferences("LONGITUDE", "0.0"));
        setPrayerTimes(year, month, day, latitude, longitude);

        MyWidgetProvider.updateWidget(mContext);

        // Alarms are set only when a USER_ID is stored.
        if (!Utils.getDataFromPreferences("USER_ID", "").isEmpty()) {

            AlarmGenerator alarmGenerator = new AlarmGenerator();
            Logger.errorLog("SYSTEM TIME : " + System.currentTimeMillis()
                    + "\nFAJR Time : "
                    + Long.parseLong(Utils.getDataFromPreferences("FAJR_START", "0"))
                    + "\nSUNRISE Time : "
                    + Long.parseLong(Utils.getDataFromPreferences("SUNRISE_START", "0"))
                    + "\nDUHUR Time : "
                    + Long.parseLong(Utils.getDataFromPreferences("DUHUR_START", "0"))
                    + "\nASR Time : "
                    + Long.parseLong(Utils.getDataFromPreferences("ASR_START", "0"))
                    + "\nMAGHRIB Time : "
                    + Long.parseLong(Utils.getDataFromPreferences("MAGHRIB_START", "0"))
                    + "\nISHA Time : "
                    + Long.parseLong(Utils.getDataFromPreferences("ISHA_START", "0")));
            alarmGenerator.setFajrAlarm(mContext,
                    Long.parseLong(Utils.getDataFromPreferences("FAJR_START", "0")));
            alarmGenerator.setDuhurAlarm(mContext,
                    Long.parseLong(Utils.getDataFromPreferences("DUHUR_START", "0")));
            alarmGenerator.setAsrAlarm(mContext,
                    Long.parseLong(Utils.getDataFromPreferences("ASR_START", "0")));
            alarmGenerator.setMaghribAlarm(mContext,
                    Long.parseLong(Utils.getDataFromPreferences("MAGHRIB_START", "0")));
            alarmGenerator.setIshaAlarm(mContext,
                    Long.parseLong(Utils.getDataFromPreferences("ISHA_START", "0")));
            Logger.errorLog("EOD Time : "
                    + Long.parseLong(Utils.getDataFromPreferences("END_OF_DAY", "0")));
            // END_OF_DAY is read like the prayer start times; a missing key gives 0.
            alarmGenerator.setEndOfDayAlarm(mContext,
                    Long.parseLong(Utils.getDataFromPreferences("END_OF_DAY", "0")));
        }
    }
}
