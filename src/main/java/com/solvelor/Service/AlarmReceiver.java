/*
 * Handles each prayer and snooze alarm when it fires. It first releases the alarm's PendingIntent,
 * then checks that a user is signed in and that the prayer's window is still open. If both hold,
 * it hands the prayer name to NotificationHandlerService and schedules the next reminder through
 * AlarmGenerator. Each window ends at a millisecond boundary that BaseService stored in
 * preferences, so reminders repeat at the chosen interval until the next prayer begins, and the
 * snooze is then cancelled.
 */
package com.solvelor.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.solvelor.Widget.Logger;
import com.solvelor.Widget.Utils;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmReceiver";
    /**
     * Snooze intervals in milliseconds, chosen by NOTIFICATION_REMINDER_ID in setSnoozeAlarm; the
     * trailing l makes each value a long.
     */
    private static final long FIVE_MINUTES = 5 * 60 * 1000l;
    private static final long FIFTEEN_MINUTES = 15 * 60 * 1000l;
    private static final long THIRTY_MINUTES = 30 * 60 * 1000l;
    private static final long SIXTY_MINUTES = 60 * 60 * 1000l;



    @Override
    public void onReceive(final Context context, Intent intent) {
        final long currentTime = System.currentTimeMillis();
        Logger.errorLog("currentTime : " + currentTime);

        if (intent.hasExtra("requestCode")) {//This Check is for the clearing previous requests
            int requestCode = intent.getIntExtra("requestCode", -1);
            if (requestCode != -1) {
                AlarmStopper.cancelAlarm(context, requestCode);
            }
        }

        // Missing extras fall back to null, 0 and false. snoozeTime is only logged here, because
        // scheduling works from currentTime instead.
        final String prayerName = intent.hasExtra("PRAYER_NAME") ? intent.getStringExtra("PRAYER_NAME") : null;
        final long snoozeTime = intent.hasExtra("SNOOZE_PRAYER_TIME") ? intent.getLongExtra("SNOOZE_PRAYER_TIME", 0) : 0;
        final boolean isSnoozed = intent.hasExtra("IS_SNOOZED") && intent.getBooleanExtra("IS_SNOOZED", false);

        Logger.errorLog("PrayerName : " + prayerName + "\nSnoozeTime : " + snoozeTime);
        if (prayerName != null && !TextUtils.isEmpty(prayerName)) {
            // When no USER_ID is stored or the window has closed, no notification is shown and any
            // pending snooze is removed, which ends the reminder chain for that prayer.
            if (!Utils.getDataFromPreferences("USER_ID", "").isEmpty()
                    && checkIsTimeValidForSnoozing(prayerName, currentTime)) {
                showNotification(context, prayerName, isSnoozed);
                setSnoozeAlarm(context, prayerName, currentTime);
            } else {
                AlarmStopper.cancelSnoozeAlarm(context);
            }
        }
    }

    /**
     * Returns true only if the given time is strictly before the start of the period that follows
     * prayerName: SUNRISE_START for FAJR, ASR_START for DUHUR, MAGHRIB_START for ASR, ISHA_START
     * for MAGHRIB and END_OF_DAY for ISHA. Names match ignoring case. Any other name, or a missing
     * preference read as 0, gives false, and a stored value that is not a number makes
     * Long.parseLong throw.
     */
    private boolean checkIsTimeValidForSnoozing(String prayerName, long snoozeTime) {
        Log.e(TAG, "Time snoozeTime : " + snoozeTime);

        if (prayerName.equalsIgnoreCase("FAJR")) {
            Log.e(TAG, "Time condTime : " + Utils.getDataFromPreferences("SUNRISE_START", "0"));
            if (snoozeTime < Long.parseLong(Utils.getDataFromPreferences("SUNRISE_START", "0"))) {
                return true;
            }
        } else if (prayerName.equalsIgnoreCase("DUHUR")) {
            Log.e(TAG, "Time condTime : " + Utils.getDataFromPreferences("ASR_START", "0"));
            if (snoozeTime < Long.parseLong(Utils.getDataFromPreferences("ASR_START", "0"))) {
                return true;
            }
        } else if (prayerName.equalsIgnoreCase("ASR")) {
            Log.e(TAG, "Time condTime : " + Utils.getDataFromPreferences("MAGHRIB_START", "0"));
            if (snoozeTime < Long.parseLong(Utils.getDataFromPreferences("MAGHRIB_START", "0"))) {
                return true;
            }
        } else if (prayerName.equalsIgnoreCase("MAGHRIB")) {
            Log.e(TAG, "Time condTime : " + Utils.getDataFromPreferences("ISHA_START", "0"));
            if (snoozeTime < Long.parseLong(Utils.getDataFromPreferences("ISHA_START", "0"))) {
                return true;
            }
        } else if (prayerName.equalsIgnoreCase("ISHA")) {
            Log.e(TAG, "Time condTime : " + Utils.getDataFromPreferences("END_OF_DAY", "0"));
            if (snoozeTime < Long.parseLong(Utils.getDataFromPreferences("END_OF_DAY", "0"))) {
                return true;
            }
        }
        return false;
    }

    private void setSnoozeAlarm(final Context context, final String prayerName, final long currentTime) {

        // Values 0 to 4 mean never, 5, 15, 30 and 60 minutes, and 60 is the default. Any other
        // value leaves snoozeTime at 0, so nothing is scheduled and no cancel is made.
        final int freqType = Utils.getIntegerFromPreferences("NOTIFICATION_REMINDER_ID", 4);
        long snoozeTime = 0;

        if (freqType == 0) {
            AlarmStopper.cancelSnoozeAlarm(context);
            Logger.errorLog("SNOOZE ALARM skipped not generation as it is set to NEVER in Settings *** PrayerName : " + prayerName);
            return;
        } else if (freqType == 1) {
            snoozeTime = currentTime + FIVE_MINUTES;
        } else if (freqType == 2) {
            snoozeTime = currentTime + FIFTEEN_MINUTES;
        } else if (freqType == 3) {
            snoozeTime = currentTime + THIRTY_MINUTES;
        } else if (freqType == 4) {
            snoozeTime = currentTime + SIXTY_MINUTES;
        }


        // The reminder is set only if it still falls inside the prayer's window. For example, an
        // ASR alarm at 15:00 with the 15-minute setting asks for 15:15, and if MAGHRIB_START is
        // 15:10 the reminder is skipped.
        if (snoozeTime > 0 && checkIsTimeValidForSnoozing(prayerName, snoozeTime)) {
            Logger.errorLog("SNOOZE ALARM generated ***PrayerName : " + prayerName + " SnoozeTime : " + snoozeTime);
            new AlarmGenerator().setSnoozeAlarm(context, prayerName, snoozeTime);
        } else {
            Logger.errorLog("SNOOZE ALARM skipped generation ***PrayerName : " + prayerName + " SnoozeTime : " + snoozeTime);
        }

    }

    private void showNotification(Context context, String prayerName, boolean isSnooze) {
        Log.e(TAG, "Show notification : " + prayerName);
        // A running service is stopped before being started again. In sick time mode it stays
        // stopped and none is started, although onReceive still schedules the snooze afterwards.
        if (ServiceTools.isServiceRunning(NotificationHandlerService.class.getName())) {
            context.stopService(new Intent(context, NotificationHandlerService.class));
            Logger.errorLog("NotificationHandlerService Stopped");
        }
        if (!Utils.getDataFromPreferences("SICK_TIME_MODE", "N").equalsIgnoreCase("Y")) {
            Intent intent = new Intent(context, NotificationHandlerService.class);
            intent.putExtra("PRAYER_NAME", TextUtils.isEmpty(prayerName) ? "" : prayerName);
            intent.putExtra("IS_SNOOZED", isSnooze);
            context.startService(intent);
        }
    }
}
