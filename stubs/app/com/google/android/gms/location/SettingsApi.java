// Stand-in for Google Play services' SettingsApi (the Play services app can't run here): settings always count as satisfied.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Answers every settings check with Status SUCCESS, delivered as soon as a callback is set.
 */
public class SettingsApi
{
	public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request)
	{
		return new PendingResult<>(new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS),
				new LocationSettingsStates()));
	}
}
