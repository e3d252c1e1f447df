// Stand-in for the PayPal SDK's PayPalConfiguration; no PayPal service exists here.
package com.paypal.android.sdk.payments;

import java.io.Serializable;

/**
 * Holds the settings handed to PayPalService and PaymentActivity.
 */
public class PayPalConfiguration implements Serializable
{
	public static final String ENVIRONMENT_NO_NETWORK = "mock";

	private String environment;
	private String merchantName;
	private String clientId;

	public PayPalConfiguration environment(String environment)
	{
		this.environment = environment;
		return this;
	}

	public PayPalConfiguration merchantName(String merchantName)
	{
		this.merchantName = merchantName;
		return this;
	}

	public PayPalConfiguration clientId(String clientId)
	{
		this.clientId = clientId;
		return this;
	}
}
