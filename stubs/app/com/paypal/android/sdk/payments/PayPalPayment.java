// Stand-in for the PayPal SDK's PayPalPayment; no PayPal service exists here.
package com.paypal.android.sdk.payments;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Holds the amount, currency, description and intent of a payment handed to PaymentActivity.
 */
public class PayPalPayment implements Serializable
{
	public static final String PAYMENT_INTENT_SALE = "sale";

	private final BigDecimal amount;
	private final String currency;
	private final String description;
	private final String paymentIntent;

	public PayPalPayment(BigDecimal amount, String currency, String description, String paymentIntent)
	{
		this.amount = amount;
		this.currency = currency;
		this.description = description;
		this.paymentIntent = paymentIntent;
	}
}
