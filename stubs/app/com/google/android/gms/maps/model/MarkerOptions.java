// Stand-in for Google Play services' MarkerOptions (the Play services app can't run here).
package com.google.android.gms.maps.model;

/**
 * Position and title of a new marker (the icon is accepted and not kept); each setter returns
 * this.
 */
public class MarkerOptions
{
	private LatLng position;
	private String title;

	public MarkerOptions position(LatLng position)
	{
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title)
	{
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon)
	{
		return this;
	}

	public LatLng getPosition()
	{
		return position;
	}

	public String getTitle()
	{
		return title;
	}
}
