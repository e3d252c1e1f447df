// Stand-in for Google Play services' OnMapReadyCallback (the Play services app can't run here).
package com.google.android.gms.maps;

/**
 * Receives the map of a SupportMapFragment.
 */
public interface OnMapReadyCallback
{
	void onMapReady(GoogleMap googleMap);
}
