/*
 * Schedules the app's wake-up alarms through AlarmManager. It sets one alarm for each of the five
 * prayers, a shared snooze alarm, and alarms for the start and end of a day. Each public setter
 * builds a broadcast Intent for its receiver, adds the extras that receiver reads, and passes it
 * to setAlarm with a fixed request code. An alarm is identified by its receiver class plus its
 * request code, so setting the same kind again replaces the earlier one, and AlarmStopper can
 * cancel it by rebuilding that pair.
 */
package com.solvelor.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solvelor.app.PrayOnTimeMyApplication;

public class AlarmGenerator {
    /**
     * Request codes must stay distinct among alarms sent to the same receiver, because two alarms
     * with the same receiver and code collapse into one PendingIntent.
     */
    public static final int ALARM_FAJR_REQUEST_CODE = 111;
    public static final int ALARM_DUHUR_REQUEST_CODE = 212;
    public static final int ALARM_ASR_REQUEST_CODE = 313;
    public static final int ALARM_MAHGRIB_REQUEST_CODE = 414;
    public static final int ALARM_ISHA_REQUEST_CODE = 515;
    public static final int SNOOZE_ALARM_REQUEST_CODE = 555;
    public static final int WIDGET_UPDATE_REQUEST_CODE = 666;
    public static final int ALARM_START_OF_DAY_REQUEST_CODE = 717;
    public static final int ALARM_END_OF_DAY_REQUEST_CODE = 616;

    public void setFajrAlarm(Context c, long milli) {
        setUpAlarm(c, "FAJR", milli, ALARM_FAJR_REQUEST_CODE);
    }

    public void setDuhurAlarm(Context c, long milli) {
        setUpAlarm(c, "DUHUR", milli, ALARM_DUHUR_REQUEST_CODE);
    }


    public void setAsrAlarm(Context c, long milli) {
        setUpAlarm(c, "ASR", milli, ALARM_ASR_REQUEST_CODE);
    }

    public void setMaghribAlarm(Context c, long milli) {
        setUpAlarm(c, "MAGHRIB", milli, ALARM_MAHGRIB_REQUEST_CODE);
    }

    public void setIshaAlarm(Context c, long milli) {
        setUpAlarm(c, "ISHA", milli, ALARM_ISHA_REQUEST_CODE);
    }

    /**
     * Prayer alarms whose time has already passed are dropped silently, while a time equal to now
     * still counts as future. The snooze and day-boundary setters have no such check.
     */
    private void setUpAlarm(Context c, String prayerName, long milli, int RequestCode) {
        if (System.currentTimeMillis() <= milli) {
            Intent intent = new Intent(c, AlarmReceiver.class);
            intent.putExtra("IS_SNOOZED", false);
            intent.putExtra("PRAYER_NAME", prayerName);
            intent.putExtra("SNOOZE_PRAYER_TIME", milli);

            setAlarm(c, milli, RequestCode, intent);
        }
    }

    public void setEndOfDayAlarm(Context c, long milli) {
        Intent intent = new Intent(c, NewDayAlarmReceiver.class);
        intent.putExtra("END_OF_DAY", "END_OF_DAY");
        setAlarm(c, milli, ALARM_END_OF_DAY_REQUEST_CODE, intent);
    }

    public void setStartOfDayAlarm(Context c, long milli) {
        Intent intent = new Intent(c, DeviceBootReceiver.class);
        intent.putExtra("END_OF_DAY", "END_OF_DAY");
        setAlarm(c, milli, ALARM_START_OF_DAY_REQUEST_CODE, intent);
    }

    /**
     * Every prayer's snooze shares SNOOZE_ALARM_REQUEST_CODE, so setting one replaces any pending
     * snooze, whichever prayer it was for.
     */
    public void setSnoozeAlarm(Context c, String prayerName, long milli) {
        Intent intent = new Intent(c, AlarmReceiver.class);
        intent.putExtra("PRAYER_NAME", prayerName);
        intent.putExtra("IS_SNOOZED", true);
        intent.putExtra("SNOOZE_PRAYER_TIME", milli);
        setAlarm(c, milli, SNOOZE_ALARM_REQUEST_CODE, intent);
    }


    public static void setAlarm(Context context, long milli, int requestCode, Intent intent) {
        // AlarmReceiver reads this extra back on delivery to cancel the PendingIntent the alarm
        // arrived through.
        intent.putExtra("requestCode", requestCode);
        // Intent data counts in Intent.filterEquals: without it an alarm is known by its receiver
        // and request code alone, which AlarmStopper rebuilds to cancel it.
        intent.setData(null);
        // The AlarmManager comes from the application instance, while the PendingIntent is created
        // with the caller's context.
        AlarmManager am = (AlarmManager) PrayOnTimeMyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent but swaps in this intent's
        // extras, so a rescheduled alarm delivers the new prayer name and time.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // API 19 to 22 get an exact alarm, 23 and up an exact one that also fires while the device
        // is idle. Older versions use set, which fires exactly there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            am.setExact(AlarmManager.RTC_WAKEUP, milli, pIntent);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            am.set(AlarmManager.RTC_WAKEUP, milli, pIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, milli, pIntent);
        }


    }

}
