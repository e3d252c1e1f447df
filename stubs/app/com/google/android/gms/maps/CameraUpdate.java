// Stand-in for Google Play services' CameraUpdate (the Play services app can't run here): a new camera target and zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * The camera position a GoogleMap moves to.
 */
public class CameraUpdate
{
	final CameraPosition position;

	CameraUpdate(CameraPosition position)
	{
		this.position = position;
	}
}
