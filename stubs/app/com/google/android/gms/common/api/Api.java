// Stand-in for Google Play services' Api (the Play services app can't run here): a named token for GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

/**
 * Names one Play services API. The stand-in client accepts it and does nothing with it.
 */
public class Api
{
	private final String name;

	public Api(String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
