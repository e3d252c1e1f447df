// Stand-in for Google Play services' ResultCallback (the Play services app can't run here).
package com.google.android.gms.common.api;

/**
 * Receives the result of a PendingResult.
 */
public interface ResultCallback<R>
{
	void onResult(R result);
}
