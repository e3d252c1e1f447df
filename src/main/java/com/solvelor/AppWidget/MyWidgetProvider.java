/*
 * Starts and stops a repeating alarm whose ticks come back to this provider as widget updates, and
 * hands each update to UpdateWidgetService. onEnabled schedules the alarm and onDisabled cancels
 * it, and both build the same broadcast PendingIntent so that cancel matches what was scheduled.
 * Each tick reaches updateWidget through AlarmManagerBroadcastReceiver. updateWidget broadcasts
 * ACTION_APPWIDGET_UPDATE to this provider, so onUpdate runs and starts the service.
 */
package com.solvelor.AppWidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solvelor.Service.AlarmGenerator;

public class MyWidgetProvider extends AppWidgetProvider {

    private static final String TAG = MyWidgetProvider.class.getSimpleName();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(TAG, "onUpdate called");
        // The ids passed in are replaced with all ids of this provider, so an update for only some
        // widgets still covers every placed widget.
        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MyWidgetProvider.class));
        Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.startService(intent);
    }

    @Override
    public void onDisabled(Context context) {
        Log.d(TAG, "onDisabled called");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        // The intent target and request code must match those used in onEnabled, or cancel finds
        // no alarm to remove.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, AlarmGenerator.WIDGET_UPDATE_REQUEST_CODE, intent, 0);
        alarmManager.cancel(alarmIntent);
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(TAG, "onEnabled called");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, AlarmGenerator.WIDGET_UPDATE_REQUEST_CODE, intent, 0);
        // RTC with the current time as the trigger fires the first tick at once, and RTC alarms do
        // not wake a sleeping device.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 1000, alarmIntent);
    }

    public static void updateWidget(Context context) {

        Intent intentUpdate = new Intent(context, MyWidgetProvider.class);
        intentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        int[] idArray = appWidgetManager.getAppWidgetIds(new ComponentName(context, MyWidgetProvider.class));

        intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, idArray);

        context.sendBroadcast(intentUpdate);
    }
}
