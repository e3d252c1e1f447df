// Stand-in for Google Play services' GoogleMap (the Play services app can't run here): keeps markers and camera, draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map model: its markers and camera position. moveCamera sets the camera and then calls the
 * camera-change listener, as a drag by the user would. getMarkers is for tests.
 */
public class GoogleMap
{
	private final List<Marker> markers = new ArrayList<>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
	private OnCameraChangeListener cameraChangeListener;
	private boolean myLocationEnabled;

	public Marker addMarker(MarkerOptions options)
	{
		Marker marker = new Marker(options.getPosition(), options.getTitle());
		markers.add(marker);
		return marker;
	}

	public void clear()
	{
		markers.clear();
	}

	public List<Marker> getMarkers()
	{
		return Collections.unmodifiableList(markers);
	}

	public void moveCamera(CameraUpdate update)
	{
		cameraPosition = update.position;
		if (cameraChangeListener != null)
		{
			cameraChangeListener.onCameraChange(cameraPosition);
		}
	}

	public CameraPosition getCameraPosition()
	{
		return cameraPosition;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener)
	{
		cameraChangeListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled)
	{
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled()
	{
		return myLocationEnabled;
	}

	public interface OnCameraChangeListener
	{
		void onCameraChange(CameraPosition position);
	}
}
