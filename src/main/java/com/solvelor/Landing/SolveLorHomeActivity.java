/*
 * Hosts the main screen after login: a drawer menu, a row of five tabs, an ad banner and a content
 * frame that shows one fragment at a time. onCreate reads the launching intent's NAVIGATION_TYPE
 * extra to pick the first fragment. If no location has been set yet, it shows a welcome dialog
 * that starts the location flow instead. Every location change goes through timeZoneApiCall: the
 * welcome dialog, the change-city dialog and the place picker result all call it. It clears prayer
 * alarms, geocodes, stores city, coordinates, time zone and calculation method in preferences,
 * then restarts the notification service and refreshes compass and widget. Sick mode, logout and
 * the 30-day app rating prompt keep their state in shared preferences and alarms rather than in
 * this object.
 */
package com.solvelor.Landing;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.plus.Plus;
import com.solvelor.AppWidget.MyWidgetProvider;
import com.solvelor.Compass.CompassMainFragment;
import com.solvelor.DatabaseUtils.DatabaseHandler;
import com.solvelor.Donate.DonateFragment;
import com.solvelor.Initialsetup.LoginActivity;
import com.solvelor.Initialsetup.SplashScreenActivity;
import com.solvelor.MenuItems.HelpActivity;
import com.solvelor.MenuItems.LanguageActivity;
import com.solvelor.MenuItems.ProfileActivity;
import com.solvelor.MenuItems.SettingsActivity;
import com.solvelor.Missed.MissedPrayersFragment;
import com.solvelor.Model.ChangePasswordResponse;
import com.solvelor.Model.CompassDegreeResponse;
import com.solvelor.Model.Rewards;
import com.solvelor.Model.TimeZoneResponse;
import com.solvelor.Service.AlarmStopper;
import com.solvelor.Service.DeviceBootReceiver;
import com.solvelor.Service.NotificationHandlerService;
import com.solvelor.Service.NotificationService;
import com.solvelor.Service.ServiceTools;
import com.solvelor.Statistics.StatisticsFragment;
import com.solvelor.Timing.PrayersTimingFragment;
import com.solvelor.WebService.CompassClient;
import com.solvelor.WebService.ServiceClient;
import com.solvelor.WebService.WebserviceBuilder;
import com.solvelor.Widget.Loading;
import com.solvelor.Widget.Logger;
import com.solvelor.Widget.Utils;
import com.solvelor.app.PrayOnTimeMyApplication;
import com.solvelor.app.R;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is its own click listener for the drawer entries and tabs wired in
 * setClickListeners, and onClick dispatches by view id.
 */
public class SolveLorHomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the place picker; onActivityResult matches it to route the selected place
     * into timeZoneApiCall.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;
    /**
     * Request code for LanguageActivity; the screen is rebuilt only when that activity returns
     * LANGUAGE_RESULT_CODE, so any other result, including a plain back press, leaves it as it is.
     */
    private static final int LANGUAGE_REQUEST_CODE = 200;
    private static final int LANGUAGE_RESULT_CODE = 400;
    /**
     * Used as the PendingIntent request code in both setSickTimeModeAlarm and
     * cancelSickTimeModeAlarm; the two must agree or the cancel would not find the scheduled
     * alarm.
     */
    private static final int SICK_TIME_MODE = 911;
    private static final String TAG = SolveLorHomeActivity.class.getSimpleName();
    public TextView tvSickTime, tvChangeCity;
    public ImageView imgSick, imgSickk;
    public AdView mAdView;
    public ImageView imgMenu;
    public TextView tvProfile;
    /**
     * Static, so it holds the view of whichever instance last ran initializeView; each location
     * update writes the stored CITY into it.
     */
    public static TextView tvCity;
    private Activity mActivity;
    private DrawerLayout mDrawerLayout;
    private RelativeLayout drawer, rlForSyncingData;
    private TextView tvSettings, tvLanguage, tvHelp, tvLogout;
    private RelativeLayout relRate;
    private LinearLayout linStatistics, linMissedPrayers, linPrayersTiming, linCompass, linDonate;
    private ImageView imgStatistics, imgMissedPrayers, imgPrayersTiming, imgCompass, imgDonate;
    private TextView tvStatistics, tvMissedPrayers, tvPrayersTiming, tvCompass, tvDonate;
    /**
     * Mirrors the SICK_TIME_MODE preference ("Y" or "N") and is read in onClick to choose between
     * the cancel dialog and the day picker.
     */
    private boolean isSickModeOn = false;
    /**
     * Replaced with a new instance each time a compass screen is opened, from the tab or from the
     * masjid locator path.
     */
    private CompassMainFragment compassMainFragment;
    /**
     * googlePlusLogout acts only when this client is non-null and connected.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Number of sick days shown in the picker, kept between 3 and 8 by its buttons; as a field it
     * keeps the last chosen value while this activity lives, so reopening the dialog starts from
     * that value.
     */
    private int count = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists from API 21, and the colour is drawn only when the window has
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so both sit inside the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_faint));
        }
        // Initializes the Facebook SDK, whose LoginManager is used later by performLogout.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.landing_pray_time_home);
        mActivity = SolveLorHomeActivity.this;

        // A PRAYER_NAME extra means a prayer notification opened this screen, so the notification
        // handler is told it was dismissed before any other setup runs.
        if (getIntent().hasExtra("PRAYER_NAME")) {
            NotificationHandlerService.sendNotificationDismissedMessage(this, getIntent().getStringExtra("PRAYER_NAME"));
        }

        /*Registering broadcast receiver*/
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("ACTION_BLOCK_UI"));
        /*All type of initialization*/
        initializeView();
        setClickListeners();
        // Loads the banner unless a purchase is recorded; onResume runs it again.
        adMobAds();

        /*Comes from intent or from normal case and will do according to it*/
        String navigationType = getIntent().getStringExtra("NAVIGATION_TYPE");
        // Picks the first fragment from the NAVIGATION_TYPE extra, compared ignoring case; unknown
        // values fall to the last branch, which depends on whether a location has been set.
        if (navigationType.equalsIgnoreCase("CHECK_IN")) {
            String prayerName = getIntent().getStringExtra("PRAYER_NAME");
            // The notification is cancelled only when its id was passed, while the snooze alarm is
            // cancelled either way before the statistics screen opens in CHECK_IN mode for that
            // prayer.
            if (getIntent().hasExtra("NOTIFICATION_ID")) {
                int notificationId = getIntent()
                        .getIntExtra("NOTIFICATION_ID", 0);
                ((NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE))
                        .cancel(notificationId);
            }
            AlarmStopper.cancelSnoozeAlarm(mActivity);
            callingStatisticsFragment("CHECK_IN", prayerName, null);
        } else if (navigationType.equalsIgnoreCase("TRENDS_SECTION")) {
            // The reward arrives as a Serializable extra and is handed on to the statistics
            // fragment unchanged.
            Rewards rewards = (Rewards) getIntent().getSerializableExtra("badge_reward");
            callingStatisticsFragment("TRENDS_SECTION", "HOME", rewards);
        } else if (navigationType.equalsIgnoreCase("MASJID_LOCATOR")) {
            // Unlike CHECK_IN, the id is not checked first, so a missing extra cancels
            // notification id 0.
            int notificationId = getIntent().getIntExtra("NOTIFICATION_ID", 0);
            ((NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(notificationId);
            callingCompassMainFragment();
        } else if (navigationType.equalsIgnoreCase("MISSED_PRAYER")) {
            callingMissedPrayerFragment();
        } else if (navigationType.equalsIgnoreCase("DONATE")) {
            callingDonateFragment();
        } else {
            // IS_LOCATED is set to true only by the welcome dialog's buttons, so until one of them
            // succeeds every plain launch shows the dialog again and pushes the rating date 30
            // days out again.
            if (!Utils.getBooleanFromPreferences("IS_LOCATED", false)) {
                //not located yet: schedule the app rating dialog 30 days from now
                setTimeForShowingAppRatingDialog();
                showWelcomeDialogAfterLogin();
            } else {
                callingStatisticsFragment("HOME", "HOME", null);
            }
        }

       /*Show app rating dialog once the scheduled time has been reached*/
        long showAppRatingDialogTime = PrayOnTimeMyApplication.getSharedPreferences()
                .getLong("show_app_rating_dialog_time", 0);
        // A stored time of 0 means nothing is scheduled, as before the first welcome dialog or
        // after logout removes the key. Once due, the next prompt is rescheduled before this one
        // shows: a prompt due on day 30 that first meets a launch on day 33 shows then and sets
        // the next for day 63.
        if (showAppRatingDialogTime != 0 && showAppRatingDialogTime <= System.currentTimeMillis()) {
            setTimeForShowingAppRatingDialog();
            showAppRatingDialog();
        }
    }

    /**
     * Stores now plus 30 days in milliseconds, and Calendar rolls across month ends, so 15 March
     * becomes 14 April; commit writes synchronously, so the value is saved before onCreate goes on
     * to read it.
     */
    private void setTimeForShowingAppRatingDialog() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 30);
        PrayOnTimeMyApplication.getSharedPreferences().edit()
                .putLong("show_app_rating_dialog_time", calendar.getTimeInMillis())
                .commit();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so the local receiver does not outlive this
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /*Initialize views*/
    private void initializeView() {
        // Every view looked up here must exist in landing_pray_time_home, since setClickListeners
        // uses them right after.
        imgMenu = (ImageView) findViewById(R.id.img_menu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer = (RelativeLayout) findViewById(R.id.drawer_container);
        tvProfile = (TextView) findViewById(R.id.tv_profile);
        tvChangeCity = (TextView) findViewById(R.id.tv_change_city);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvSickTime = (TextView) findViewById(R.id.tv_sicktime);
        imgSick = (ImageView) findViewById(R.id.img_sick);
        imgSickk = (ImageView) findViewById(R.id.img_sickk);
        RelativeLayout rel_sicktime = (RelativeLayout) findViewById(R.id.rel_sicktime);
        View sickTimeDivider = (View) findViewById(R.id.view4);
        tvSettings = (TextView) findViewById(R.id.tv_settings);
        tvLanguage = (TextView) findViewById(R.id.tv_language);
        tvHelp = (TextView) findViewById(R.id.tv_help);
        relRate = (RelativeLayout) findViewById(R.id.rel_rate);
        tvLogout = (TextView) findViewById(R.id.tv_logout);
        linStatistics = (LinearLayout) findViewById(R.id.lin_statistics);
        linMissedPrayers = (LinearLayout) findViewById(R.id.lin_missed_prayers);
        linPrayersTiming = (LinearLayout) findViewById(R.id.lin_prayers_timing);
        linCompass = (LinearLayout) findViewById(R.id.lin_compass);
        linDonate = (LinearLayout) findViewById(R.id.lin_donate);
        imgStatistics = (ImageView) findViewById(R.id.img_statistics);
        imgMissedPrayers = (ImageView) findViewById(R.id.img_missed_prayers);
        imgPrayersTiming = (ImageView) findViewById(R.id.img_prayers_timing);
        imgCompass = (ImageView) findViewById(R.id.img_compass);
        imgDonate = (ImageView) findViewById(R.id.img_donate);
        tvStatistics = (TextView) findViewById(R.id.tv_statistics);
        tvMissedPrayers = (TextView) findViewById(R.id.tv_missed_prayers);
        tvPrayersTiming = (TextView) findViewById(R.id.tv_prayers_timing);
        tvCompass = (TextView) findViewById(R.id.tv_compass);
        tvDonate = (TextView) findViewById(R.id.tv_donate);
        // Shows the last stored city, which stays empty until a location flow has saved one.
        tvCity.setText(Utils.getDataFromPreferences("CITY", ""));

        /*Setting sick mode icon according to their status*/
        if (Utils.getDataFromPreferences("SICK_TIME_MODE", "N")
                .equalsIgnoreCase("Y")) {
            imgSick.setImageResource(R.drawable.on);
            isSickModeOn = true;
        } else {
            imgSick.setImageResource(R.drawable.off);
            isSickModeOn = false;
        }

        /*validate to show sick mode or not according to male female*/
        if (Utils.getDataFromPreferences("GENDER", "").equalsIgnoreCase("Male")) {
            rel_sicktime.setVisibility(View.GONE);
            sickTimeDivider.setVisibility(View.GONE);
        } else {
            rel_sicktime.setVisibility(View.VISIBLE);
            sickTimeDivider.setVisibility(View.VISIBLE);
        }

        // Overlay that the ACTION_BLOCK_UI receiver shows while data is syncing and hides
        // afterwards.
        rlForSyncingData = (RelativeLayout) findViewById(R.id.rlForSyncingData);
    }

    /**
     * Relies on adMobAds having assigned mAdView first.
     */
    public void hideAdView() {
        mAdView.setVisibility(View.GONE);
    }

    /*Initializing ADD MOB*/
    private void adMobAds() {
        mAdView = (AdView) findViewById(R.id.ad_view);

        // IS_PURCHASE is stored as a string; only "false" in any case loads ads, and the "false"
        // default means a missing key also counts as not purchased.
        if (Utils.getDataFromPreferences("IS_PURCHASE", "false").equalsIgnoreCase("false")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d(TAG, "AddMob onAdLoaded");
                    // Checks the flag again when the ad arrives, so a purchase recorded while the
                    // request was pending still keeps the banner hidden.
                    if (Utils.getDataFromPreferences("IS_PURCHASE", "false").equalsIgnoreCase("false")) {
                        mAdView.setVisibility(View.VISIBLE);
                    } else {
                        mAdView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.d(TAG, "AddMob onAdFailedToLoad");
                    // After a failure, open, close or leaving the app, the banner stays hidden
                    // until the next adMobAds call from onResume loads a new ad.
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.d(TAG, "AddMob onAdClosed");
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Log.d(TAG, "AddMob onAdOpened");
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    Log.d(TAG, "AddMob onAdLeftApplication");
                    mAdView.setVisibility(View.GONE);
                }
            });
            mAdView.loadAd(adRequest);
        } else {
            // Purchased: the banner is hidden and the listener detached, so no later callback can
            // make it visible again.
            mAdView.setVisibility(View.GONE);
            mAdView.setAdListener(null);
        }
    }

    private void setClickListeners() {
        imgMenu.setOnClickListener(this);
        tvProfile.setOnClickListener(this);
        tvChangeCity.setOnClickListener(this);
        tvSickTime.setOnClickListener(this);
        tvSettings.setOnClickListener(this);
        tvLanguage.setOnClickListener(this);
        tvHelp.setOnClickListener(this);
        relRate.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        linStatistics.setOnClickListener(this);
        linMissedPrayers.setOnClickListener(this);
        linPrayersTiming.setOnClickListener(this);
        linCompass.setOnClickListener(this);
        linDonate.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a CITY saved while another screen was in front, and rerunning adMobAds applies
        // a purchase made there.
        tvCity.setText(Utils.getDataFromPreferences("CITY", ""));
        adMobAds();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does it leave the
        // activity.
        if (mDrawerLayout.isDrawerOpen(drawer)) {
            mDrawerLayout.closeDrawer(drawer);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Runs for every click before the id dispatch.
        Utils.hide_keyboard_from(mActivity, view);
        switch (view.getId()) {
            case R.id.img_menu:
                mDrawerLayout.openDrawer(drawer);
                break;
            case R.id.tv_profile:
                startActivity(new Intent(mActivity, ProfileActivity.class));
                mDrawerLayout.closeDrawer(drawer);
                break;
            case R.id.tv_change_city:
                showAutoLocateDialog();
                mDrawerLayout.closeDrawer(drawer);
                break;


            // Toggling needs a connection because both directions end in the server update;
            // offline, nothing changes but the drawer still closes.
            case R.id.tv_sicktime: {
                if (Utils.isOnline(mActivity)) {
                    if (isSickModeOn) {
                        showSickCancelDialog();
                    } else {
                        sickModeDialogManager();
                    }
                } else
                    Utils.showToast(mActivity,
                            mActivity.getString(R.string.toast_offline));
                mDrawerLayout.closeDrawer(drawer);
                break;
            }

            case R.id.tv_settings:
                startActivity(new Intent(mActivity, SettingsActivity.class));
                mDrawerLayout.closeDrawer(drawer);
                break;

            case R.id.tv_language:
                // Started for a result so onActivityResult can rebuild the screen after a language
                // change.
                startActivityForResult(new Intent(mActivity, LanguageActivity.class), LANGUAGE_REQUEST_CODE);
                mDrawerLayout.closeDrawer(drawer);
                break;

            case R.id.tv_help:
                Intent intent2 = new Intent(mActivity, HelpActivity.class);
                intent2.putExtra("NAVIGATION_TYPE", "HOME");
                startActivity(intent2);
                mDrawerLayout.closeDrawer(drawer);
                break;

            case R.id.rel_rate:
                // The market scheme opens the store app; if no app handles it,
                // ActivityNotFoundException sends the user to the store web page instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;

            case R.id.tv_logout:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(getResources().getString(R.string.logout));
                builder.setCancelable(true);

                // Only the positive button leads to performLogout; No or a cancel just closes the
                // dialog.
                builder.setPositiveButton(
                        getResources().getString(R.string.setting_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                performLogout();
                            }
                        });
                builder.setNegativeButton(
                        getResources().getString(R.string.setting_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
                break;

            case R.id.lin_statistics:
                callingStatisticsFragment("HOME", "HOME", null);
                break;

            case R.id.lin_missed_prayers:
                callingMissedPrayerFragment();
                break;

            case R.id.lin_prayers_timing:
                // Highlights the prayer timing tab, resets the other four to white, then swaps its
                // fragment in with the same slide animations the other tabs use.
                imgPrayersTiming.setImageDrawable(getResources().getDrawable(R.drawable.prayertimeh));
                tvPrayersTiming.setTextColor(getResources().getColor(R.color.theme));
                tvStatistics.setTextColor(Color.WHITE);
                tvMissedPrayers.setTextColor(Color.WHITE);
                tvCompass.setTextColor(Color.WHITE);
                tvDonate.setTextColor(Color.WHITE);
                imgStatistics.setImageDrawable(getResources().getDrawable(R.drawable.statw));
                imgMissedPrayers.setImageDrawable(getResources().getDrawable(R.drawable.hcrosw));
                imgCompass.setImageDrawable(getResources().getDrawable(R.drawable.compassh));
                imgDonate.setImageDrawable(getResources().getDrawable(R.drawable.donatw));
                imgMenu.setVisibility(View.VISIBLE);

                PrayersTimingFragment prayersTimingFragment = new PrayersTimingFragment();
                prayersTimingFragment.setArguments(new Bundle());
                FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                ft1.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                ft1.replace(R.id.content_frame, prayersTimingFragment);
                // A plain commit throws if the activity state is already saved, and this path is
                // reached only from a tab click.
                ft1.commit();
                break;

            case R.id.lin_compass:
                imgCompass.setImageDrawable(getResources().getDrawable(R.drawable.compass));
                tvCompass.setTextColor(getResources().getColor(R.color.theme));
                tvStatistics.setTextColor(Color.WHITE);
                tvMissedPrayers.setTextColor(Color.WHITE);
                tvPrayersTiming.setTextColor(Color.WHITE);
                tvDonate.setTextColor(Color.WHITE);
                imgStatistics.setImageDrawable(getResources().getDrawable(R.drawable.statw));
                imgMissedPrayers.setImageDrawable(getResources().getDrawable(R.drawable.hcrosw));
                imgPrayersTiming.setImageDrawable(getResources().getDrawable(R.drawable.prayertime));
                imgDonate.setImageDrawable(getResources().getDrawable(R.drawable.donatw));
                imgMenu.setVisibility(View.VISIBLE);

                // Matches callingCompassMainFragment except for the NAVIGATION_TYPE argument,
                // "HOME" here and "MASJID_LOCATOR" there.
                compassMainFragment = new CompassMainFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("NAVIGATION_TYPE", "HOME");
                compassMainFragment.setArguments(bundle2);
                FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                ft2.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                ft2.replace(R.id.content_frame, compassMainFragment);
                ft2.commit();
                break;

            case R.id.lin_donate:
                callingDonateFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Local prayer data is wiped and LoginActivity is started with a cleared task. The user id,
     * social sessions, rating schedule and alarms are then reset. startActivity only queues the
     * launch, so the rest of this method still runs.
     */
    private void performLogout() {
        //Clear all prayers data on logged out
        DatabaseHandler.init(SolveLorHomeActivity.this).clearPrayersDataOnLogout();

        Utils.showToast(mActivity, getResources().getString(R.string.toast_logout));
        Intent intent = new Intent(mActivity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        // An empty USER_ID is stored rather than the key being removed.
        Utils.saveDataToPreferences("USER_ID", "");
        /*Logout from facebook*/
        LoginManager.getInstance().logOut();

        /*Logout from google plus*/
        googlePlusLogout();
        // Removing the key makes onCreate read 0, so no rating prompt appears until a new schedule
        // is written; the time-changed flag is reset as well.
        PrayOnTimeMyApplication.getSharedPreferences().edit().remove("show_app_rating_dialog_time").commit();
        PrayOnTimeMyApplication.setIsTimeChanged(false);

        // Stops the notification service and cancels all prayer alarms.
        cancelAllNotificationAlarm();
    }

    /**
     * Turning sick mode off resets the icon, flag, alarm and preference on the device first, then
     * tells the server if online; offline it only shows a toast and the local change stands.
     */
    private void showSickCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.sick_lable));
        builder.setMessage(getResources().getString(R.string.sick_off));
        builder.setCancelable(true);

        builder.setPositiveButton(
                getResources().getString(R.string.setting_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        imgSick.setImageResource(R.drawable.off);
                        isSickModeOn = false;
                        dialog.dismiss();
                        cancelSickTimeModeAlarm();
                        Utils.saveDataToPreferences("SICK_TIME_MODE", "N");
                        updateSickTimeModeIfOnline("N");

                    }
                });
        builder.setNegativeButton(
                getResources().getString(R.string.setting_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Highlights the donate tab, resets the other four, and shows a donate fragment with empty
     * arguments.
     */
    private void callingDonateFragment() {
        imgDonate.setImageDrawable(getResources().getDrawable(R.drawable.donat));
        tvDonate.setTextColor(getResources().getColor(R.color.theme));
        tvStatistics.setTextColor(Color.WHITE);
        tvMissedPrayers.setTextColor(Color.WHITE);
        tvPrayersTiming.setTextColor(Color.WHITE);
        tvCompass.setTextColor(Color.WHITE);
        imgStatistics.setImageDrawable(getResources().getDrawable(R.drawable.statw));
        imgMissedPrayers.setImageDrawable(getResources().getDrawable(R.drawable.hcrosw));
        imgPrayersTiming.setImageDrawable(getResources().getDrawable(R.drawable.prayertime));
        imgCompass.setImageDrawable(getResources().getDrawable(R.drawable.compassh));
        imgMenu.setVisibility(View.VISIBLE);

        DonateFragment donateFragment = new DonateFragment();
        donateFragment.setArguments(new Bundle());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.content_frame, donateFragment);
        ft.commit();
    }

    /**
     * Highlights the missed prayers tab, resets the other four, and shows a missed prayers
     * fragment with empty arguments.
     */
    private void callingMissedPrayerFragment() {
        imgMissedPrayers.setImageDrawable(getResources().getDrawable(R.drawable.hcros));
        tvMissedPrayers.setTextColor(getResources().getColor(R.color.theme));
        tvStatistics.setTextColor(Color.WHITE);
        tvPrayersTiming.setTextColor(Color.WHITE);
        tvCompass.setTextColor(Color.WHITE);
        tvDonate.setTextColor(Color.WHITE);
        imgStatistics.setImageDrawable(getResources().getDrawable(R.drawable.statw));
        imgPrayersTiming.setImageDrawable(getResources().getDrawable(R.drawable.prayertime));
        imgCompass.setImageDrawable(getResources().getDrawable(R.drawable.compassh));
        imgDonate.setImageDrawable(getResources().getDrawable(R.drawable.donatw));
        imgMenu.setVisibility(View.VISIBLE);

        MissedPrayersFragment missedPrayersFragment = new MissedPrayersFragment();
        missedPrayersFragment.setArguments(new Bundle());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.content_frame, missedPrayersFragment);
        ft.commit();
    }

    /**
     * Picker for the sick-mode length in days; it is not cancelable by back or an outside touch,
     * so it closes only through Done or Cancel.
     */
    private void sickModeDialogManager() {
        final Dialog sickModeDialog = new Dialog(mActivity);
        sickModeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sickModeDialog.setContentView(R.layout.show_sickmode_dialog);
        sickModeDialog.setCancelable(false);

        Button btnplus = (Button) sickModeDialog.findViewById(R.id.btn_plus);
        Button btnminus = (Button) sickModeDialog.findViewById(R.id.btn_minus);
        final TextView tvCount = (TextView) sickModeDialog.findViewById(R.id.tv_count);
        Button btnDone = (Button) sickModeDialog.findViewById(R.id.btn_done);
        Button btnCancel = (Button) sickModeDialog.findViewById(R.id.btn_cancel);
        // Starts from the count kept from any earlier opening, 3 on the first.
        tvCount.setText("" + count);

        btnminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower bound: minus does nothing once count is 3.
                if (count > 3) {
                    count--;
                    tvCount.setText("" + count);
                }

            }
        });


        btnplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper bound: plus stops at 8, and since count starts at 3 and only moves by one,
                // it never passes 8.
                if (count != 8) {
                    count++;
                    tvCount.setText("" + count);
                }

            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done turns sick mode on for the shown count; for example, count 5 on the 10th
                // sets the end alarm for 00:00 on the 15th.
                sickModeDialog.dismiss();
                isSickModeOn = true;
                imgSick.setImageResource(R.drawable.on);
                Utils.saveDataToPreferences("SICK_TIME_MODE", "Y");
                updateSickTimeModeIfOnline("Y");
                setSickTimeModeAlarm(count);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves sick mode and any alarm unchanged, but a count changed with plus
                // or minus is kept for the next opening.
                sickModeDialog.dismiss();
            }
        });
        sickModeDialog.show();

    }

    /**
     * Callers write the preference before calling this, so offline only the server update is
     * skipped.
     */
    private void updateSickTimeModeIfOnline(String sicktimemode) {
        if (Utils.isOnline(mActivity)) {
            UpdateSickTimeModeApiCall(sicktimemode);

        } else {
            Utils.showToast(mActivity, getString(R.string.toast_offline));
        }
    }

    /**
     * Sends USER_ID and "Y" or "N"; the reply uses the ChangePasswordResponse model, and only a
     * code of "200" gets its message logged, while other codes pass silently.
     */
    private void UpdateSickTimeModeApiCall(String sicktimemode) {
        WebserviceBuilder.InitialSetUp api = ServiceClient.getInstance().getClient(mActivity,
                WebserviceBuilder.InitialSetUp.class);
        api.updateSickMode(Utils.getDataFromPreferences("USER_ID", ""), sicktimemode,
                new retrofit.Callback<ChangePasswordResponse>() {
                    @Override
                    public void success(ChangePasswordResponse changePasswordResponse,
                                        Response response) {
                        if (changePasswordResponse != null && changePasswordResponse.code.equalsIgnoreCase("200")) {
                            Logger.logger(changePasswordResponse.message);

                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Retrofit's failure message is shown as a toast, and the local sick state
                        // is not rolled back.
                        Utils.showToast(mActivity, error.getMessage());
                    }
                });
    }

    /*Broadcast receiver used for managing UI for Syncing data */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // Created as a field, so it exists before onCreate registers it for ACTION_BLOCK_UI; a
        // block_ui extra of true shows the syncing overlay, while false or a missing extra hides
        // it.
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getBooleanExtra("block_ui", false)) {
                Log.e(TAG, "Syncing data ui visible");
                rlForSyncingData.setVisibility(View.VISIBLE);
            } else {
                Log.e(TAG, "Syncing data ui invisible");
                rlForSyncingData.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.errorLog("requestCode : " + requestCode);
        // For the place picker, RESULT_OK passes the chosen coordinates to timeZoneApiCall without
        // the welcome delay, RESULT_ERROR only logs the status, and a cancel does nothing.
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(mActivity, data);
                Log.i("TAG", "Place Selected: " + place.getName());
                LatLng latLng = place.getLatLng();
                double latitude = latLng.latitude;
                double longitude = latLng.longitude;
                Logger.errorLog(place.getId() + "\n"
                        + place.getPlaceTypes() + "\n"
                        + place.getAddress() + "\n"
                        + place.getLocale());
                Log.v("LATITUDE", "" + latitude);
                Log.v("LONGITUDE", "" + longitude);
                timeZoneApiCall(latitude, longitude, false);

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(mActivity, data);
                Log.e("TAG", "Error: Status = " + status.toString());
            }
        } else if (requestCode == LANGUAGE_REQUEST_CODE && resultCode == LANGUAGE_RESULT_CODE) {
            // Rebuilds the screen by finishing and relaunching with the same intent, so views and
            // strings load afresh and the original NAVIGATION_TYPE branch runs again.
            Intent refresh = getIntent();
            mActivity.finish();
            startActivity(refresh);
        }
    }

    /*Highlight the compass tab and show the compass fragment for the masjid locator*/
    private void callingCompassMainFragment() {
        // Same highlighting as the compass tab click.
        imgCompass.setImageDrawable(getResources().getDrawable(R.drawable.compass));
        tvCompass.setTextColor(getResources().getColor(R.color.theme));
        tvStatistics.setTextColor(Color.WHITE);
        tvMissedPrayers.setTextColor(Color.WHITE);
        tvPrayersTiming.setTextColor(Color.WHITE);
        tvDonate.setTextColor(Color.WHITE);
        imgStatistics.setImageDrawable(getResources().getDrawable(R.drawable.statw));
        imgMissedPrayers.setImageDrawable(getResources().getDrawable(R.drawable.hcrosw));
        imgPrayersTiming.setImageDrawable(getResources().getDrawable(R.drawable.prayertime));
        imgDonate.setImageDrawable(getResources().getDrawable(R.drawable.donatw));
        imgMenu.setVisibility(View.VISIBLE);

        compassMainFragment = new CompassMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("NAVIGATION_TYPE", "MASJID_LOCATOR");
        compassMainFragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right,
                R.anim.exit_to_left, R.anim.enter_from_left,
                R.anim.exit_to_right);
        ft.replace(R.id.content_frame, compassMainFragment);
        ft.commit();
    }

    /*Highlight the statistics tab and show the statistics fragment*/
    private void callingStatisticsFragment(String type, String prayerName,
                                           Rewards rewards) {
        // Highlights the statistics tab and resets the other four before building the fragment.
        imgStatistics.setImageDrawable(getResources().getDrawable(R.drawable.stat));
        tvStatistics.setTextColor(getResources().getColor(R.color.theme));
        tvMissedPrayers.setTextColor(Color.WHITE);
        tvPrayersTiming.setTextColor(Color.WHITE);
        tvCompass.setTextColor(Color.WHITE);
        tvDonate.setTextColor(Color.WHITE);
        imgMissedPrayers.setImageDrawable(getResources().getDrawable(R.drawable.hcrosw));
        imgPrayersTiming.setImageDrawable(getResources().getDrawable(R.drawable.prayertime));
        imgCompass.setImageDrawable(getResources().getDrawable(R.drawable.compassh));
        imgDonate.setImageDrawable(getResources().getDrawable(R.drawable.donatw));
        imgMenu.setVisibility(View.VISIBLE);

        StatisticsFragment statisticsFragment = new StatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("NAVIGATION_TYPE", type);
        bundle.putString("PRAYER_NAME", prayerName);
        // Only a non-null reward is added, so otherwise the fragment finds no badge_reward key.
        if (rewards != null) {
            bundle.putSerializable("badge_reward", rewards);
        }
        statisticsFragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.content_frame, statisticsFragment);
        // commitAllowingStateLoss does not throw when state is already saved; this method is also
        // reached from a network callback and a posted runnable, which can run after
        // onSaveInstanceState.
        ft.commitAllowingStateLoss();
    }

    /*calling Auto complete activity for searching place*/
    private void openAutocompleteActivity() {
        try {
            // MODE_OVERLAY shows the search over this screen, and the chosen place comes back to
            // onActivityResult under REQUEST_CODE_AUTOCOMPLETE.
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                    .build(mActivity);
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);

        } catch (GooglePlayServicesRepairableException e) {
            // A repairable Play services problem shows the library's resolution dialog; its
            // request code 0 is not handled in onActivityResult.
            GoogleApiAvailability.getInstance().getErrorDialog(mActivity, e.getConnectionStatusCode(),
                    0 /* requestCode */).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            // When Play services are missing entirely, the reason is logged and toasted and no
            // picker opens.
            String message = "Google Play Services is not available: "
                    + GoogleApiAvailability.getInstance().getErrorString(e.errorCode);
            Log.e("Tag", message);
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();

        }
    }

    /*Logout from google plus*/
    private void googlePlusLogout() {
        // Clears the default Plus account, then disconnects and reconnects the client; with no
        // connected client nothing happens.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            mGoogleApiClient.connect();
        }
    }

    /*Shown after login while the location is not set: locate now or keep the saved location*/
    private void showWelcomeDialogAfterLogin() {
        // Welcome dialog: both choices need a connection and set IS_LOCATED before calling
        // timeZoneApiCall with fromWelcomeDialog true, which later shows statistics; not
        // cancelable, so offline it stays open.
        final Dialog welcomeDialog = new Dialog(mActivity);
        welcomeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        welcomeDialog.setContentView(R.layout.show_location_dialog);
        welcomeDialog.setCancelable(false);
        Button btn_locate = (Button) welcomeDialog.findViewById(R.id.btn_locate);
        TextView tv_no_thanks = (TextView) welcomeDialog
                .findViewById(R.id.tv_no_thanks);

        btn_locate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isOnline(mActivity)) {
                    Utils.saveBooleanToPreferences("IS_LOCATED", true);
                    welcomeDialog.dismiss();
                    // Uses the coordinates held in SplashScreenActivity's static lat and lng
                    // fields.
                    timeZoneApiCall(SplashScreenActivity.lat, SplashScreenActivity.lng, true);
                } else {
                    Utils.showToast(mActivity,
                            getString(R.string.toast_offline));
                }
            }
        });
        tv_no_thanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isOnline(mActivity)) {
                    Utils.saveBooleanToPreferences("IS_LOCATED", true);
                    welcomeDialog.dismiss();
                    // Keeps the stored coordinates; a missing value parses from the "0" default,
                    // so an account with neither saved looks up 0.0,0.0.
                    double lati = Double.parseDouble(Utils.getDataFromPreferences("LATITUDE", "0"));
                    double longi = Double.parseDouble(Utils.getDataFromPreferences("LONGITUDE", "0"));
                    timeZoneApiCall(lati, longi, true);


                } else {
                    Utils.showToast(mActivity, getString(R.string.toast_offline));
                }
            }
        });
        welcomeDialog.show();
    }

    /*Show app rating dialog*/
    private void showAppRatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable; only the Rate and No thanks buttons close it.
        builder.setCancelable(false);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_app_rating, null);
        final RatingBar rating_bar = (RatingBar) view.findViewById(R.id.ratingBar);
        rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Keeps the bar at one or more: dragging to zero sets progress back to 1.
                if (rating < 1) {
                    ratingBar.setProgress(1);
                }
            }
        });
        builder.setView(view);
        // The empty listener only makes the Rate button exist; its working handler is attached
        // after show below.
        builder.setPositiveButton(getString(R.string.rate), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        }).setNegativeButton(getString(R.string.no_thanks), null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // A listener set on the button after show replaces the dialog's default one, which would
        // dismiss on any press; this one returns early while progress is below 1 and leaves the
        // dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int rating = rating_bar.getProgress();
                if (rating < 1) {
                    return;
                }
                dialog.dismiss();
                // A progress above 3 opens the store page; 1 to 3 starts the feedback email with
                // that number.
                if (rating > 3) {
                    launchPlayStore();
                } else {
                    sendFeedbackViaEmail(rating);
                }
            }
        });
    }

    private void sendFeedbackViaEmail(int rating) {
        {
            // The message/rfc822 type makes the chooser offer mail apps, and the plural string is
            // chosen by the rating, so a rating of 1 and of 3 can get different wording.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_email)});
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_for_pray_on_time));
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getQuantityString(R.plurals.rated_pray_on_time_plural, rating));
            try {
                startActivity(Intent.createChooser(intent, getString(R.string.send_feedback_via_email)));
            } catch (ActivityNotFoundException e) {
                // When no app can take the chooser intent, the exception is caught and a toast is
                // shown instead.
                Utils.showToast(mActivity, getString(R.string.no_email_clients_installed));
            }
        }
    }

    /**
     * Same market-then-web fallback as the drawer's rate entry.
     */
    private void launchPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    private void timeZoneApiCall(final double latitude, final double longitude,
                                 final boolean fromWelcomeDialog) {
        // Joined as "lat,lng" with Java's double formatting, so 12.5 and 77.25 give "12.5,77.25".
        String latLngString = latitude + "," + longitude;
        // The loading indicator stays up until onTimeZoneResult hides it, right away or after the
        // delayed fragment switch.
        Loading.showLoading(mActivity, mActivity.getString(R.string.loading_msg));
        TimeZoneApi.timeZoneApiCall(latLngString, mActivity, new TimeZoneApi.TimeZoneApiListener() {
            @Override
            public void onTimeZoneUpdate(TimeZoneResponse timeZoneResponse) {
                onTimeZoneResult(timeZoneResponse);
            }

            @Override
            public void onTimeZoneFailed(RetrofitError error) {
                onTimeZoneResult(null);
            }

            // Success and failure share this path; on failure the response is null, so getLocation
            // keeps the old TIMEZONE but still saves coordinates, city and method if geocoding
            // works.
            private void onTimeZoneResult(TimeZoneResponse timeZoneResponse) {
                // Alarms are cancelled and the service stopped before the new location is saved,
                // and callInitialSetUps then starts the service again.
                cancelAllNotificationAlarm();
                getLocation(latitude, longitude, timeZoneResponse);
                callInitialSetUps();
                if (fromWelcomeDialog) {
                    // Welcome flow: after 200 ms on the main thread, statistics is shown in HOME
                    // mode and only then is the loading indicator hidden; mAdView serves only as
                    // the view whose handler runs the task.
                    mAdView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callingStatisticsFragment("HOME", "HOME", null);
                            Loading.hideLoading();
                        }
                    }, 200);
                } else {
                    Loading.hideLoading();
                }
            }
        });
    }

    /*Do some initial set up when time zone api get called*/
    private void callInitialSetUps() {
        // performClick runs onClick for the statistics tab, so this hides the keyboard and shows
        // statistics in HOME mode.
        linStatistics.performClick();
        startNotificationService();
        getCompassDegreeApiCall();
        // Runs after the new location and method are saved, so the widget redraws from the updated
        // preferences.
        MyWidgetProvider.updateWidget(mActivity);
    }

    /*start notification service*/
    private void startNotificationService() {
        startService(new Intent(getApplicationContext(), NotificationService.class));
    }

    /**
     * Change-city dialog, cancelable; both buttons need a connection before dismissing. Locate
     * reuses the splash coordinates and manual opens the place picker.
     */
    private void showAutoLocateDialog() {
        final Dialog autoLocateDialog = new Dialog(mActivity);
        autoLocateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        autoLocateDialog.setContentView(R.layout.show_auto_locate);
        autoLocateDialog.setCancelable(true);
        Button btn_locate = (Button) autoLocateDialog.findViewById(R.id.btn_locate);
        Button btn_locate_manually = (Button) autoLocateDialog.findViewById(R.id.btn_locate_manually);

        btn_locate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isOnline(mActivity)) {
                    autoLocateDialog.dismiss();
                    timeZoneApiCall(SplashScreenActivity.lat, SplashScreenActivity.lng, false);

                } else {
                    Utils.showToast(mActivity,
                            getString(R.string.toast_offline));
                }
            }
        });
        btn_locate_manually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isOnline(mActivity)) {
                    autoLocateDialog.dismiss();
                    openAutocompleteActivity();
                } else {
                    Utils.showToast(mActivity, getString(R.string.toast_offline));
                }
            }
        });
        autoLocateDialog.show();

    }

    /**
     * Reverse-geocodes to at most one address and stores what that address reports; the saved
     * LATITUDE and LONGITUDE come from the address, not the arguments, so they can differ slightly
     * from the point passed in.
     */
    private void getLocation(double latitude, double longitude, final TimeZoneResponse timeZoneResponse) {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(mActivity, Locale.getDefault());

        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            String latString = String.valueOf(latitude);
            // With no address returned nothing is saved, not even the time zone, and the city
            // label keeps its old text.
            if (addresses != null && addresses.size() > 0) {

                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String postalCode = addresses.get(0).getPostalCode();
                String knownName = addresses.get(0).getFeatureName();
                String countryCode = addresses.get(0).getCountryCode();
                double lati = addresses.get(0).getLatitude();
                double longi = addresses.get(0).getLongitude();
                Logger.errorLog(address + "\n" + city + "\n" + country + "\n"
                        + countryCode);
                // A null response from a failed time zone call leaves the stored TIMEZONE
                // unchanged.
                if (timeZoneResponse != null) {
                    Utils.saveDataToPreferences("TIMEZONE", timeZoneResponse.timeZoneId);
                }
                Utils.saveDataToPreferences("LATITUDE", String.valueOf(lati));
                Utils.saveDataToPreferences("LONGITUDE", String.valueOf(longi));
                Utils.saveDataToPreferences("CITY", city);
                tvCity.setText(Utils.getDataFromPreferences("CITY", ""));
                // Chain: country code, method name from the database, then PRAYER_ID in
                // changePrayerMethod.
                changePrayerMethod(getMethodForCountryCode(countryCode));

            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from the geocoder shows the server error toast and skips all saving.
            Utils.showToast(mActivity, getString(R.string.server_error));
        }

    }

    /*Save prayer method according country*/
    private void changePrayerMethod(String prayerMethod) {
        // AUTOMATIC_SETTINGS becomes "true" for every method name, known or not.
        Utils.saveDataToPreferences("AUTOMATIC_SETTINGS", "true");

        // Names are compared ignoring case and spelled as they stand here; each known name stores
        // the same number under both PRAYER_ID and PRAYER_LOCATE_ID.
        if (prayerMethod.equalsIgnoreCase("Karachi")) {
            Utils.saveDataToPreferences("PRAYER_ID", "4");
            Utils.saveDataToPreferences("PRAYER_LOCATE_ID", "4");
        } else if (prayerMethod.equalsIgnoreCase("MWL")) {
            Utils.saveDataToPreferences("PRAYER_ID", "0");
            Utils.saveDataToPreferences("PRAYER_LOCATE_ID", "0");
        } else if (prayerMethod.equalsIgnoreCase("Eqypt")) {
            Utils.saveDataToPreferences("PRAYER_ID", "2");
            Utils.saveDataToPreferences("PRAYER_LOCATE_ID", "2");
        } else if (prayerMethod.equalsIgnoreCase("Makkah")) {
            Utils.saveDataToPreferences("PRAYER_ID", "3");
            Utils.saveDataToPreferences("PRAYER_LOCATE_ID", "3");
        } else if (prayerMethod.equalsIgnoreCase("ISNA")) {
            Utils.saveDataToPreferences("PRAYER_ID", "1");
            Utils.saveDataToPreferences("PRAYER_LOCATE_ID", "1");
        } else if (prayerMethod.equalsIgnoreCase("Tehran")) {
            Utils.saveDataToPreferences("PRAYER_ID", "5");
            Utils.saveDataToPreferences("PRAYER_LOCATE_ID", "5");
        } else {
            // Unmatched names, including the empty string returned when no country row exists, set
            // only PRAYER_ID to "0" and leave PRAYER_LOCATE_ID as it was.
            Utils.saveDataToPreferences("PRAYER_ID", "0");
        }
    }

    /*Look up the prayer calculation method for a country code*/
    private String getMethodForCountryCode(String countryCode) {
        // Returns "" when the query gives no cursor or no rows; only the first row's prayer column
        // is read, and any cursor returned is closed before returning.
        String prayer = "";
        Cursor cursor = DatabaseHandler.init(this).getMethodFromCountryCode(countryCode);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                prayer = cursor.getString(cursor.getColumnIndex("prayer"));
            }
            cursor.close();
        }
        return prayer;
    }

    private void getCompassDegreeApiCall() {

        WebserviceBuilder.InitialSetUp api = CompassClient.getInstance().getClient(mActivity,
                WebserviceBuilder.InitialSetUp.class);
        // The stored city name plus ".json" forms the request path, so a CITY of "Springfield"
        // asks for "Springfield.json".
        api.getCompassDegree(Utils.getDataFromPreferences("CITY", "") + ".json",
                new retrofit.Callback<CompassDegreeResponse>() {
                    @Override
                    public void success(CompassDegreeResponse compassDegreeResponse,
                                        Response response) {
                        // Only a status_description of "Success.", period included and in any
                        // case, stores qibla_direction in COMPASS_DEGREE; other replies and
                        // failures keep the previous value.
                        if (compassDegreeResponse != null && compassDegreeResponse
                                .status_description.equalsIgnoreCase("Success.")) {
                            Utils.saveDataToPreferences("COMPASS_DEGREE",
                                    compassDegreeResponse.qibla_direction);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    private void cancelAllNotificationAlarm() {
        // The service is stopped only if ServiceTools reports it running, while the widget refresh
        // and prayer alarm cancellation happen either way.
        if (ServiceTools.isServiceRunning(NotificationService.class.getName())) {
            Intent intent = new Intent(mActivity, NotificationService.class);
            mActivity.stopService(intent);
        }
        MyWidgetProvider.updateWidget(mActivity);
        AlarmStopper.cancelAllPrayerAlarms(mActivity);
    }

    /**
     * Schedules a broadcast to DeviceBootReceiver, with extra "Y" set to true, at midnight count
     * days ahead; RTC_WAKEUP fires it even while the device sleeps.
     */
    private void setSickTimeModeAlarm(int count) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // month is made 1-based here and getTimeInMillis subtracts 1 again, so the net month is
        // unchanged.
        month = month + 1;
        int date = calendar.get(Calendar.DATE);
        // The day may run past the month's end, but Calendar is lenient by default, so 29 June
        // plus 3 gives day 32, which resolves to 2 July.
        date = date + count;
        Intent intent = new Intent(mActivity, DeviceBootReceiver.class);
        intent.putExtra("Y", true);
        // FLAG_UPDATE_CURRENT reuses any PendingIntent with this request code and replaces its
        // extras, and setting an alarm with an equal PendingIntent replaces the earlier alarm, so
        // only one sick-mode alarm is pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, SICK_TIME_MODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am_broadcast = (AlarmManager) mActivity.getSystemService(ALARM_SERVICE);
        // Hour and minute 0 give local midnight of the target day.
        am_broadcast.set(AlarmManager.RTC_WAKEUP, getTimeInMillis(month, date, year, 00, 00), pendingIntent);

    }

    private void cancelSickTimeModeAlarm() {
        // Built without the "Y" extra, but PendingIntent matching ignores extras, so this still
        // finds the one made by setSickTimeModeAlarm.
        Intent intent = new Intent(mActivity, DeviceBootReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, SICK_TIME_MODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Cancels the alarm, then the PendingIntent itself so it can no longer be sent.
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    public long getTimeInMillis(int month, int day, int year, int hr, int mn) {
        Calendar cal = Calendar.getInstance();
        // Takes a 1-based month, hence month - 1 for Calendar; this set call leaves seconds and
        // milliseconds at their current values from getInstance.
        cal.set(year, month - 1, day, hr, mn);
        return cal.getTimeInMillis();
    }
}
