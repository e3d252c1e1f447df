// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (the Play services app can't run here): never thrown by the stand-ins.
package com.google.android.gms.common;

/**
 * Says that Play services is missing and cannot be repaired. Carries the error code.
 */
public class GooglePlayServicesNotAvailableException extends Exception
{
	public final int errorCode;

	public GooglePlayServicesNotAvailableException(int errorCode)
	{
		this.errorCode = errorCode;
	}
}
