// Stand-in for Google Play services' GooglePlayServicesRepairableException (the Play services app can't run here): never thrown by the stand-ins.
package com.google.android.gms.common;

/**
 * Says that Play services is missing or out of date but the user could fix it.
 */
public class GooglePlayServicesRepairableException extends Exception
{
	private final int connectionStatusCode;

	public GooglePlayServicesRepairableException(int connectionStatusCode, String message)
	{
		super(message);
		this.connectionStatusCode = connectionStatusCode;
	}

	public int getConnectionStatusCode()
	{
		return connectionStatusCode;
	}
}
