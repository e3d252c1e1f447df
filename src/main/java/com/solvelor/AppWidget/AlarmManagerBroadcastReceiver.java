/*
 * Turns each alarm broadcast into a widget refresh by calling MyWidgetProvider.updateWidget.
 */
package com.solvelor.AppWidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MyWidgetProvider.updateWidget(context);
    }
}
