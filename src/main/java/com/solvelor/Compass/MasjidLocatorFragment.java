/*
 * Shows mosques near a saved or looked-up location in a list and as markers on a Google map, and
 * records a prayer check-in. onResume reads the LATITUDE/LONGITUDE preferences and calls
 * nearByMosquesApiCall. Its callback stores the result in mosquesList and fills the list, then
 * getMapAsync leads to onMapReady, which places the markers. Dragging the map by touch sets
 * mapMoveFlag, and the next camera change runs a new search at the map centre. The refresh button
 * geocodes the splash screen's coordinates on a worker thread, then updates the search, the saved
 * city and the prayer method. buttonCheckIn matches the current time to a stored prayer window,
 * posts it to the server, and keeps it locally only when the server accepts it.
 */
package com.solvelor.Compass;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solvelor.Adapter.MasjidLocatorAdapter;
import com.solvelor.DatabaseUtils.DatabaseHandler;
import com.solvelor.DatabaseUtils.PrayerDetails;
import com.solvelor.Initialsetup.SplashScreenActivity;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.MenuItems.HelpActivity;
import com.solvelor.Model.AddPrayersResponse;
import com.solvelor.Model.NearByMosques;
import com.solvelor.Service.AlarmStopper;
import com.solvelor.Timing.DateFormatter;
import com.solvelor.WebService.GoogleClient;
import com.solvelor.WebService.ServiceClient;
import com.solvelor.WebService.WebserviceBuilder;
import com.solvelor.Widget.Logger;
import com.solvelor.Widget.Utils;
import com.solvelor.app.PrayerUtils;
import com.solvelor.app.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MasjidLocatorFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Cached in onCreateView and used by every callback for context, strings, toasts and
     * preferences.
     */
    private Activity mActivity;
    private SupportMapFragment mapFragment;
    private ListView listView;
    /**
     * The last search result. onMapReady reads it to draw markers, so it must be set before
     * getMapAsync is called.
     */
    private NearByMosques mosquesList;
    private TextView tvEmptyList;
    private ProgressBar mProgressBar;
    private RelativeLayout relMainLayout;
    private TextView tvMessage;
    private Button btnRefresh;
    private DatabaseHandler databaseHandler;
    /**
     * Status text a search returns when it finds nothing. It is compared case-insensitively.
     */
    private static final String ZERO_RESULT = "ZERO_RESULTS";
    /**
     * True from onAttach to onDetach. It tracks attachment, not whether the screen is on view, and
     * guards the asynchronous callbacks.
     */
    private boolean isFragmentVisible;
    /**
     * Set by any touch on the overlay and cleared by the camera-change listener after one search.
     * Camera moves made by code alone therefore never start a search.
     */
    private boolean mapMoveFlag;
    /**
     * Written at the start of buttonCheckIn and read only within that call.
     */
    private long currentTime;

    //////////////// LifeCycle And Data Methods //////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.compass_masjid_locator, null);
        // Must be set before initializeView, since DatabaseHandler.init receives it.
        mActivity = getActivity();
        initializeView(rootView);
        return rootView;
    }


    private void initializeView(View rootView) {
        databaseHandler = DatabaseHandler.init(mActivity);
        // The map is a fragment nested in this layout, so it is looked up through the child
        // fragment manager rather than with findViewById.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_view);
        listView = rootView.findViewById(R.id.list_view);
        tvEmptyList = rootView.findViewById(R.id.tv_empty_list);
        relMainLayout = rootView.findViewById(R.id.rel_main_layout);
        tvMessage = rootView.findViewById(R.id.tv_message);
        mProgressBar = rootView.findViewById(R.id.progress_bar);
        btnRefresh = rootView.findViewById(R.id.btn_refresh);
        ImageView imgInfo = rootView.findViewById(R.id.img_info);
        RelativeLayout relOverlayLayout = rootView.findViewById(R.id.rel_main_layout_overlay);

        // The overlay only records that the user touched the map. Returning false leaves the touch
        // unconsumed, so the map underneath still pans and zooms.
        relOverlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                mapMoveFlag = true;
                return false;
            }
        });

        imgInfo.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        // Both buttons use this fragment as their listener, so the view id decides the action.
        switch (view.getId()) {

            case R.id.btn_refresh:
                if (Utils.isOnline(mActivity)) {
                    // Refresh geocodes the coordinates held by SplashScreenActivity, not the
                    // LATITUDE/LONGITUDE preferences that onResume uses. The geocoder may wait on
                    // the network, so it runs off the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getLocation(SplashScreenActivity.lat, SplashScreenActivity.lng);
                        }
                    }).start();
                } else
                    Utils.showToast(mActivity, mActivity.getString(R.string.toast_offline));
                break;

            case R.id.img_info:
                Intent intent = new Intent(mActivity, HelpActivity.class);
                // Identifies this screen to HelpActivity under the key NAVIGATION_TYPE.
                intent.putExtra("NAVIGATION_TYPE", "MASJID_LOCATOR");
                mActivity.startActivity(intent);
                break;
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the screen reloads the mosques for the last saved
        // point. Offline, only the message is shown, and the refresh button keeps whatever
        // visibility it had.
        if (Utils.isOnline(mActivity)) {
            relMainLayout.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            btnRefresh.setVisibility(View.GONE);
            String latitude = Utils.getDataFromPreferences("LATITUDE", "");
            String longitude = Utils.getDataFromPreferences("LONGITUDE", "");
            nearByMosquesApiCall(latitude, longitude, "HOME");
        } else {
            tvMessage.setVisibility(View.VISIBLE);
            relMainLayout.setVisibility(View.GONE);
            tvMessage.setText("No Internet Connection");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here rather than in onResume so callbacks arriving before the first resume are still
        // accepted.
        isFragmentVisible = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isFragmentVisible = false;
    }

    ///////////////////// Implemented Methods //////////////////////////////


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // getMapAsync delivers the map later, possibly after detach; in that case nothing is
        // drawn.
        if (isFragmentVisible) {
            // Clearing first makes each result set replace the previous markers. A stored empty
            // result therefore leaves an empty map.
            googleMap.clear();
            if (mosquesList != null && mosquesList.results.size() > 0) {

                for (int i = 0; i < mosquesList.results.size(); i++) {
                    LatLng latLng = new LatLng(Double.valueOf(mosquesList.results.get(i).geometry.location.lat), Double.valueOf(mosquesList.results.get(i).geometry.location.lng));
                    googleMap.addMarker(new MarkerOptions().position(latLng)
                            .title(mosquesList.results.get(i).name)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
                    // Only the last result centres the camera, at zoom 14. With five results, the
                    // camera lands on results.get(4). This move does not start a search, because
                    // mapMoveFlag is false unless the user touched the map.
                    if (i == mosquesList.results.size() - 1) {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
                    }

                    // The my-location layer needs the fine-location permission, so it is enabled
                    // only when that permission is already granted. Nothing here asks for it.
                    if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        googleMap.setMyLocationEnabled(true);
                    }

                    // The map holds a single camera-change listener, so each pass through the loop
                    // replaces the previous one and only the last stays. They all behave the same.
                    googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition cameraPosition) {

                            LatLng target = googleMap.getCameraPosition().target;
                            double latitude = target.latitude;
                            double longitude = target.longitude;
                            Logger.errorLog(latitude + "\n" + longitude);

                            // Reload nearby mosques only when the user moved the map by touch
                            if (mapMoveFlag) {
                                // NORMAL keeps the map on screen while loading. If nothing is
                                // found, the markers are cleared and an empty label is shown
                                // instead of the full-screen message.
                                nearByMosquesApiCall(String.valueOf(latitude), String.valueOf(longitude), "NORMAL");
                                // Cleared after the call, so one touch produces at most one
                                // search, at the first camera change that follows it.
                                mapMoveFlag = false;
                            }
                        }
                    });
                }
            }
        }
    }

    /////////////////////////// Local Methods //////////////////////////

    private void nearByMosquesApiCall(String latitude, String longitude, final String type) {

        // Saved before the request, so the next onResume searches the last point asked for,
        // including a point the map was dragged to.
        Utils.saveDataToPreferences("LATITUDE", latitude + "");
        Utils.saveDataToPreferences("LONGITUDE", longitude + "");
        // Sent as text joined by a comma. For example, 21.4 and 39.8 become "21.4,39.8".
        String location = latitude + "," + longitude;
        String types = getResources().getString(R.string.places_types);
        String key = getResources().getString(R.string.places_api_key);

        // A HOME load hides the whole layout, so only the progress bar shows until the callback
        // makes the layout visible again.
        if (type.equalsIgnoreCase("HOME")) {
            relMainLayout.setVisibility(View.GONE);
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // The radius is sent as the text "300". The types and key come from string resources, and
        // the fourth argument is an empty string.
        GoogleClient.getInstance().getClient(mActivity, WebserviceBuilder.InitialSetUp.class).getNearByMosquesList(location, String.valueOf(300), types, "", key, new Callback<NearByMosques>() {
            @Override
            public void success(NearByMosques nearByMosques, Response response) {
                // The reply can arrive after the user has left the screen. isAdded guards
                // getString and the view updates against a detached fragment.
                if (isFragmentVisible && isAdded()) {

                    relMainLayout.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    if (nearByMosques != null) {

                        // Any status other than ZERO_RESULTS takes this branch. setDataToListView
                        // acts only on OK, so other statuses leave the previous adapter and
                        // markers in place.
                        if (!nearByMosques.status.equalsIgnoreCase(ZERO_RESULT)) {
                            tvEmptyList.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            mosquesList = nearByMosques;
                            setDataToListView(nearByMosques);
                        } else {
                            // With nothing found on a HOME load, a full-screen message and the
                            // refresh button replace the map. The user can then retry from the
                            // splash screen's coordinates.
                            if (type.equalsIgnoreCase("HOME")) {
                                relMainLayout.setVisibility(View.GONE);
                                mProgressBar.setVisibility(View.GONE);
                                tvMessage.setText(mActivity.getString(R.string.compass_no_mosque));
                                tvMessage.setVisibility(View.VISIBLE);
                                btnRefresh.setVisibility(View.VISIBLE);
                            } else {
                                // The empty result is stored so that onMapReady clears the old
                                // markers and skips the loop.
                                mosquesList = nearByMosques;
                                mapFragment.getMapAsync(MasjidLocatorFragment.this);
                                listView.setVisibility(View.INVISIBLE);
                                tvEmptyList.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Restores the layout and hides the spinner whatever the mode, then shows the
                // error's text form as a toast.
                relMainLayout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                Utils.showToast(mActivity, "" + error);
            }
        });

    }

    private void setDataToListView(NearByMosques nearByMosques) {

        // Compared case-insensitively, so "OK" matches. The map is refreshed only after
        // mosquesList has been set by the caller.
        if (nearByMosques.status.equalsIgnoreCase("Ok")) {
            if (isFragmentVisible) {
                // The adapter receives this fragment as well as the activity and the result list.
                MasjidLocatorAdapter adapter = new MasjidLocatorAdapter(this, mActivity, nearByMosques.results);
                listView.setAdapter(adapter);
                mapFragment.getMapAsync(this);
            }
        }
    }

    /**
     * Runs on the refresh thread because getFromLocation blocks. At most one address is requested.
     */
    private void getLocation(double latitude, double longitude) {

        Geocoder geocoder = new Geocoder(mActivity, Locale.getDefault());

        try {
            // An IOException here, such as from an unavailable geocoding service, is only printed.
            // The screen then stays as it was, with the refresh button still visible.
            final List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

            String latitudes = String.valueOf(latitude);

            // Runs off the UI thread (see onClick), so the result is shown on it, and only while
            // the fragment is attached.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty or null address list does nothing. Checking isAdded here covers a
                    // detach that happened while the geocoder was waiting.
                    if (isFragmentVisible && isAdded() && addresses != null && addresses.size() > 0) {
                        String address = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        String postalCode = addresses.get(0).getPostalCode();
                        String knownName = addresses.get(0).getFeatureName();
                        String countryCode = addresses.get(0).getCountryCode();
                        // The search and the saved coordinates use the address's own position, not
                        // the coordinates passed in.
                        double lati = addresses.get(0).getLatitude();
                        double lngi = addresses.get(0).getLongitude();

                        Logger.errorLog(address + "\n" + city + "\n" + country + "\n" + countryCode);

                        relMainLayout.setVisibility(View.VISIBLE);
                        tvMessage.setVisibility(View.GONE);
                        btnRefresh.setVisibility(View.GONE);
                        // The search already saves these coordinates as its first step. The writes
                        // below store the same values again.
                        nearByMosquesApiCall(String.valueOf(lati), String.valueOf(lngi), "HOME");

                        Utils.saveDataToPreferences("LATITUDE", String.valueOf(lati));
                        Utils.saveDataToPreferences("LONGITUDE", String.valueOf(lngi));
                        // The city is kept in preferences and also shown straight away in the home
                        // activity's static city label.
                        Utils.saveDataToPreferences("CITY", city);
                        SolveLorHomeActivity.tvCity.setText(city);

                        // Country code, then a method name from the database, then a PRAYER_ID
                        // preference. With no database row, the empty name falls through to "0".
                        changePrayerMethod(getMethodForCountryCode(countryCode));

                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the "prayer" column of the first matching row, or an empty string when there is no
     * cursor or no row. The cursor is closed once read.
     */
    private String getMethodForCountryCode(String countryCode) {

        String method = "";
        Cursor cursor = databaseHandler.getMethodFromCountryCode(countryCode);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                method = cursor.getString(cursor.getColumnIndex("prayer"));
            }
            cursor.close();
        }
        return method;
    }


    private void changePrayerMethod(String methodType) {

        // Written before the method is chosen, and every branch then sets PRAYER_ID. Names match
        // case-insensitively and must match the stored text exactly as spelled, so "MAKKAH" gives
        // "3" and an unknown name gives "0", the same as MWL.
        Utils.saveDataToPreferences("AUTOMATIC_SETTINGS", "false");
        if (methodType.equalsIgnoreCase("Karachi")) {
            Utils.saveDataToPreferences("PRAYER_ID", "4");
        } else if (methodType.equalsIgnoreCase("MWL")) {
            Utils.saveDataToPreferences("PRAYER_ID", "0");
        } else if (methodType.equalsIgnoreCase("Eqypt")) {
            Utils.saveDataToPreferences("PRAYER_ID", "2");
        } else if (methodType.equalsIgnoreCase("Makkah")) {
            Utils.saveDataToPreferences("PRAYER_ID", "3");
        } else if (methodType.equalsIgnoreCase("ISNA")) {
            Utils.saveDataToPreferences("PRAYER_ID", "1");
        } else if (methodType.equalsIgnoreCase("Tehran")) {
            Utils.saveDataToPreferences("PRAYER_ID", "5");
        } else {
            Utils.saveDataToPreferences("PRAYER_ID", "0");
        }
    }


    ////////////////////////////// Server Data Opertions /////////////////////////////////////


    public void buttonCheckIn(String address) {

        // Prayer boundaries are epoch milliseconds stored as text. A missing one defaults to 0,
        // while non-numeric text makes Long.parseLong throw.
        currentTime = System.currentTimeMillis();
        long fajr = Long.parseLong(Utils.getDataFromPreferences("UPDATE_FAJR", "0"));
        long sunrise = Long.parseLong(Utils.getDataFromPreferences("UPDATE_SUNRISE", "0"));
        long duhur = Long.parseLong(Utils.getDataFromPreferences("UPDATE_DUHUR", "0"));
        long asr = Long.parseLong(Utils.getDataFromPreferences("UPDATE_ASR", "0"));
        long maghrib = Long.parseLong(Utils.getDataFromPreferences("UPDATE_MAGHRIB", "0"));
        long isha = Long.parseLong(Utils.getDataFromPreferences("UPDATE_ISHA", "0"));
        long midnight = Long.parseLong(Utils.getDataFromPreferences("UPDATE_MIDNIGHT", "0"));

        String fajrTime = DateFormatter.getTimeFromMilliseconds(fajr);
        String sunriseTime = DateFormatter.getTimeFromMilliseconds(sunrise);
        String duhurTime = DateFormatter.getTimeFromMilliseconds(duhur);
        String asrTime = DateFormatter.getTimeFromMilliseconds(asr);
        String maghribTime = DateFormatter.getTimeFromMilliseconds(maghrib);
        String ishaTime = DateFormatter.getTimeFromMilliseconds(isha);
        String midnightTime = DateFormatter.getTimeFromMilliseconds(midnight);


        Logger.errorLog(fajrTime + "\n" + sunriseTime + "\n" + duhurTime + "\n" + asrTime + "\n" + maghribTime + "\n" + ishaTime);

        // In sick-time mode no check-in is attempted at all.
        if (!Utils.getDataFromPreferences("SICK_TIME_MODE", "N").equalsIgnoreCase("Y")) {

            String timeStamp = DateFormatter.getTimeFromMilliseconds(currentTime);

            // Each window is strict: it opens after the prayer's start and closes before the next
            // boundary. With fajr at 05:00, sunrise at 06:15 and the time now 05:30, the fajr
            // branch runs with the sunrise text as end time. A time equal to a boundary, or
            // between sunrise and duhur, matches no branch, and nothing is sent.
            if (currentTime > fajr && currentTime < sunrise) {
                // The snooze alarm is cancelled before the request, whatever the server later
                // answers.
                AlarmStopper.cancelSnoozeAlarm(mActivity);
                // The local record is built now but saved only if the server returns code 200. Its
                // score comes from this window's start and end.
                addPrayedApiCall("fajr", getDate(), fajrTime, timeStamp, sunriseTime, address, new PrayerDetails
                        (Utils.getDataFromPreferences("USER_ID", ""),
                                "fajr", getDate(), fajrTime, timeStamp, sunriseTime,
                                PrayerUtils.getScoreFromCalculations(fajr, sunrise, "fajr", true),
                                "Y", "ONLINE", getTimeStamp(System.currentTimeMillis())));
            } else if (currentTime > duhur && currentTime < asr) {

                AlarmStopper.cancelSnoozeAlarm(mActivity);
                addPrayedApiCall("duhur", getDate(), duhurTime, timeStamp, asrTime, address, new PrayerDetails
                        (Utils.getDataFromPreferences("USER_ID", ""),
                                "duhur", getDate(), duhurTime, timeStamp, asrTime,
                                PrayerUtils.getScoreFromCalculations(duhur, asr, "duhur", true),
                                "Y", "ONLINE", getTimeStamp(System.currentTimeMillis())));
            } else if (currentTime > asr && currentTime < maghrib) {

                AlarmStopper.cancelSnoozeAlarm(mActivity);
                addPrayedApiCall("asr", getDate(), asrTime, timeStamp, maghribTime, address, new PrayerDetails
                        (Utils.getDataFromPreferences("USER_ID", ""),
                                "asr", getDate(), asrTime, timeStamp, maghribTime,
                                PrayerUtils.getScoreFromCalculations(asr, maghrib, "asr", true),
                                "Y", "ONLINE", getTimeStamp(System.currentTimeMillis())));
            } else if (currentTime > maghrib && currentTime < isha) {

                AlarmStopper.cancelSnoozeAlarm(mActivity);
                addPrayedApiCall("maghrib", getDate(), maghribTime, timeStamp, ishaTime, address, new PrayerDetails
                        (Utils.getDataFromPreferences("USER_ID", ""),
                                "maghrib", getDate(), maghribTime, timeStamp, ishaTime,
                                PrayerUtils.getScoreFromCalculations(maghrib, isha, "maghrib", true),
                                "Y", "ONLINE", getTimeStamp(System.currentTimeMillis())));
            } else if (currentTime > isha && currentTime < midnight) {

                AlarmStopper.cancelSnoozeAlarm(mActivity);
                addPrayedApiCall("isha", getDate(), ishaTime, timeStamp, midnightTime, address, new PrayerDetails
                        (Utils.getDataFromPreferences("USER_ID", ""),
                                "isha", getDate(), ishaTime, timeStamp, midnightTime,
                                PrayerUtils.getScoreFromCalculations(isha, midnight, "isha", true),
                                "Y", "ONLINE", getTimeStamp(System.currentTimeMillis())));
            }
        }

    }

    private void addPrayedApiCall(String prayerName, String date, String startTime, String nowTime, String endTime, final String place, final PrayerDetails prayerDetails) {

        // Spinner shown for the request. The place argument is sent with the user id and the fixed
        // flag "Y".
        mProgressBar.setVisibility(View.VISIBLE);
        ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.InitialSetUp.class).addPrayer(Utils.getDataFromPreferences("USER_ID", ""),
                prayerName, date, startTime, nowTime, endTime, "Y", place, new Callback<AddPrayersResponse>() {
                    @Override
                    public void success(AddPrayersResponse addPrayersResponse, Response response) {
                        mProgressBar.setVisibility(View.GONE);
                        if (addPrayersResponse != null) {
                            setDataToView(addPrayersResponse, prayerDetails);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mProgressBar.setVisibility(View.GONE);
                        Utils.showToast(mActivity, error.getMessage() + "");
                    }
                });

    }

    private void setDataToView(AddPrayersResponse addPrayersResponse, PrayerDetails prayerDetails) {

        // The code arrives as text and must be numeric, because Integer.valueOf throws otherwise.
        // Only 200 stores the prayer in the local database; any other code shows the server's
        // message.
        if (Integer.valueOf(addPrayersResponse.code) == 200) {
            databaseHandler.addPrayerToDataBase(prayerDetails);
            Utils.showToast(mActivity, mActivity.getString(R.string.check_in));
        } else {
            Utils.showToast(mActivity, addPrayersResponse.message + "");
        }
    }


    public static String getTimeStamp(long timeInMillis) {
        // Fixed English locale and 24-hour hours, so 3 pm prints as 15 and digits do not follow
        // the device language. The default time zone applies.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
        return (sdf.format(new Date(timeInMillis)));
    }


    //// Get Date Current //////////////////
    private String getDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months count from zero, hence the +1. Month index 2 and day 7 produce the
        // "yyyy-03-07" form.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return year + "-" + String.format(Locale.ENGLISH, "%02d", month) + "-" +
                String.format(Locale.ENGLISH, "%02d", day);
    }

}
