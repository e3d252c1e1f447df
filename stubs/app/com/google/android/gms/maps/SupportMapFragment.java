// Stand-in for Google Play services' SupportMapFragment (the Play services app can't run here): a plain coloured view holding one GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows a plain light-grey area in place of the map. getMapAsync hands over this fragment's
 * GoogleMap at once, always the same one, so its markers and camera stay between calls.
 */
public class SupportMapFragment extends Fragment
{
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(0xFFE5E3DF);
		return view;
	}

	public void getMapAsync(OnMapReadyCallback callback)
	{
		callback.onMapReady(map);
	}
}
