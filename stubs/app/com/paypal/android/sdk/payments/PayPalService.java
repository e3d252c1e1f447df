// Stand-in for the PayPal SDK's PayPalService; no PayPal service exists here, so it stops at once.
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that does nothing but stop itself when started.
 */
public class PayPalService extends Service
{
	public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.payments.PAYPAL_CONFIGURATION";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
