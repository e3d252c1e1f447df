// Stand-in for Google Mobile Ads' AdRequest (the Play services app can't run here): carries nothing.
package com.google.android.gms.ads;

/**
 * A request for one banner.
 */
public class AdRequest
{
	private AdRequest()
	{
	}

	public static class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
