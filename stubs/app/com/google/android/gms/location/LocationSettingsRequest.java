// Stand-in for Google Play services' LocationSettingsRequest (the Play services app can't run here): carries nothing the stand-in needs.
package com.google.android.gms.location;

/**
 * The settings a caller asks to be checked. The stand-in check ignores them.
 */
public class LocationSettingsRequest
{
	private LocationSettingsRequest()
	{
	}

	public static class Builder
	{
		public Builder addLocationRequest(LocationRequest request)
		{
			return this;
		}

		public Builder setAlwaysShow(boolean show)
		{
			return this;
		}

		public LocationSettingsRequest build()
		{
			return new LocationSettingsRequest();
		}
	}
}
