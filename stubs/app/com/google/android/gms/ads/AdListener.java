// Stand-in for Google Mobile Ads' AdListener (the Play services app can't run here): empty callbacks.
package com.google.android.gms.ads;

/**
 * Ad events of an AdView. The stand-in AdView only ever reports onAdLoaded.
 */
public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}

	public void onAdOpened()
	{
	}

	public void onAdClosed()
	{
	}

	public void onAdLeftApplication()
	{
	}
}
