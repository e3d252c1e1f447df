// Stand-in for Google Play services' LocationSettingsResult (the Play services app can't run here).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

/**
 * The answer of a settings check: a status and the settings states.
 */
public class LocationSettingsResult
{
	private final Status status;
	private final LocationSettingsStates states;

	public LocationSettingsResult(Status status, LocationSettingsStates states)
	{
		this.status = status;
		this.states = states;
	}

	public Status getStatus()
	{
		return status;
	}

	public LocationSettingsStates getLocationSettingsStates()
	{
		return states;
	}
}
