/*
 * On each connectivity broadcast, and only for a signed-in user, starts UploadPrayersService when
 * Utils reports a connection. When offline, it stops that service if it is running.
 */
package com.solvelor.Service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvelor.Widget.Logger;
import com.solvelor.Widget.Utils;

public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Utils.getDataFromPreferences("USER_ID","").isEmpty()) {
            // Starting a service that is already running does not create a second one; it only
            // delivers another start request.
            if (Utils.getConnectionStatus(context)) {
                Logger.errorLog("ConnectivityReceiver You Are Online");
                context.startService(new Intent(context, UploadPrayersService.class));
            } else {
                Logger.errorLog("ConnectivityReceiver You Are Offine");
                if (isMyServiceRunning(UploadPrayersService.class, context)) {
                    context.stopService(new Intent(context, UploadPrayersService.class));
                    Logger.errorLog("Service Stopped");

                }
            }
        }
    }

    /**
     * Scans every running service, with Integer.MAX_VALUE removing the count limit, and matches on
     * the fully qualified class name.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Logger.errorLog("Service already running");
                return true;
            }
        }
        Logger.errorLog("Service not running");
        return false;
    }
}
