// Stand-in for Google Mobile Ads' AdView (the Play services app can't run here): shows a plain grey "Ad" placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner area. loadAd puts a grey placeholder with the text "Ad" in it and reports
 * onAdLoaded to the listener at once. XML attributes are ignored.
 */
public class AdView extends FrameLayout
{
	private AdListener adListener;

	public AdView(Context context)
	{
		super(context);
	}

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setAdListener(AdListener listener)
	{
		adListener = listener;
	}

	public void loadAd(AdRequest request)
	{
		removeAllViews();
		TextView banner = new TextView(getContext());
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setBackgroundColor(0xFFCCCCCC);
		addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (adListener != null)
		{
			adListener.onAdLoaded();
		}
	}
}
