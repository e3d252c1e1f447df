// Stand-in for Google Play services' PlaceAutocomplete (the Play services app can't run here): the picker is another app's screen; its result is read from intent extras.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * Builds the place picker intent (action ACTION_PICK_PLACE) and reads the picked place from the
 * result intent: EXTRA_NAME, EXTRA_LATITUDE and EXTRA_LONGITUDE (doubles), optionally EXTRA_ID
 * and EXTRA_ADDRESS; on RESULT_ERROR, EXTRA_STATUS_CODE (int).
 */
public class PlaceAutocomplete
{
	public static final int MODE_FULLSCREEN = 1;
	public static final int MODE_OVERLAY = 2;
	public static final int RESULT_ERROR = 2;

	public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
	public static final String EXTRA_MODE = "mode";
	public static final String EXTRA_ID = "place_id";
	public static final String EXTRA_NAME = "place_name";
	public static final String EXTRA_ADDRESS = "place_address";
	public static final String EXTRA_LATITUDE = "place_latitude";
	public static final String EXTRA_LONGITUDE = "place_longitude";
	public static final String EXTRA_STATUS_CODE = "status_code";

	private PlaceAutocomplete()
	{
	}

	public static Place getPlace(Context context, Intent intent)
	{
		return new Place(intent.getStringExtra(EXTRA_ID), intent.getStringExtra(EXTRA_NAME),
				intent.getStringExtra(EXTRA_ADDRESS),
				new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0)));
	}

	/**
	 * The status carried by an error result; 13 (a general error) when none is given.
	 */
	public static Status getStatus(Context context, Intent intent)
	{
		return new Status(intent == null ? 13 : intent.getIntExtra(EXTRA_STATUS_CODE, 13));
	}

	public static class IntentBuilder
	{
		private final int mode;

		public IntentBuilder(int mode)
		{
			this.mode = mode;
		}

		public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException
		{
			return new Intent(ACTION_PICK_PLACE).putExtra(EXTRA_MODE, mode);
		}
	}
}
