// Stand-in for Google Play services' LocationServices (the Play services app can't run here): entry points backed by the device's LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * The location API token, the settings check and the fused location provider.
 */
public class LocationServices
{
	public static final Api API = new Api("LocationServices.API");

	public static final SettingsApi SettingsApi = new SettingsApi();

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	private LocationServices()
	{
	}
}
