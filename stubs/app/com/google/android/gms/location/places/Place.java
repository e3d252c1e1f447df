// Stand-in for Google Play services' Place (the Play services app can't run here): a picked place's plain data.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A place as read from the place picker's result intent.
 */
public class Place
{
	private final String id;
	private final CharSequence name;
	private final CharSequence address;
	private final LatLng latLng;

	public Place(String id, CharSequence name, CharSequence address, LatLng latLng)
	{
		this.id = id;
		this.name = name;
		this.address = address;
		this.latLng = latLng;
	}

	public String getId()
	{
		return id;
	}

	public CharSequence getName()
	{
		return name;
	}

	public CharSequence getAddress()
	{
		return address;
	}

	public LatLng getLatLng()
	{
		return latLng;
	}

	public List<Integer> getPlaceTypes()
	{
		return Collections.emptyList();
	}

	public Locale getLocale()
	{
		return Locale.getDefault();
	}
}
