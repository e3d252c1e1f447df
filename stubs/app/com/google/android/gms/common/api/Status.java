// Stand-in for Google Play services' Status (the Play services app can't run here): a status code without a resolution.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

/**
 * A status code. There is never a resolution, so startResolutionForResult does nothing.
 */
public class Status
{
	private final int statusCode;

	public Status(int statusCode)
	{
		this.statusCode = statusCode;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException
	{
	}

	@Override
	public String toString()
	{
		return "Status{statusCode=" + statusCode + "}";
	}
}
