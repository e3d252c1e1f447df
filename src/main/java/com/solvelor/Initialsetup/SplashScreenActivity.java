/*
 * Startup screen that prepares the local database, tries to get a device location through Google
 * Play services, and then opens either the login or the home screen. onCreate builds the location
 * request and client and starts a settings check. onStart then either asks for the fine-location
 * permission or connects the client. onConnected reads the last known location and starts updates.
 * The first location update, and each failure path (permission denied, settings that cannot be
 * fixed, connection failure, settings dialog cancelled), ends in callHandler. The coordinates are
 * kept in the public static lat/lng fields so other screens can read them.
 */
package com.solvelor.Initialsetup;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Places;
import com.solvelor.DatabaseUtils.DatabaseHandler;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Widget.Utils;
import com.solvelor.app.Foreground;
import com.solvelor.app.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class SplashScreenActivity extends Activity implements LocationListener, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
    /**
     * Delay in milliseconds between callHandler being called and the next screen being opened.
     */
    private static int SPLASH_TIME_OUT = 300;
    private Activity mActivity;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Written from the last known location and from every update. They stay 0.0 until a fix
     * arrives and keep their last value after this activity ends.
     */
    public static double lat;
    public static double lng;
    private LocationRequest mLocationRequest;
    /**
     * Filled by createLocationRequest. It must be set before onCreate calls mBuilder.build() for
     * the settings check, or that call throws a NullPointerException.
     */
    private LocationSettingsRequest.Builder mBuilder;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_FOR_LOCATION = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendBroadcast(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        // setStatusBarColor only exists from Lollipop on. The FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // flag is needed for the window to paint the status bar in that colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.
                    FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_faint));
        }
        setContentView(R.layout.initial_splash_screen);
        mActivity = this;
        // The handler is initialised before the copy below. A failing copy is only printed, so
        // startup goes on either way.
        DatabaseHandler.init(this);
        try {
            DatabaseHandler.copyDatabaseToSdCard(SplashScreenActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DatabaseHandler.databaseExists();
        // Must run before the settings check below, which reads mBuilder and the request it wraps.
        createLocationRequest();
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addApi(Places.GEO_DATA_API)
                .addApi(LocationServices.API)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .build();

        // The check is issued before connect() is called in onStart. In the SUCCESS case updates
        // start here only if the client has already connected; otherwise onConnected starts them.
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,
                        mBuilder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can
                        // initialize location
                        // requests here.
                        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                            startLocationUpdates();
                        }
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be
                        // fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling
                            // startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(mActivity, 1000);
                        } catch (IntentSender.SendIntentException e) {
                            // No dialog: go on without a location.
                            callHandler();
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have
                        // no way to fix the
                        // settings so we won't show the dialog: go on without a location.
                        callHandler();
                        break;
                }
            }
        });
        Utils.getNewTimeStamp(mActivity);
    }

    /**
     * Posts one navigation step to run after SPLASH_TIME_OUT ms on the current thread's looper. If
     * the stored LANGUAGE equals the Arabic string, the locale becomes "ar"; any other value,
     * including the English default, gives "en". An empty USER_ID opens LoginActivity; otherwise
     * it opens the home screen. finish() removes the splash from the back stack.
     */
    private void callHandler() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Utils.getDataFromPreferences("LANGUAGE", getString(R.string.english)).equalsIgnoreCase(getResources().
                        getString(R.string.arabic))) {
                    setLanguageLocale("ar");
                } else {
                    setLanguageLocale("en");
                }

                if (Utils.getDataFromPreferences("USER_ID", "").isEmpty()) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mActivity, SolveLorHomeActivity.class);
                    // Tells the home screen it was reached through the login path.
                    intent.putExtra("NAVIGATION_TYPE", "LOGIN");
                    startActivity(intent);
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Asks for high-accuracy fixes every 1000 ms, with 1000 ms as the fastest rate as well.
     * setAlwaysShow(true) makes the settings check offer the resolution dialog whenever settings
     * are not met.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mBuilder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        mBuilder.setAlwaysShow(true);

    }

    /**
     * Runs each time the activity becomes visible, including after the permission or settings
     * dialog closes, so the permission check and the connect are repeated.
     */
    @Override
    public void onStart() {
        super.onStart();
        showPermissionDialog();
    }

    /**
     * Three outcomes. If the permission is missing and no rationale is due, it is requested and
     * the answer arrives in onRequestPermissionsResult. If it is missing and a rationale is due
     * (it was denied before), the app goes on without a location. If it is granted, the client
     * connects and onConnected follows.
     */
    private void showPermissionDialog() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?

            if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_FOR_LOCATION);

                // MY_PERMISSIONS_REQUEST_FOR_LOCATION is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            } else {
                callHandler();
            }
        } else {
            if (mGoogleApiClient != null)
                mGoogleApiClient.connect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the location request code is handled; any other code is ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_FOR_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    if (mGoogleApiClient != null)
                        mGoogleApiClient.connect();


                } else {
                    callHandler();
                }
                return;
            }

        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A Play services connection failure is not retried; startup goes on without a location.
        callHandler();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // If both fine and coarse permissions are missing, it returns here. In that case lat/lng
        // are not touched and callHandler is not called from this method.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The last known location can be null, for example when there has been no recent fix.
            // lat/lng then keep their previous values until the first update.
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            }
            startLocationUpdates();
        }
    }

    /**
     * Guarded on a connected client and a built request. If the permission was revoked in the
     * meantime, the SecurityException is only logged.
     */
    private void startLocationUpdates() {
        if (mGoogleApiClient != null && mLocationRequest != null && mGoogleApiClient.isConnected()) {
            try {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            } catch (SecurityException e) {
                Log.e("PERMISSION_EXCEPTION", "PERMISSION_NOT_GRANTED");
            }
        }
    }

    private void stopLocationUpdates() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    @Override
    public void onStop() {
        // Disconnecting here means the next onStart reconnects through showPermissionDialog, and
        // onConnected starts updates again.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop whenever the activity loses focus, for example under the settings or
        // permission dialog. They restart through onConnected after the next connect.
        stopLocationUpdates();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check for the integer request code originally supplied to startResolutionForResult().
        switch (requestCode) {
            // Matches the request code passed to startResolutionForResult. When the result is OK
            // and the client is not yet connected, onConnected starts updates instead.
            case 1000:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
                            startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        callHandler();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Every fix overwrites lat/lng and calls callHandler, so each update posts another delayed
     * navigation.
     */
    @Override
    public void onLocationChanged(Location location) {
        lat = location.getLatitude();
        lng = location.getLongitude();
        callHandler();
    }

    /**
     * Builds a Locale from the language code, makes it the process default, and applies it to the
     * base context resources. The fresh Configuration carries only the locale. Screens started
     * after this load strings in that language.
     */
    private void setLanguageLocale(String languageType) {
        Locale locale = new Locale(languageType);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        mActivity.getBaseContext().getResources().updateConfiguration(config, mActivity.getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Computes a SHA digest of each signing certificate of the app and logs it Base64-encoded.
     * Base64 flag 0 is DEFAULT, so each logged key ends with a line break. Any failure is logged
     * rather than thrown.
     */
    public static void printHashKey(Context pContext) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), 0));
                Log.i(Foreground.TAG, "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(Foreground.TAG, "printHashKey()", e);
        } catch (Exception e) {
            Log.e(Foreground.TAG, "printHashKey()", e);
        }
    }
}
