/*
 * Shows a compass tab with a dial that turns against the device heading and a needle set to the
 * qibla bearing, the distance to the Kaaba, and a city picker. Coordinates, city, timezone, unit
 * and the fetched qibla degree live in shared preferences, which lifecycle methods and async
 * callbacks read and write. Picking a city goes autocomplete → parent fragment result →
 * onActivityResult → timezone call → geocoding and saving → restarting notifications, refreshing
 * the degree, the needle and the widget. Sensor events drive the dial and needle animations
 * between onResume and onPause.
 */
package com.solvelor.Compass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.solvelor.AppWidget.MyWidgetProvider;
import com.solvelor.DatabaseUtils.DatabaseHandler;
import com.solvelor.Initialsetup.SplashScreenActivity;
import com.solvelor.Landing.TimeZoneApi;
import com.solvelor.Model.CompassDegreeResponse;
import com.solvelor.Model.TimeZoneResponse;
import com.solvelor.Service.AlarmStopper;
import com.solvelor.Service.NotificationService;
import com.solvelor.Service.ServiceTools;
import com.solvelor.WebService.CompassClient;
import com.solvelor.WebService.WebserviceBuilder;
import com.solvelor.Widget.Loading;
import com.solvelor.Widget.Logger;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Listens to the orientation sensor only while resumed; every sensor event re-animates both images
 * and recomputes the distance text.
 */
public class CompassFragment extends Fragment implements SensorEventListener {
    private static final String TAG = "CompassFragment";
    private ImageView imgCompassDial;
    private Activity mActivity;
    private ImageView imgNiddle;
    /**
     * Rotation last applied to the dial, stored as the negated heading, so each new animation
     * starts where the previous one ended.
     */
    private float currentDegree = 0f;
    private SensorManager mSensorManager;
    private TextView tvHeading;
    private TextView tvDistance;
    private Button btnCity;
    private String lat;
    private String lng;
    /**
     * The autocomplete intent is started from the parent fragment, so the result comes back here
     * only because the parent forwards it with this code.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 2;
    private ProgressBar mProgressBar;
    /**
     * Set true on attach and false on detach, so it tracks attachment rather than on-screen
     * visibility; async callbacks check it before touching views or preferences.
     */
    private boolean isFragmentVisible;
    /**
     * Qibla bearing from north in degrees, set by niddleDirection and used as the needle's base
     * rotation.
     */
    private double qiblaDegree;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.compass_compass, null);
        // Kept so the callbacks can use the activity's context and strings.
        mActivity = getActivity();
        initializeView(rootView);
        return rootView;
    }

    private void initializeView(View rootView) {
        btnCity = rootView.findViewById(R.id.btn_city);
        btnCity.setText(Utils.getDataFromPreferences("CITY", ""));
        imgCompassDial = rootView.findViewById(R.id.imageViewCompass);
        imgNiddle = rootView.findViewById(R.id.img_niddle);
        tvHeading = rootView.findViewById(R.id.tvHeading);
        tvDistance = rootView.findViewById(R.id.tv_distance);
        mProgressBar = rootView.findViewById(R.id.progress_bar);
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        lat = Utils.getDataFromPreferences("LATITUDE", "");
        lng = Utils.getDataFromPreferences("LONGITUDE", "");
        // The needle is positioned only when both saved coordinates are non-empty, so a first
        // launch with no saved location leaves it at its default rotation.
        if (!lat.isEmpty() && !lng.isEmpty()) {
            niddleDirection(Double.parseDouble(lat), Double.parseDouble(lng));
        }
        btnCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker needs the network, so offline taps only show a toast.
                if (Utils.isOnline(mActivity))
                    openAutocompleteActivity();
                else
                    Utils.showToast(mActivity, mActivity.getString(R.string.toast_offline));
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // for the system's orientation sensor registered listeners
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_NORMAL);
        // Preferences are re-read on every resume because the city and coordinates may have
        // changed in another screen or through the picker.
        btnCity.setText(Utils.getDataFromPreferences("CITY", ""));
        lat = Utils.getDataFromPreferences("LATITUDE", "");
        lng = Utils.getDataFromPreferences("LONGITUDE", "");
        // Refreshes the qibla degree for the saved city; the heading text updates when the request
        // returns.
        getCompassDegreeApiCall();
        if (!lat.isEmpty() && !lng.isEmpty()) {
            niddleDirection(Double.parseDouble(lat), Double.parseDouble(lng));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isFragmentVisible = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isFragmentVisible = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // to stop the listener and save battery
        mSensorManager.unregisterListener(this);
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Rounding to whole degrees keeps small jitter from restarting animations; for example
        // 123.6 becomes 124, so the dial animates from currentDegree to -124.
        float degree = Math.round(sensorEvent.values[0]);
        // The distance is recomputed on every sensor event, even though only the location feeds
        // it.
        setDistanceFromKaaba();
        RotateAnimation raDial = new RotateAnimation(currentDegree, -degree, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // The needle turns with the dial on top of its base rotation (the qibla bearing), so it
        // ends at the bearing less the heading, pointing toward the qibla.
        RotateAnimation raNiddle = new RotateAnimation(currentDegree, -degree, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        raDial.setDuration(210);
        raNiddle.setDuration(210);
        raDial.setFillAfter(true);
        raNiddle.setFillAfter(true);

        raNiddle.setRepeatCount(0);
        // This replaces the 210 ms set above, so the needle animates linearly over 30 seconds
        // while the dial takes 210 ms; each new sensor event starts a fresh animation from
        // currentDegree.
        raNiddle.setDuration(30000);
        raNiddle.setInterpolator(new LinearInterpolator());
        raNiddle.setFillEnabled(true);
        raNiddle.setFillAfter(true);

        imgCompassDial.startAnimation(raDial);
        imgNiddle.startAnimation(raNiddle);

        // Saved negated so the next event's start angle matches this one's end angle.
        currentDegree = -degree;
    }

    private void setDistanceFromKaaba() {
        Location kaaba = new Location("Kaaba");
        kaaba.setLatitude(21.450000);
        kaaba.setLongitude(39.823333);

        // Uses the static coordinates held by SplashScreenActivity, not the saved LATITUDE and
        // LONGITUDE preferences.
        Location currentLocation = new Location("My Location");
        currentLocation.setLatitude(SplashScreenActivity.lat);
        currentLocation.setLongitude(SplashScreenActivity.lng);
        // distanceTo returns metres; dividing by 1000 gives kilometres, and 0.62137 converts to
        // miles, for example 1000 km becomes 621.37 miles.
        double distannce = kaaba.distanceTo(currentLocation) / 1000;
        double distanceInMiles = 0.62137 * distannce;
        DecimalFormat form = (DecimalFormat)NumberFormat.getNumberInstance(new Locale("en", "UK"));
        // Formats with at most two decimals, for example 621.3714 shows as 621.37.
        form.applyPattern("#.##");
        // Only a UNIT of "kms", in any case, shows kilometres; any other value, including the
        // empty default, shows miles.
        if (Utils.getDataFromPreferences("UNIT", "").equalsIgnoreCase("kms"))
            tvDistance.setText(mActivity.getString(R.string.compass_distance) + " " + form.format(distannce) + " " + mActivity.getString(R.string.compass_km));
        else
            tvDistance.setText(mActivity.getString(R.string.compass_distance) + " " + form.format(distanceInMiles) + " " + mActivity.getString(R.string.compass_miles));
    }

    private void niddleDirection(double latitude, double longitude) {
        // Skipped when detached, since it sets view text and rotation and reads activity strings.
        if (isFragmentVisible) {
            double degree = Math.atan(Math.sin(longitude - -39.750000)
                    / (Math.cos(latitude) * Math.tan(21.450000) - Math.sin(latitude) * (Math.cos(longitude) - -39.750000)) * 180 / 3.14);

            // The bearing comes from QiblaDirectionCalculator with the saved LATITUDE and
            // LONGITUDE preferences; parseDouble throws if either is empty or not numeric.
            qiblaDegree = QiblaDirectionCalculator.getQiblaDirectionFromNorth(Double.parseDouble(Utils.getDataFromPreferences("LATITUDE", "")),Double.parseDouble(Utils.getDataFromPreferences("LONGITUDE", "")));

            // Shows the degree last stored by getCompassDegreeApiCall, which may be from the
            // previous city until the new request succeeds.
            tvHeading.setText(mActivity.getString(R.string.compass_heading) + " " + Utils.getDataFromPreferences("COMPASS_DEGREE", "") + " " + mActivity.getString(R.string.compass_degree));
            if (latitude < 0)
                latitude = -latitude;
            if (longitude < 0)
                longitude = -longitude;
            //my longitude and latitude
            double b = longitude * Math.PI / 180 - (-39.750000) * Math.PI / 180;
            double a = Math.PI * latitude / 180;
            double finalVal = Math.atan2(Math.sin(b), (Math.cos(a) * Math.tan(21.450000 * Math.PI / 180)) - (Math.sin(a) * Math.cos(b))) * (180 / Math.PI);
            Log.v("finalVal", finalVal + "");
            DecimalFormat form = (DecimalFormat)NumberFormat.getNumberInstance(new Locale("en", "UK"));
            form.applyPattern("#.##");
            Log.v("radiannnnnnn", degree + "");
            Log.v("degreeeeeeee", qiblaDegree + "");

            double longDiff1 = (float) (longitude - -39.750000);
            Math.atan2((float) (Math.sin(longDiff1) * Math.cos(latitude)),
                    (float) (Math.cos(21.450000) * Math.sin(latitude) - Math.sin(21.450000) * Math.cos(latitude) * Math.cos(longDiff1)));
            // Sets the needle's base rotation; the sensor animations in onSensorChanged turn it
            // relative to this angle.
            imgNiddle.setRotation((float) (qiblaDegree));

        }
    }

    private void openAutocompleteActivity() {
        try {
            // The autocomplete activity requires Google Play Services to be available. The intent
            // builder checks this and throws an exception if it is not the case.
            Intent intent = new PlaceAutocomplete.IntentBuilder
                    (PlaceAutocomplete.MODE_OVERLAY)
                    .build(mActivity);
            // Results go to the parent fragment, which passes them back to every child, this one
            // included.
            getParentFragment().startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play Services is either not installed or not up to date. Prompt
            // the user to correct the issue.
            GoogleApiAvailability.getInstance().getErrorDialog(mActivity, e.getConnectionStatusCode(),
                    0 /* requestCode */).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates that Google Play Services is not available and the problem is not easily
            // resolvable.
            String message = "Google Play Services is not available: " +
                    GoogleApiAvailability.getInstance().getErrorString(e.errorCode);
            Log.e("Tag", message);
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.errorLog("requestCode : " + requestCode);
        // Other request codes are ignored, since the parent forwards every result to every child.
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
            // A cancelled pick falls through both branches and changes nothing.
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(mActivity, data);
                Log.i("TAG", "Place Selected: " + place.getName());
                LatLng latlng = place.getLatLng();
                timeZoneApiCall(latlng.latitude, latlng.longitude);
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(mActivity, data);
                Log.e("TAG", "Error: Status = " + status.toString());
            }
        }
    }

    private void timeZoneApiCall(final double latitude, final double longitude) {
        String latLangStr = String.valueOf(latitude) + "," + String.valueOf(longitude);
        Loading.showLoading(mActivity, mActivity.getString(R.string.loading_msg));
        // Order matters on success: alarms are cancelled first, then getLocation saves the new
        // city and coordinates, and only then do the set-up calls read those preferences.
        TimeZoneApi.timeZoneApiCall(latLangStr, mActivity, new TimeZoneApi.TimeZoneApiListener() {
            @Override
            public void onTimeZoneUpdate(TimeZoneResponse response) {
                cancelAllNotificationAlarm();
                getLocation(latitude, longitude, response);
                callInitialSetUps(latitude, longitude);
                Loading.hideLoading();
            }

            @Override
            public void onTimeZoneFailed(RetrofitError error) {
                // On failure only the loading dialog is hidden; the saved location stays as it
                // was.
                Loading.hideLoading();
            }
        });
    }

    /**
     * Restarts notifications, re-fetches the qibla degree for the newly saved CITY, repositions
     * the needle and refreshes the widget.
     */
    private void callInitialSetUps(double latitude, double longitude) {
        startNotificationService();
        getCompassDegreeApiCall();
        niddleDirection(latitude, longitude);
        MyWidgetProvider.updateWidget(mActivity);
    }

    private void startNotificationService() {
        Intent prayerNotification = new Intent(mActivity, NotificationService.class);
        mActivity.startService(prayerNotification);
    }

    private void cancelAllNotificationAlarm() {
        // The service is stopped only if it is running; the widget update and alarm cancelling
        // always happen.
        if (ServiceTools.isServiceRunning(NotificationService.class.getName())) {
            Intent prayerNotification = new Intent(mActivity, NotificationService.class);
            mActivity.stopService(prayerNotification);
        }
        MyWidgetProvider.updateWidget(mActivity);
        AlarmStopper.cancelAllPrayerAlarms(mActivity);
    }

    /**
     * Geocoder.getFromLocation blocks until it answers. The saved coordinates are the geocoded
     * address's, not the picked place's. With no address or an IOException nothing is saved, but
     * the callers still run with the previous stored location; an IOException is told in a toast.
     */
    private void getLocation(double latitude, double longitude, TimeZoneResponse response) {
        Geocoder geocoder = new Geocoder(mActivity, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            String latitudeStr = String.valueOf(latitude);
            if (addresses != null && addresses.size() > 0) {
                String addressStr = addresses.get(0).getAddressLine(0);
                String cityStr = addresses.get(0).getLocality();
                // For state, if we required
                String area = addresses.get(0).getAdminArea();
                // For country name
                String countryName = addresses.get(0).getCountryName();
                // For Country Postal Code
                String postalCode = addresses.get(0).getPostalCode();
                // For Address
                String featureName = addresses.get(0).getFeatureName();
                String countryCode = addresses.get(0).getCountryCode();
                double latitudeFetch = addresses.get(0).getLatitude();
                double longitudeFetch = addresses.get(0).getLongitude();
                Logger.errorLog(addressStr + "\n" + cityStr + "\n" + countryName + "\n" + countryCode);
                btnCity.setText(cityStr);
                // The timezone from the API is saved together with the geocoded coordinates, so
                // the stored values change together.
                Utils.saveDataToPreferences("TIMEZONE", response.timeZoneId);
                Utils.saveDataToPreferences("LATITUDE", String.valueOf(latitudeFetch));
                Utils.saveDataToPreferences("LONGITUDE", String.valueOf(longitudeFetch));
                Utils.saveDataToPreferences("CITY", cityStr);
                // The country code selects the prayer method from the database; a code with no row
                // yields "" and so falls back to PRAYER_ID "0".
                changePrayerMethod(getMethodForCountryCode(countryCode));
            }
        } catch (IOException e) {
            e.printStackTrace();
            Utils.showToast(mActivity, mActivity.getString(R.string.server_error));
        }
    }

    /**
     * Returns the "prayer" column of the first matching row, or "" when the cursor is null or
     * empty; the cursor is closed in both non-null cases.
     */
    private String getMethodForCountryCode(String countryCode) {
        String method = "";
        DatabaseHandler databaseHandler = DatabaseHandler.init(mActivity);
        Cursor method_cursor = databaseHandler.getMethodFromCountryCode(countryCode);
        if (method_cursor != null) {
            if (method_cursor.moveToFirst()) {
                method = method_cursor.getString(method_cursor.getColumnIndex("prayer"));
            }
            method_cursor.close();
        }
        return method;
    }

    /**
     * Choosing a method from the location turns automatic settings off.
     */
    private void changePrayerMethod(String methodType) {
        Utils.saveDataToPreferences("AUTOMATIC_SETTINGS", "false");
        // Matching ignores case, so "isna" saves PRAYER_ID "1"; any unlisted value, including "",
        // saves "0", the same as MWL.
        if (methodType.equalsIgnoreCase("Karachi"))
            Utils.saveDataToPreferences("PRAYER_ID", "4");
        else if (methodType.equalsIgnoreCase("MWL"))
            Utils.saveDataToPreferences("PRAYER_ID", "0");
        else if (methodType.equalsIgnoreCase("Eqypt"))
            Utils.saveDataToPreferences("PRAYER_ID", "2");
        else if (methodType.equalsIgnoreCase("Makkah"))
            Utils.saveDataToPreferences("PRAYER_ID", "3");
        else if (methodType.equalsIgnoreCase("ISNA"))
            Utils.saveDataToPreferences("PRAYER_ID", "1");
        else if (methodType.equalsIgnoreCase("Tehran"))
            Utils.saveDataToPreferences("PRAYER_ID", "5");
        else
            Utils.saveDataToPreferences("PRAYER_ID", "0");
    }

    private void getCompassDegreeApiCall() {
        // The progress bar is hidden here and in both callbacks, so it never shows during this
        // request.
        mProgressBar.setVisibility(View.GONE);
        WebserviceBuilder.InitialSetUp initialSetUp = CompassClient.getInstance().getClient(mActivity,
                WebserviceBuilder.InitialSetUp.class);
        // The request path is the saved city plus ".json", for example "Paris" becomes
        // "Paris.json"; an empty city requests ".json".
        initialSetUp.getCompassDegree(Utils.getDataFromPreferences("CITY", "") + ".json",
                new Callback<CompassDegreeResponse>() {
                    @Override
                    public void success(CompassDegreeResponse object, Response response) {
                        mProgressBar.setVisibility(View.GONE);
                        // Only a body whose status_description equals "Success.", ignoring case,
                        // updates anything; other answers are dropped silently.
                        if (object != null && object.status_description.equalsIgnoreCase("Success.")) {
                            // The response may arrive after detach, so the degree is saved and
                            // shown only while attached.
                            if (isFragmentVisible) {
                                Utils.saveDataToPreferences("COMPASS_DEGREE", object.qibla_direction);
                                tvHeading.setText(mActivity.getString(R.string.compass_heading) + " " + object.qibla_direction + " " + mActivity.getString(R.string.compass_degree));
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
    }
}
