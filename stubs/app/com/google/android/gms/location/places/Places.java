// Stand-in for Google Play services' Places (the Play services app can't run here): the API token only.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

/**
 * The Places API token for GoogleApiClient.Builder.addApi.
 */
public class Places
{
	public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");

	private Places()
	{
	}
}
