// Stand-in for Google Play services' ConnectionResult (the Play services app can't run here): only a type for the failure callback.
package com.google.android.gms.common;

/**
 * Outcome handed to GoogleApiClient.OnConnectionFailedListener. The stand-in client never fails,
 * so nothing here is ever delivered.
 */
public class ConnectionResult
{
}
