/*
 * Reports whether a service with the given fully qualified class name appears in ActivityManager's
 * running-service list, using the application instance as its context.
 */
package com.solvelor.Service;

import android.app.ActivityManager;
import android.content.Context;

import com.solvelor.Widget.Logger;
import com.solvelor.app.PrayOnTimeMyApplication;

public class ServiceTools {
	private static String LOG_TAG = "com.solvelor.Service.ServiceTools";

	public static boolean isServiceRunning(String serviceClassName) {
		ActivityManager manager = (ActivityManager) PrayOnTimeMyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE lifts the result limit; the loop returns true at the first match and
		// false when nothing matches.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (service.service.getClassName().equals(serviceClassName)) {
				Logger.errorLog("Service already running");
				return true;
			}
		}
		Logger.errorLog("Service not running");
		return false;
	}
}
