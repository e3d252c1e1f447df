// Stand-in for Google Play services' LocationRequest (the Play services app can't run here): plain settings holder.
package com.google.android.gms.location;

/**
 * How often fixes are wanted. Only the interval is kept, as the LocationManager's minimum time;
 * the fastest interval and priority are accepted and ignored.
 */
public class LocationRequest
{
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	private long interval = 3600000;

	public LocationRequest setInterval(long millis)
	{
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis)
	{
		return this;
	}

	public LocationRequest setPriority(int priority)
	{
		return this;
	}

	public long getInterval()
	{
		return interval;
	}
}
