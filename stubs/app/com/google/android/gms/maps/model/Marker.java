// Stand-in for Google Play services' Marker (the Play services app can't run here): position and title only.
package com.google.android.gms.maps.model;

/**
 * A marker kept by a GoogleMap.
 */
public class Marker
{
	private final LatLng position;
	private final String title;

	public Marker(LatLng position, String title)
	{
		this.position = position;
		this.title = title;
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
