// Stand-in for Google Play services' GoogleApiAvailability (the Play services app can't run here): plain error texts and dialogs.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Turns an error code into a text and a plain dialog showing that text.
 */
public class GoogleApiAvailability
{
	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance()
	{
		return INSTANCE;
	}

	public String getErrorString(int errorCode)
	{
		return errorCode == 0 ? "SUCCESS" : "UNKNOWN_ERROR_CODE(" + errorCode + ")";
	}

	public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode)
	{
		return new AlertDialog.Builder(activity)
				.setMessage(getErrorString(errorCode))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
