// Stand-in for Google Play services' BitmapDescriptor (the Play services app can't run here): names a drawable resource.
package com.google.android.gms.maps.model;

/**
 * A marker image, given as a drawable resource id.
 */
public class BitmapDescriptor
{
	private final int resourceId;

	BitmapDescriptor(int resourceId)
	{
		this.resourceId = resourceId;
	}

	public int getResourceId()
	{
		return resourceId;
	}
}
