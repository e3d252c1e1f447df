// Stand-in for the PayPal SDK's PaymentConfirmation; no PayPal service exists here, so none is ever returned.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Confirmation of a payment; holds nothing, as no payment is ever made.
 */
public class PaymentConfirmation implements Parcelable
{
	public JSONObject toJSONObject()
	{
		return new JSONObject();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
	}
}
