// Stand-in for Google Play services' PendingResult (the Play services app can't run here): the result is ready at once.
package com.google.android.gms.common.api;

/**
 * Holds a result that is already known; setResultCallback hands it over at once.
 */
public class PendingResult<R>
{
	private final R result;

	public PendingResult(R result)
	{
		this.result = result;
	}

	public void setResultCallback(ResultCallback<? super R> callback)
	{
		callback.onResult(result);
	}
}
