/*
 * Cancels alarms that AlarmGenerator scheduled by rebuilding a PendingIntent with the same
 * receiver class and request code. Extras are left out because Intent.filterEquals ignores them,
 * so the rebuilt intent still matches the scheduled one. Each method cancels the PendingIntent
 * itself and then removes it from AlarmManager. getBroadcast with FLAG_UPDATE_CURRENT creates a
 * PendingIntent when none exists, so cancelling an alarm that was never set does no harm.
 */
package com.solvelor.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmStopper {

    public static void cancelSnoozeAlarm(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, AlarmGenerator.SNOOZE_ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        sender.cancel();
        alarmManager.cancel(sender);
    }

    public static void cancelFajrAlarm(Context c) {
        Intent intent = new Intent(c, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(c, AlarmGenerator.ALARM_FAJR_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        sender.cancel();
        alarmManager.cancel(sender);
    }

    public static void cancelDuhurAlarm(Context c) {
        Intent intent = new Intent(c, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(c, AlarmGenerator.ALARM_DUHUR_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        sender.cancel();
        alarmManager.cancel(sender);
    }

    public static void cancelAsrAlarm(Context c) {
        Intent intent = new Intent(c, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(c, AlarmGenerator.ALARM_ASR_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        sender.cancel();
        alarmManager.cancel(sender);
    }

    public static void cancelMaghribAlarm(Context c) {
        Intent intent = new Intent(c, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(c, AlarmGenerator.ALARM_MAHGRIB_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        sender.cancel();
        alarmManager.cancel(sender);
    }

    public static void cancelIshaAlarm(Context c) {
        Intent intent = new Intent(c, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(c, AlarmGenerator.ALARM_ISHA_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        sender.cancel();
        alarmManager.cancel(sender);
    }

    /**
     * Removes the five prayer alarms and the shared snooze, and leaves the end-of-day and
     * start-of-day alarms untouched.
     */
    public static void cancelAllPrayerAlarms(Context c) {
        cancelFajrAlarm(c);
        cancelDuhurAlarm(c);
        cancelAsrAlarm(c);
        cancelMaghribAlarm(c);
        cancelIshaAlarm(c);
        cancelSnoozeAlarm(c);

    }

    /**
     * Targets NewDayAlarmReceiver, the receiver that setEndOfDayAlarm uses, because an intent
     * built for AlarmReceiver would not match that alarm.
     */
    public static void cancelEndOfDayAlarm(Context c) {
        Intent intent = new Intent(c, NewDayAlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(c, AlarmGenerator.ALARM_END_OF_DAY_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        sender.cancel();
        alarmManager.cancel(sender);
    }

    /**
     * Always builds against AlarmReceiver, so it matches only alarms scheduled for that receiver.
     * AlarmReceiver calls it with the requestCode extra of the alarm it is handling.
     */
    public static void cancelAlarm(Context c, int requestCode) {

        Intent intent = new Intent(c, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(c, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        sender.cancel();
        alarmManager.cancel(sender);

    }
}
