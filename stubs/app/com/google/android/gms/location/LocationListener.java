// Stand-in for Google Play services' location LocationListener (the Play services app can't run here).
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives the fixes requested through FusedLocationProviderApi.requestLocationUpdates.
 */
public interface LocationListener
{
	void onLocationChanged(Location location);
}
