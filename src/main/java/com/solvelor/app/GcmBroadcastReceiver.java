package com.solvelor.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * This {@code WakefulBroadcastReceiver} takes care of creating and managing a partial wake lock for your
 * app.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	/**
	 * Sends every received message to GCMNotificationIntentService and holds a wake lock until
	 * that service releases it.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{

		// Explicitly specify that GCMNotificationIntentService will handle the intent.
		ComponentName comp = new ComponentName(context.getPackageName(), GCMNotificationIntentService.class.getName());
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, (intent.setComponent(comp)));
		// Reports success back to the ordered broadcast.
		setResultCode(Activity.RESULT_OK);
	}

}
