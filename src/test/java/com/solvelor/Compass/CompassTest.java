/*
 * Robolectric tests of the Compass tab on the home screen. home() registers a fresh user, stores
 * the place, adds an orientation sensor if asked and sets the device fix in Cairo. It then opens
 * home either at login, followed by a tap on the compass button, or straight at the masjid
 * locator. Tests feed orientation events and read back the rotation animations of the dial and
 * needle, or wait with idleUntil for the asynchronous mosque search. They then inspect the list
 * rows, the map's markers and camera, the stored preferences, toasts and the server's record.
 */
package com.solvelor.Compass;

import static com.solvelor.app.Steps.idleUntil;
import static com.solvelor.app.Steps.newEmail;
import static com.solvelor.app.Steps.openHome;
import static com.solvelor.app.Steps.register;
import static com.solvelor.app.Steps.startAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.solvelor.DatabaseUtils.DatabaseHandler;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Service.NotificationService;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;
import com.solvelor.app.Steps.CityGeocoder;
import com.solvelor.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Home's Compass tab: the qibla compass (with the device's orientation sensor) and the nearby mosques, against the
 * stand-in servers. The device stands in Cairo, next to Al-Azhar and Al-Hussein mosques.
 */
@RunWith(RobolectricTestRunner.class)
public class CompassTest {

	/**
	 * A signed-in user with a stored place, on a device with location permission, an orientation sensor (unless
	 * without one) and a fix in Cairo that the splash screen reads; home opened as navigationType says.
	 */
	private static SolveLorHomeActivity home(String navigationType, String place, boolean sensor) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Utils.saveDataToPreferences("USER_ID", register(newEmail()).userArray.userId);
		Utils.saveBooleanToPreferences("IS_LOCATED", true);
		if (place != null) {
			// place is "city,latitude,longitude"; each part is stored as the text it was split
			// from, so "30.046" is read back as that exact string.
			String[] p = place.split(",");
			Utils.saveDataToPreferences("CITY", p[0]);
			Utils.saveDataToPreferences("LATITUDE", p[1]);
			Utils.saveDataToPreferences("LONGITUDE", p[2]);
		}
		if (sensor) {
			// Without an orientation sensor the Compass tab is left out, as the last test shows.
			shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		}
		startAt(30.0460, 31.2628);
		SolveLorHomeActivity activity = openHome(navigationType).get();
		// Login opens home elsewhere, so the compass button is clicked and the main looper idled
		// to run the resulting fragment change.
		if (navigationType.equals("LOGIN")) {
			activity.findViewById(R.id.lin_compass).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	private static Fragment tab(int position) {
		// Returns whatever fragment the static adapter of the last opened CompassMainFragment
		// holds at that position.
		return CompassMainFragment.adapter.getItem(position);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void turnTo(Activity activity, float azimuth) {
		SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// Delivers one event, with the azimuth in values[0], to every listener registered for the
		// orientation sensor.
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(manager.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[]{azimuth, 0, 0}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	/** The rotation in degrees that the view's animation gives at its start (0) or its end (1). */
	private static float rotation(View view, int end) {
		Animation animation = view.getAnimation();
		// Sizes of 100 let the animation resolve its pivot, and a start time of 0 makes duration
		// the last frame and 0 the first.
		animation.initialize(100, 100, 100, 100);
		animation.setStartTime(0);
		Transformation transformation = new Transformation();
		animation.getTransformation(end * animation.getDuration(), transformation);
		float[] m = new float[9];
		transformation.getMatrix().getValues(m);
		// The matrix's first column holds the cosine and sine of the angle; e.g. -90 degrees gives
		// m[0]=0 and m[3]=-1, and atan2(-1, 0) is -90, rounded to a whole degree.
		return Math.round(Math.toDegrees(Math.atan2(m[3], m[0])));
	}

	private static ListView mosques() {
		return tab(1).getView().findViewById(R.id.list_view);
	}

	private static GoogleMap map() {
		// The callback writes into an array because an inner class can only capture final
		// variables; the result is null unless getMapAsync calls back before returning.
		final GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) tab(1).getChildFragmentManager().findFragmentById(R.id.map_view)).getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				map[0] = googleMap;
			}
		});
		return map[0];
	}

	@Test
	public void dialTurnsWithTheHeadingAndTheNeedlePointsToTheQibla() throws Exception {
		SolveLorHomeActivity activity = home("LOGIN", "Cairo,30.046,31.2628", true);
		View compass = tab(0).getView();
		View dial = compass.findViewById(R.id.imageViewCompass);
		View needle = compass.findViewById(R.id.img_niddle);
		// Before any sensor event the needle already shows the qibla bearing for the stored Cairo
		// place.
		assertEquals(136.24, needle.getRotation(), 0.05);

		turnTo(activity, 90.4f);
		// Each animation ends at minus the heading; rotation() rounds, so 90.4 reads as -90.
		assertEquals(-90, rotation(dial, 1), 0);
		assertEquals(-90, rotation(needle, 1), 0);
		turnTo(activity, 180);
		// The second animation starts where the first one ended and runs on to -180.
		assertEquals(-90, rotation(dial, 0), 0);
		assertEquals(-180, rotation(dial, 1), 0);
	}

	@Test
	public void headingComesFromTheQiblaService() throws Exception {
		home("LOGIN", "London,51.5074,-0.1278", true);
		final View compass = tab(0).getView();
		// The heading text is filled in asynchronously from the qibla service, so the test polls;
		// the bearing is also cached under COMPASS_DEGREE.
		assertTrue(idleUntil(() -> text(compass, R.id.tvHeading).equals("Qibla: 118.99 degrees")));
		assertEquals("118.99", Utils.getDataFromPreferences("COMPASS_DEGREE", ""));
	}

	@Test
	public void distanceToTheKaabaByUnit() throws Exception {
		SolveLorHomeActivity activity = home("LOGIN", "Cairo,30.046,31.2628", true);
		View compass = tab(0).getView();
		// The unit is picked up when a sensor event redraws the text, so each unit change is
		// followed by a turn.
		Utils.saveDataToPreferences("UNIT", "kms");
		turnTo(activity, 10);
		String km = text(compass, R.id.tv_distance);
		assertTrue(km, km.matches("Distance to Makkah: 12\\d\\d\\.\\d+ km"));
		Utils.saveDataToPreferences("UNIT", "miles");
		turnTo(activity, 20);
		double miles = Double.parseDouble(text(compass, R.id.tv_distance).replaceAll("[^0-9.]", ""));
		// Both texts are cut down to digits and dots; the miles value must equal the km value
		// times 0.62137, within 0.01.
		assertEquals(Double.parseDouble(km.replaceAll("[^0-9.]", "")) * 0.62137, miles, 0.01);
	}

	@Test
	@Config(shadows = CityGeocoder.class)
	public void changeCityStoresThePickedPlace() throws Exception {
		SolveLorHomeActivity activity = home("LOGIN", "London,51.5074,-0.1278", true);
		final View compass = tab(0).getView();
		compass.findViewById(R.id.btn_city).performClick();
		// The city button starts the place picker for a result; receiveResult hands back Makkah as
		// the picked place.
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, picker.getAction());
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PlaceAutocomplete.EXTRA_NAME, "Makkah")
				.putExtra(PlaceAutocomplete.EXTRA_LATITUDE, 21.3891).putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, 39.8579));
		assertTrue(idleUntil(() -> text(compass, R.id.tvHeading).equals("Qibla: 318.54 degrees")));
		assertEquals("Makkah", text(compass, R.id.btn_city));
		// The pick also stores the place's time zone, its coordinates as text and a PRAYER_ID, and
		// it turns automatic settings off.
		assertEquals("Asia/Riyadh", Utils.getDataFromPreferences("TIMEZONE", ""));
		assertEquals("21.3891", Utils.getDataFromPreferences("LATITUDE", ""));
		assertEquals("39.8579", Utils.getDataFromPreferences("LONGITUDE", ""));
		assertEquals("3", Utils.getDataFromPreferences("PRAYER_ID", ""));
		assertEquals("false", Utils.getDataFromPreferences("AUTOMATIC_SETTINGS", ""));
		assertEquals(QiblaDirectionCalculator.getQiblaDirectionFromNorth(21.3891, 39.8579), compass.findViewById(R.id.img_niddle).getRotation(), 0.01);
		// Changing the place starts the notification service.
		assertEquals(NotificationService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	/** The device's geocoder, noting whether the main thread waited on it (on a slow network the screen would freeze). */
	@Implements(Geocoder.class)
	public static class WatchedGeocoder extends CityGeocoder {
		static boolean onMainThread;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// The |= keeps the flag set once any call has run on the main thread; the field is
			// static so the test can reset it and read it.
			onMainThread |= Looper.myLooper() == Looper.getMainLooper();
			return super.getFromLocation(latitude, longitude, maxResults);
		}
	}

	@Test
	public void nearbyMosquesFillTheListAndTheMap() throws Exception {
		Utils.saveDataToPreferences("UNIT", "kms");
		SolveLorHomeActivity activity = home("MASJID_LOCATOR", "Cairo,30.046,31.2628", true);
		assertTrue(idleUntil(() -> mosques().getAdapter() != null));
		// Opening at MASJID_LOCATOR selects pager page 1.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		ListView list = mosques();
		assertEquals(2, list.getAdapter().getCount());
		// A null convertView makes the adapter build a fresh row.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Al-Azhar Mosque", text(row, R.id.tv_mosque));
		assertEquals("Al-Azhar Street, Cairo", text(row, R.id.tv_area));
		// The distance uses the km unit saved before home opened.
		assertEquals("0.03 km", text(row, R.id.tv_distance));
		GoogleMap map = map();
		assertEquals(2, map.getMarkers().size());
		assertEquals("Al-Hussein Mosque", map.getMarkers().get(1).getTitle());
		assertEquals(30.0478, map.getCameraPosition().target.latitude, 1e-9);
	}

	@Test
	@Config(shadows = WatchedGeocoder.class)
	public void noMosqueNearbyShowsTheMessageAndRefreshSearchesWhereTheDeviceIs() throws Exception {
		// Near London no mosque comes back, so the empty message and the refresh button appear.
		home("MASJID_LOCATOR", "London,51.5074,-0.1278", true);
		final View locator = tab(1).getView();
		assertTrue(idleUntil(() -> locator.findViewById(R.id.btn_refresh).getVisibility() == View.VISIBLE));
		assertEquals("No masjid found nearby", text(locator, R.id.tv_message));
		// Reset right before the click, so only the geocoder calls made by the refresh count.
		WatchedGeocoder.onMainThread = false;
		locator.findViewById(R.id.btn_refresh).performClick();
		assertTrue(idleUntil(() -> mosques().getAdapter() != null));
		// Refresh geocodes the device's Cairo fix off the main thread.
		assertFalse(WatchedGeocoder.onMainThread);
		assertEquals(View.GONE, locator.findViewById(R.id.tv_message).getVisibility());
		assertEquals("Al-Azhar Mosque", map().getMarkers().get(0).getTitle());
		// The geocoded city replaces both the stored city and home's static city label.
		assertEquals("Cairo", Utils.getDataFromPreferences("CITY", ""));
		assertEquals("Cairo", SolveLorHomeActivity.tvCity.getText().toString());
		assertEquals("2", Utils.getDataFromPreferences("PRAYER_ID", ""));
	}

	@Test
	public void movingTheMapSearchesAtItsCentre() throws Exception {
		home("MASJID_LOCATOR", "Cairo,30.046,31.2628", true);
		assertTrue(idleUntil(() -> mosques().getAdapter() != null));
		LatLng haram = new LatLng(21.4225, 39.8262);
		map().moveCamera(CameraUpdateFactory.newLatLngZoom(haram, 14));
		// A camera move made in code alone, with no touch, leaves the stored place as it was.
		assertEquals("30.046", Utils.getDataFromPreferences("LATITUDE", ""));

		// A touch-down on the overlay comes first, so the next camera move counts as the user's,
		// searches at the new centre and stores its latitude.
		tab(1).getView().findViewById(R.id.rel_main_layout_overlay).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		map().moveCamera(CameraUpdateFactory.newLatLngZoom(haram, 14));
		assertTrue(idleUntil(() -> text(mosques().getAdapter().getView(0, null, mosques()), R.id.tv_mosque).equals("Masjid al-Haram")));
		assertEquals("21.4225", Utils.getDataFromPreferences("LATITUDE", ""));
		assertEquals("Masjid al-Haram", map().getMarkers().get(0).getTitle());
	}

	@Test
	public void checkInAtAMosquePostsItsName() throws Exception {
		long now = System.currentTimeMillis();
		// Fajr half an hour ago and sunrise half an hour ahead (1800000 ms each) put now inside
		// the fajr time, so the check-in is filed under fajr.
		Utils.saveDataToPreferences("UPDATE_FAJR", String.valueOf(now - 1800000));
		Utils.saveDataToPreferences("UPDATE_SUNRISE", String.valueOf(now + 1800000));
		SolveLorHomeActivity activity = home("MASJID_LOCATOR", "Cairo,30.046,31.2628", true);
		assertTrue(idleUntil(() -> mosques().getAdapter() != null));
		// Clears earlier toasts so the wait below only ends on a toast raised after the click.
		ShadowToast.reset();
		mosques().getAdapter().getView(0, null, mosques()).findViewById(R.id.btn_check_in).performClick();
		activity.recreate(); // the phone turns before the reply, which reaches the detached fragment
		assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null));
		assertEquals("Checked in at the masjid", ShadowToast.getTextOfLatestToast());
		// The check-in is also saved in the local database under fajr.
		assertNotNull(DatabaseHandler.init(activity).getPrayerDetails("fajr"));
		// Fetches the server's prayer record for today's date in yyyy-MM-dd form and expects the
		// mosque's name in its JSON.
		String day = StandInServer.api("getPrayer", "userId", Utils.getDataFromPreferences("USER_ID", ""),
				"prayerDate", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(now)));
		assertTrue(day, day.contains("\"masjidName\":\"Al-Azhar Mosque\""));
	}

	@Test
	public void compassTabNeedsTheSensorAndOpensBeforeAPlaceIsStored() throws Exception {
		SolveLorHomeActivity activity = home("LOGIN", null, true);
		turnTo(activity, 45);
		// With no stored place the compass still turns with the sensor.
		assertEquals(-45, rotation(tab(0).getView().findViewById(R.id.imageViewCompass), 1), 0);

		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The sensor is removed before home opens again, so the adapter holds only the locator
		// tab.
		shadowOf(manager).removeSensor(manager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
		home("LOGIN", "Cairo,30.046,31.2628", false);
		assertEquals(1, CompassMainFragment.adapter.getCount());
		assertTrue(tab(0) instanceof MasjidLocatorFragment);
	}
}
