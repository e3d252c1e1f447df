// Stand-in for the PayPal SDK's PaymentActivity; no PayPal service exists here, so every payment is cancelled.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

/**
 * Finishes at once with RESULT_CANCELED and no confirmation.
 */
public class PaymentActivity extends Activity
{
	public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payments.PAYMENT";
	public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.payments.RESULT_CONFIRMATION";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
