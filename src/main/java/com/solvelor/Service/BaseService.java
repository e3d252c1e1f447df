/*
 * Computes one day's prayer times for a location and stores them in shared preferences in two
 * forms: "HH:mm" strings under the *_TIME keys and epoch milliseconds under the *_START and
 * UPDATE_* keys. setPrayerTimes runs PrayerTime in 24-hour format and shifts each time by a
 * per-prayer minute offset read from preferences. It then converts each time to milliseconds on
 * the given date and adds an END_OF_DAY boundary taken from the next day's first time.
 * AlarmReceiver reads the *_START and END_OF_DAY values as the end of each prayer's reminder
 * window.
 */
package com.solvelor.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.solvelor.Timing.DateFormatter;
import com.solvelor.Timing.PrayerTime;
import com.solvelor.Widget.Logger;
import com.solvelor.Widget.Utils;
import com.solvelor.app.PrayerUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Base service is responsible for calculating the prayer times and saving them to
 * sharedpreference....
 */
public class BaseService extends Service {

    /**
     * These hold the last computed 24-hour strings so that the millisecond conversions after the
     * loop can read them. Each stays null until its name appears in the time names.
     */
    public String fajr, sunrise, duhur, asr, maghrib, isha;
    public Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * month is 1-based here, since getStartTimeInMilliseconds subtracts one before passing it to
     * Calendar. Entries at the same index in getDatePrayerTimes and getTimeNames belong together,
     * and names are matched ignoring case.
     */
    protected void setPrayerTimes(int year, int month, int day, double lat, double lng) {
        Log.v("year", "" + year);
        Log.v("month", "" + month);
        Log.v("day", "" + day);
        Log.v("Lat", "" + lat);
        Log.v("Lng", "" + lng);
        PrayerTime prayers = new PrayerTime();
        PrayerUtils.setPrayerTimeValuesFromPrefs(prayers);
        prayers.setTimeFormat(prayers.Time24);
        prayers.tune(new int[]{0, 0, 0, 0, 0, 0, 0}); // it will acts as extra time added
        ArrayList<String> prayerTimes = prayers.getDatePrayerTimes(year, month, day, lat, lng);
        ArrayList<String> prayerNames = prayers.getTimeNames();
        // This is the first entry of the next day's times, and it marks where today's ISHA window
        // ends.
        String midnight = PrayerUtils.getNextDayPrayerTimeObj().get(0);
        // day + 1 can go past the end of the month. Calendar is lenient by default, so day 32 of
        // month 1 rolls over to day 1 of month 2.
        int nextDay = day + 1;
        for (int i = 0; i < prayerTimes.size(); i++) {
            String prayerName = prayerNames.get(i);
            if (prayerName.equalsIgnoreCase("FAJR")) {
                fajr = addPrayerTimings(prayerTimes, "FAJR_MINUTES_UPDATE", i);//adding extra time to real prayer timings
                Utils.saveDataToPreferences("FAJR_TIME", fajr);
                Utils.saveDataToPreferences("PRAYER_FAJR", "FAJR");
                Logger.logger("Base_Service_fajr :- " + fajr);
            } else if (prayerName.equalsIgnoreCase("SUNRISE")) {
                sunrise = addPrayerTimings(prayerTimes, "SUNRISE_MINUTES_UPDATE", i);//adding extra time to real prayer timings
                Utils.saveDataToPreferences("SUNRISE_TIME", sunrise);
                Utils.saveDataToPreferences("PRAYER_SUNRISE", "SUNRISE");
                Logger.logger("Base_Service_sunrise :- " + sunrise);
            } else if (prayerName.equalsIgnoreCase("DUHUR")) {
                duhur = addPrayerTimings(prayerTimes, "DUHUR_MINUTES_UPDATE", i);//adding extra time to real prayer timings
                Utils.saveDataToPreferences("DUHUR_TIME", duhur);
                Utils.saveDataToPreferences("PRAYER_DUHUR", "DUHUR");
                Logger.logger("Base_Service_duhur :- " + duhur);
            } else if (prayerName.equalsIgnoreCase("ASR")) {
                asr = addPrayerTimings(prayerTimes, "ASR_MINUTES_UPDATE", i);//adding extra time to real prayer timings
                Utils.saveDataToPreferences("ASR_TIME", asr);
                Utils.saveDataToPreferences("PRAYER_ASR", "ASR");
                Logger.logger("Base_Service_asr :- " + asr);
            } else if (prayerName.equalsIgnoreCase("MAGHRIB")) {
                maghrib = addPrayerTimings(prayerTimes, "MAGHRIB_MINUTES_UPDATE", i);//adding extra time to real prayer timings
                Utils.saveDataToPreferences("MAGHRIB_TIME", maghrib);
                Utils.saveDataToPreferences("PRAYER_MAGHRIB", "MAGHRIB");
                Logger.logger("Base_Service_maghrib :- " + maghrib);
            } else if (prayerName.equalsIgnoreCase("ISHA")) {
                isha = addPrayerTimings(prayerTimes, "ISHA_MINUTES_UPDATE", i);//adding extra time to real prayer timings
                Utils.saveDataToPreferences("ISHA_TIME", isha);
                Utils.saveDataToPreferences("PRAYER_ISHA", "ISHA");
                Logger.logger("Base_Service_isha :- " + isha);
            }
        }
        // Each "HH:mm" string is split on the colon and converted to milliseconds at zero seconds
        // on the given date, in the device's time zone. For example, "05:30" gives hour 5 and
        // minute 30.
        long fajrMilli = getStartTimeInMilliseconds(month, day, year, Integer.parseInt(getHours(fajr)), Integer.parseInt(getMinutes(fajr)));
        long sunriseMilli = getStartTimeInMilliseconds(month, day, year, Integer.parseInt(getHours(sunrise)), Integer.parseInt(getMinutes(sunrise)));
        long duhurMilli = getStartTimeInMilliseconds(month, day, year, Integer.parseInt(getHours(duhur)), Integer.parseInt(getMinutes(duhur)));
        long asrMilli = getStartTimeInMilliseconds(month, day, year, Integer.parseInt(getHours(asr)), Integer.parseInt(getMinutes(asr)));
        long maghribMilli = getStartTimeInMilliseconds(month, day, year, Integer.parseInt(getHours(maghrib)), Integer.parseInt(getMinutes(maghrib)));
        long ishaMilli = getStartTimeInMilliseconds(month, day, year, Integer.parseInt(getHours(isha)), Integer.parseInt(getMinutes(isha)));
        long midnightMilli = getStartTimeInMilliseconds(month, nextDay, year, Integer.parseInt(getHours(midnight)), Integer.parseInt(getMinutes(midnight))) - 300000;
        // end of day is 5 minutes before the next day's first prayer time
        Utils.saveDataToPreferences("FAJR_START", String.valueOf(fajrMilli));
        Utils.saveDataToPreferences("SUNRISE_START", String.valueOf(sunriseMilli));
        Utils.saveDataToPreferences("DUHUR_START", String.valueOf(duhurMilli));
        Utils.saveDataToPreferences("ASR_START", String.valueOf(asrMilli));
        Utils.saveDataToPreferences("MAGHRIB_START", String.valueOf(maghribMilli));
        Utils.saveDataToPreferences("ISHA_START", String.valueOf(ishaMilli));
        Utils.saveDataToPreferences("END_OF_DAY", String.valueOf(midnightMilli));

        // The UPDATE_* keys receive the same values as the *_START keys just above.
        Utils.saveDataToPreferences("UPDATE_FAJR", String.valueOf(fajrMilli));
        Utils.saveDataToPreferences("UPDATE_SUNRISE", String.valueOf(sunriseMilli));
        Utils.saveDataToPreferences("UPDATE_DUHUR", String.valueOf(duhurMilli));
        Utils.saveDataToPreferences("UPDATE_ASR", String.valueOf(asrMilli));
        Utils.saveDataToPreferences("UPDATE_MAGHRIB", String.valueOf(maghribMilli));
        Utils.saveDataToPreferences("UPDATE_ISHA", String.valueOf(ishaMilli));
        Utils.saveDataToPreferences("UPDATE_MIDNIGHT", String.valueOf(midnightMilli));
    }

    /**
     * Reads the minute offset stored under id, with a default of 0. An offset of zero returns the
     * calculated time unchanged; any other value goes through DateFormatter.getNewTime24HourFormat
     * together with the offset.
     */
    private String addPrayerTimings(ArrayList<String> timings, String id, int i) {

        int time = Utils.getIntegerFromPreferences(id, 0);

        return (time == 0) ? timings.get(i) : DateFormatter.getNewTime24HourFormat(timings.get(i), time);
    }

    public long getStartTimeInMilliseconds(int month, int day, int year,
                                           int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        // Calendar months count from 0, so month 3 becomes index 2 (March). Seconds and
        // milliseconds are zeroed because getInstance starts from the current moment, which would
        // otherwise carry into the result.
        cal.set(year, month - 1, day, hour, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Assumes the "HH:mm" layout, with index 0 as the hour and index 1 as the minutes. A string
     * without a colon makes getMinutes throw ArrayIndexOutOfBoundsException.
     */
    private String getHours(String timing) {
        return timing.split(":")[0];
    }

    private String getMinutes(String timing) {
        return timing.split(":")[1];
    }

}
