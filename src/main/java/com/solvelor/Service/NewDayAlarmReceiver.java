/*
 * On each broadcast, cancels the end-of-day alarm and, through AlarmGenerator, schedules the
 * start-of-day alarm for two minutes after the receive time.
 */
package com.solvelor.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NewDayAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "NewDayAlarmReceiver";
    public static final long FIVE_MINUTES = 1000L * 60L * 5L;
    public static final long TWO_MINUTES = 1000L * 60L * 2L;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");
        AlarmStopper.cancelEndOfDayAlarm(context);
        // TWO_MINUTES is 120000 ms, so a broadcast at 00:00:00 sets the start-of-day alarm for
        // 00:02:00.
        new AlarmGenerator().setStartOfDayAlarm(context, System.currentTimeMillis() + TWO_MINUTES);
    }
}
