// Stand-in for Google Play services' CameraPosition (the Play services app can't run here).
package com.google.android.gms.maps.model;

/**
 * Where the camera looks and how far it is zoomed.
 */
public class CameraPosition
{
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom)
	{
		this.target = target;
		this.zoom = zoom;
	}
}
