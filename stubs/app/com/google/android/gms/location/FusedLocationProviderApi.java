// Stand-in for Google Play services' FusedLocationProviderApi (the Play services app can't run here): hands on to android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads fixes from the GPS and network providers of the device's LocationManager. Updates are
 * delivered on the main looper; a provider the app may not use is skipped. requestLocationUpdates
 * throws SecurityException when no provider may be used.
 */
public class FusedLocationProviderApi
{
	private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

	private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

	/**
	 * The newer of the GPS and network providers' last known fixes, or null.
	 */
	public Location getLastLocation(GoogleApiClient client)
	{
		LocationManager manager = manager(client);
		Location best = null;
		for (String provider : PROVIDERS)
		{
			Location location = lastKnown(manager, provider);
			if (location != null && (best == null || location.getTime() > best.getTime()))
			{
				best = location;
			}
		}
		return best;
	}

	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener)
	{
		removeLocationUpdates(client, listener);
		android.location.LocationListener forwarder = new android.location.LocationListener()
		{
			@Override
			public void onLocationChanged(Location location)
			{
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras)
			{
			}

			@Override
			public void onProviderEnabled(String provider)
			{
			}

			@Override
			public void onProviderDisabled(String provider)
			{
			}
		};
		LocationManager manager = manager(client);
		SecurityException denied = null;
		for (String provider : PROVIDERS)
		{
			if (manager.getAllProviders().contains(provider))
			{
				try
				{
					manager.requestLocationUpdates(provider, request.getInterval(), 0, forwarder, Looper.getMainLooper());
					registered.put(listener, forwarder);
				}
				catch (SecurityException e)
				{
					denied = e;
				}
			}
		}
		if (denied != null && !registered.containsKey(listener))
		{
			throw denied;
		}
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener)
	{
		android.location.LocationListener forwarder = registered.remove(listener);
		if (forwarder != null)
		{
			manager(client).removeUpdates(forwarder);
		}
	}

	/**
	 * The provider's last fix, or null if the provider is missing or not permitted.
	 */
	private static Location lastKnown(LocationManager manager, String provider)
	{
		try
		{
			return manager.getAllProviders().contains(provider) ? manager.getLastKnownLocation(provider) : null;
		}
		catch (SecurityException e)
		{
			return null;
		}
	}

	private static LocationManager manager(GoogleApiClient client)
	{
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}
}
