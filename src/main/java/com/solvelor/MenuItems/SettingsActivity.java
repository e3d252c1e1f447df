/*
 * Shows and edits the app's prayer and display settings, which are kept as preference values. The
 * values are read into the views on create and again on each resume, and written back when a row
 * is tapped or a dialog item is chosen. Flag and index fields mirror the stored values, so toggles
 * know their current state and dialogs preselect the current row. Automatic mode greys out and
 * disables the manual calculation rows and resets their stored values to defaults. When automatic
 * mode is switched on, the five prayer alarms are rescheduled from the stored start times. The
 * widget is refreshed after changes it displays.
 */
package com.solvelor.MenuItems;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.share.widget.LikeView;
import com.solvelor.AppWidget.MyWidgetProvider;
import com.solvelor.Service.AlarmGenerator;
import com.solvelor.Service.AlarmReceiver;
import com.solvelor.Service.AlarmStopper;
import com.solvelor.Widget.ApplicationsConstants;
import com.solvelor.Widget.Logger;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import java.util.Date;

/**
 * One listener, this activity, is registered on every tappable view, and onClick dispatches on the
 * view id.
 */
public class SettingsActivity extends Activity implements View.OnClickListener {
    /**
     * Set to this in onCreate. Used as the Context for intents, dialogs, alarm scheduling and
     * widget refreshes.
     */
    private Activity mActivity;
    private ImageView imgBack, imgAutomatic, imgDateTick, imgWidgetTick, imgVibrateTick;
    private RelativeLayout relAutomatic, relPrayConventions, relManualCorrections, relAsrCalculations, relHighLatitude,
            relHijriCorrections, relNotificationReminder, relIslamicHijriDate, relWidget, relVibrate, relAlarmVolume;
    private TextView tvSend, tvFeedback, tvAutomatic, tvConventions, tvConventionsType, tvConventionDegree, tvCorrections,
            tvManualCorrections, tvCalculations, tvAsrCalculations, tvLatitude, tvHighLatitudeMethod, tvCorrectionss,
            tvHijriCorrections, tvNotificationReminder, tvDistanceUnit, tvRefreshCache, tvAbout, tvAlarmVolume;
    private View view2, view3, view4, view5, view6;
    /**
     * Each flag holds the last state read from or written to its preference key. Those keys store
     * the strings "true" or "false", and a toggle handler flips the flag, the tick icon and the
     * stored string together.
     */
    private boolean isAutomatic = false;
    private boolean isWidget = false;
    private boolean isVibrate = false;
    private boolean isIslamicHijriDate = false;
    /**
     * True unless the stored UNIT is "kms", so a missing unit counts as imperial.
     */
    private boolean isImperial = false;
    /**
     * Row index preselected by the Asr dialog: 0 for standard, 1 for Hanafi. setAutomaticSetting
     * resets it to 0.
     */
    private int asrMethodIndex = 0;
    private int highLatitudeIndex = 0;
    /**
     * Starts at 2 because row 2 of the Hijri dialog is the "None" correction, which is also the
     * default setAutomaticSetting writes.
     */
    private int hijriCorrectionIndex = 2;
    /**
     * Index into notificationReminderItems, stored as an integer under NOTIFICATION_REMINDER_ID.
     * It must be 0 to 4 to index that five-entry array.
     */
    private int notificationReminderId = ApplicationsConstants.SnoozeNotificationTime.DEFAULT;
    /**
     * Index into alarmVolumeItems, valid 0 to 2. The default 1 selects the middle label when
     * ALARM_VOLUME_TYPE was never saved.
     */
    private int alarmVolumeId = 1;
    /**
     * Built in onCreate instead of here because getString needs the activity's resources, which
     * are not ready at field initialisation.
     */
    CharSequence[] notificationReminderItems;
    CharSequence[] alarmVolumeItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_faint));
        }
        // Initialised before setContentView, since the inflated layout contains a LikeView from
        // the same SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.items_settings);
        mActivity = SettingsActivity.this;
        // Array position is the stored reminder id, so reordering these entries changes which
        // label a saved id shows.
        notificationReminderItems = new CharSequence[]{getString(R.string.never), getString(R.string.reminder_five),
                getString(R.string.reminder_fifteen), getString(R.string.reminder_thirty), getString(R.string.reminder_sixty)};
        // Position is the stored ALARM_VOLUME_TYPE. The array must be built before initializeView,
        // which indexes it at once to label the alarm volume row.
        alarmVolumeItems = new CharSequence[]{getString(R.string.setting_alarm_silent), getString(R.string.setting_alarm_noti),
                getString(R.string.setting_alarm_alarm)};
        // Views must be bound before setClickListeners() attaches listeners to them.
        initializeView();
        setClickListeners();
    }

    /**
     * Binds every view, then restores each toggle from its preference. A stored string other than
     * "true" (compared ignoring case), including the empty default for a missing key, restores the
     * toggle as off.
     */
    private void initializeView() {
        imgBack = findViewById(R.id.img_back);
        tvSend = findViewById(R.id.tv_send);
        tvFeedback = findViewById(R.id.tv_feedback);

        relAutomatic = findViewById(R.id.rel_automatic);
        tvAutomatic = findViewById(R.id.tv_automatic);
        imgAutomatic = findViewById(R.id.img_automatic_tick);

        relPrayConventions = findViewById(R.id.rel_pray_conventions);
        tvConventions = findViewById(R.id.tv_conventions);
        tvConventionsType = findViewById(R.id.tv_conventions_type);
        tvConventionDegree = findViewById(R.id.tv_convention_degree);
        tvCorrections = findViewById(R.id.tv_corrections);
        relManualCorrections = findViewById(R.id.rel_manual_corrections);
        tvManualCorrections = findViewById(R.id.tv_manual_corrections);

        tvCalculations = findViewById(R.id.tv_calculations);
        relAsrCalculations = findViewById(R.id.rel_asr_calculations);
        tvAsrCalculations = findViewById(R.id.tv_asr_calculations);
        relHighLatitude = findViewById(R.id.rel_high_latitude);
        tvLatitude = findViewById(R.id.tv_latitude);
        tvHighLatitudeMethod = findViewById(R.id.tv_high_latitude_method);
        relHijriCorrections = findViewById(R.id.rel_hijri_corrections);
        tvCorrectionss = findViewById(R.id.tv_correctionss);
        tvHijriCorrections = findViewById(R.id.tv_hijri_corrections);

        tvNotificationReminder = findViewById(R.id.tv_reminder);
        relNotificationReminder = findViewById(R.id.rel_reminder);
        relIslamicHijriDate = findViewById(R.id.rel_islamic_hijri_date);
        imgDateTick = findViewById(R.id.img_date_tick);

        relAlarmVolume = findViewById(R.id.rel_alarm_volume);
        tvAlarmVolume = findViewById(R.id.tv_alarm_volume);

        relVibrate = findViewById(R.id.rel_vibrate);
        imgVibrateTick = findViewById(R.id.img_vibrate_tick);

        relWidget = findViewById(R.id.rel_widget);
        imgWidgetTick = findViewById(R.id.img_widget_tick);

        tvDistanceUnit = findViewById(R.id.tv_distance_unit);
        tvRefreshCache = findViewById(R.id.tv_refresh_cache);
        tvAbout = findViewById(R.id.tv_about);

        // Points the like button at a page object; it is not part of the settings state.
        LikeView likeView = findViewById(R.id.like_view);
        likeView.setObjectIdAndType("https://www.facebook.com/samplepage", LikeView.ObjectType.PAGE);

        // These five views have their background recoloured by setAutomaticSetting, along with the
        // calculation row texts.
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);
        view6 = findViewById(R.id.view6);

        String hijriDate = Utils.getDataFromPreferences("HIJRI_DATE", "");
        if (hijriDate.equalsIgnoreCase("true")) {
            imgDateTick.setImageResource(R.drawable.tickh);
            isIslamicHijriDate = true;
        } else {
            imgDateTick.setImageResource(R.drawable.tick);
            isIslamicHijriDate = false;
        }

        // Read as an integer, unlike the boolean toggles, and used directly as the array index for
        // the label.
        alarmVolumeId = Utils.getIntegerFromPreferences("ALARM_VOLUME_TYPE", 1);
        tvAlarmVolume.setText(alarmVolumeItems[alarmVolumeId]);

        String vibrateText = Utils.getDataFromPreferences("VIBRATE", "");
        if (vibrateText.equalsIgnoreCase("true")) {
            imgVibrateTick.setImageResource(R.drawable.tickh);
            isVibrate = true;
        } else {
            imgVibrateTick.setImageResource(R.drawable.tick);
            isVibrate = false;
        }

        String widgetDate = Utils.getDataFromPreferences("WIDGET_DATE", "");
        if (widgetDate.equalsIgnoreCase("true")) {
            imgWidgetTick.setImageResource(R.drawable.tickh);
            isWidget = true;
        } else {
            imgWidgetTick.setImageResource(R.drawable.tick);
            isWidget = false;
        }

        // Automatic mode also shows the tvAutomatic label, which is hidden when the mode is off.
        String automaticText = Utils.getDataFromPreferences("AUTOMATIC_SETTINGS", "");
        if (automaticText.equalsIgnoreCase("true")) {
            isAutomatic = true;
            tvAutomatic.setVisibility(View.VISIBLE);
            imgAutomatic.setImageResource(R.drawable.tickh);
        } else {
            isAutomatic = false;
            tvAutomatic.setVisibility(View.GONE);
            imgAutomatic.setImageResource(R.drawable.tick);
        }

        // Applied on every create, so while automatic mode is on, opening this screen rewrites the
        // stored calculation settings to their defaults again.
        setAutomaticSetting(isAutomatic);

        // Only "kms" selects metric. "miles", an empty string or any other value shows the
        // imperial label.
        String distanceText = Utils.getDataFromPreferences("UNIT", "");
        if (distanceText.equalsIgnoreCase("kms")) {
            tvDistanceUnit.setText(getResources().getString(R.string.setting_distance_metric));
            isImperial = false;
        } else {
            tvDistanceUnit.setText(getResources().getString(R.string.setting_distance_imperial));
            isImperial = true;
        }
    }

    /**
     * Must run after initializeView. Each view field here is still null until findViewById has
     * filled it.
     */
    private void setClickListeners() {
        imgBack.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        relAutomatic.setOnClickListener(this);
        relPrayConventions.setOnClickListener(this);
        relManualCorrections.setOnClickListener(this);
        relAsrCalculations.setOnClickListener(this);
        relHighLatitude.setOnClickListener(this);
        relHijriCorrections.setOnClickListener(this);
        relNotificationReminder.setOnClickListener(this);
        relIslamicHijriDate.setOnClickListener(this);
        relAlarmVolume.setOnClickListener(this);
        relVibrate.setOnClickListener(this);
        relWidget.setOnClickListener(this);
        tvDistanceUnit.setOnClickListener(this);
        tvRefreshCache.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
    }

    /**
     * Activities launched from this screen, such as prayer conventions and manual corrections, can
     * change preferences while it is paused, so the labels are refreshed each time it returns to
     * the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showDataFromPreferences();
    }

    /**
     * Rebuilds the calculation labels from preferences. It joins the five prayer corrections as
     * "a, b, c, d, e", stores that text, and sets IS_MANUAL_CORRECTION to "false" only when every
     * value is 0. For example, corrections 2, 0, -1, 0, 3 give "2, 0, -1, 0, 3" and "true".
     * Sunrise and sunset corrections are not part of this text.
     */
    private void showDataFromPreferences() {
        int fajrCorrection = Utils.getIntegerFromPreferences("FAJR_MINUTES_UPDATE", 0);
        int duhurCorrection = Utils.getIntegerFromPreferences("DUHUR_MINUTES_UPDATE", 0);
        int asrCorrection = Utils.getIntegerFromPreferences("ASR_MINUTES_UPDATE", 0);
        int maghribCorrection = Utils.getIntegerFromPreferences("MAGHRIB_MINUTES_UPDATE", 0);
        int ishaCorrection = Utils.getIntegerFromPreferences("ISHA_MINUTES_UPDATE", 0);

        Logger.logger("Fajr_time", String.valueOf(fajrCorrection));

        // The ", " separator must stay as it is, because the check below compares against the
        // exact all-zero string "0, 0, 0, 0, 0".
        String value = String.valueOf(fajrCorrection) + ", " + String.valueOf(duhurCorrection) + ", " +
                String.valueOf(asrCorrection) + ", " + String.valueOf(maghribCorrection) + ", " + String.valueOf(ishaCorrection);
        tvManualCorrections.setText(value);
        Utils.saveDataToPreferences("MANUAL_CORRECTION_TEXT", value);
        Logger.logger("tvManualCorrections :- " + value);
        // Reads back the text saved just above, so it always equals value at this point.
        String text = Utils.getDataFromPreferences("MANUAL_CORRECTION_TEXT", "");
        if (text.equalsIgnoreCase("0, 0, 0, 0, 0")) {
            Utils.saveDataToPreferences("IS_MANUAL_CORRECTION", "false");
        } else {
            Utils.saveDataToPreferences("IS_MANUAL_CORRECTION", "true");
        }

        String prayerId = Utils.getDataFromPreferences("PRAYER_ID", "");
        String asrId = Utils.getDataFromPreferences("JURISTIC_METHOD_ID", "");
        String latitudeId = Utils.getDataFromPreferences("LATITUDE_ADJUSTMENT_ID", "");
        String hijriId = Utils.getDataFromPreferences("HIJRI_CORRECTION_ID", "");
        // Used at once as an index into notificationReminderItems, so any stored id outside 0 to 4
        // cannot be shown.
        notificationReminderId = Utils.getIntegerFromPreferences("NOTIFICATION_REMINDER_ID", ApplicationsConstants.SnoozeNotificationTime.DEFAULT);

        // Only "0" shows standard. Any other id, including a missing one read as "", shows Hanafi.
        if (asrId.equalsIgnoreCase("0")) {
            tvAsrCalculations.setText(getString(R.string.asr_standard));
        } else {
            tvAsrCalculations.setText(getString(R.string.asr_hanafi));
        }

        // An id other than "0", "1" or "2", such as a missing one, leaves the label text unchanged
        // from the layout or from setAutomaticSetting.
        if (latitudeId.equalsIgnoreCase("0")) {
            tvHighLatitudeMethod.setText(getString(R.string.latitude_angle));
        } else if (latitudeId.equalsIgnoreCase("1")) {
            tvHighLatitudeMethod.setText(getString(R.string.latitude_middle));
        } else if (latitudeId.equalsIgnoreCase("2")) {
            tvHighLatitudeMethod.setText(getString(R.string.latitude_night));
        }

        // Ids 0 to 4 map to the dialog rows from minus two days through none (id 2) to plus two
        // days. Any other id leaves the label unchanged.
        if (hijriId.equalsIgnoreCase("0")) {
            tvHijriCorrections.setText(getString(R.string.hijri_two));
        } else if (hijriId.equalsIgnoreCase("1")) {
            tvHijriCorrections.setText(getString(R.string.hijri_one));
        } else if (hijriId.equalsIgnoreCase("2")) {
            tvHijriCorrections.setText(getString(R.string.hijri_none));
        } else if (hijriId.equalsIgnoreCase("3")) {
            tvHijriCorrections.setText(getString(R.string.hijri_onee));
        } else if (hijriId.equalsIgnoreCase("4")) {
            tvHijriCorrections.setText(getString(R.string.hijri_twoo));
        }

        // The label comes from the array built in onCreate, in the same order used by the reminder
        // dialog.
        tvNotificationReminder.setText(notificationReminderItems[notificationReminderId]);

        // PRAYER_ID "0" to "6" selects the convention name and its parenthesised detail. An
        // unmatched id keeps the previous text. In automatic mode setAutomaticSetting copies
        // PRAYER_LOCATE_ID into PRAYER_ID, so both paths show the same convention.
        if (prayerId.equalsIgnoreCase("0")) { //Muslim World League
            tvConventionsType.setText(getString(R.string.prayer_mwl));
            tvConventionDegree.setText("(" + getString(R.string.prayer_mwll) + ")");
        } else if (prayerId.equalsIgnoreCase("1")) { //Islamic Society of North America
            tvConventionsType.setText(getString(R.string.prayer_isna));
            tvConventionDegree.setText("(" + getString(R.string.prayer_isnaa) + ")");
        } else if (prayerId.equalsIgnoreCase("2")) { //Egyptian General Authority of Survey
            tvConventionsType.setText(getString(R.string.prayer_egypt));
            tvConventionDegree.setText("(" + getString(R.string.prayer_egyptt) + ")");
        } else if (prayerId.equalsIgnoreCase("3")) { //Umm Al- Qura University, Makkah
            tvConventionsType.setText(getString(R.string.prayer_umm));
            tvConventionDegree.setText("(" + getString(R.string.prayer_ummm) + ")");
        } else if (prayerId.equalsIgnoreCase("4")) { //University of Islamic Sciences, Karachi
            tvConventionsType.setText(getString(R.string.prayer_karachi));
            tvConventionDegree.setText("(" + getString(R.string.prayer_karachii) + ")");
        } else if (prayerId.equalsIgnoreCase("5")) { //Institute of Geophysics, University of Tehran
            tvConventionsType.setText(getString(R.string.prayer_tehran));
            tvConventionDegree.setText("(" + getString(R.string.prayer_tehrann) + ")");
        } else if (prayerId.equalsIgnoreCase("6")) { //Shia Ithna-Ansari
            tvConventionsType.setText(getString(R.string.prayer_shia));
            tvConventionDegree.setText("(" + getString(R.string.prayer_shiaa) + ")");
        }
    }

    @Override
    public void onClick(View view) {
        // Rows disabled by setAutomaticSetting stop delivering clicks, so their cases here run
        // only while automatic mode is off.
        switch (view.getId()) {
            case R.id.img_back:
                mActivity.finish();
                break;

            case R.id.rel_automatic:
                setAutomaticSettingVisibility();
                break;

            // Any change made there appears here through showDataFromPreferences when this screen
            // resumes.
            case R.id.rel_pray_conventions:
                startActivity(new Intent(mActivity, PrayerTimeConventionsActivity.class));
                break;

            case R.id.rel_manual_corrections:
                startActivity(new Intent(mActivity, ManualCorrectionsActivity.class));
                break;

            // The preselected row is taken from the stored English label, not from
            // JURISTIC_METHOD_ID. If that label is missing or matches neither text, for example on
            // first use before anything was saved, no dialog opens.
            case R.id.rel_asr_calculations:
                String asrCalculationText = Utils.getDataFromPreferences("JURISTIC_METHOD", "");
                if (asrCalculationText.equalsIgnoreCase("Standard (Shafi, Maliki, Hanbali)")) {
                    asrMethodIndex = 0;
                    asrCalculationsDialogManager();
                } else if (asrCalculationText.equalsIgnoreCase("Hanafi")) {
                    asrMethodIndex = 1;
                    asrCalculationsDialogManager();
                }
                break;

            // The preselected row comes from the LATITUDE_ADJUSTMENT label, matched against the
            // three exact strings the dialog writes. Any other stored value opens nothing.
            case R.id.rel_high_latitude:
                String highLatitudeText = Utils.getDataFromPreferences("LATITUDE_ADJUSTMENT", "");
                if (highLatitudeText.equalsIgnoreCase("Angle-based method")) {
                    highLatitudeIndex = 0;
                    highLatitudeAdjustmentDialogManager();
                } else if (highLatitudeText.equalsIgnoreCase("Middle of the night")) {
                    highLatitudeIndex = 1;
                    highLatitudeAdjustmentDialogManager();
                } else if (highLatitudeText.equalsIgnoreCase("1/7 of the night")) {
                    highLatitudeIndex = 2;
                    highLatitudeAdjustmentDialogManager();
                }
                break;

            // The stored label selects a row from 0 ("-2 days") to 4 ("+2 days"), with "None" as
            // row 2. An unmatched label opens no dialog.
            case R.id.rel_hijri_corrections:
                String hijriCorrectionText = Utils.getDataFromPreferences("HIJRI_CORRECTION", "");
                if (hijriCorrectionText.equalsIgnoreCase("-2 days")) {
                    hijriCorrectionIndex = 0;
                    hijriCorrectionsDialogManager();
                } else if (hijriCorrectionText.equalsIgnoreCase("-1 days")) {
                    hijriCorrectionIndex = 1;
                    hijriCorrectionsDialogManager();
                } else if (hijriCorrectionText.equalsIgnoreCase("None")) {
                    hijriCorrectionIndex = 2;
                    hijriCorrectionsDialogManager();
                } else if (hijriCorrectionText.equalsIgnoreCase("+1 days")) {
                    hijriCorrectionIndex = 3;
                    hijriCorrectionsDialogManager();
                } else if (hijriCorrectionText.equalsIgnoreCase("+2 days")) {
                    hijriCorrectionIndex = 4;
                    hijriCorrectionsDialogManager();
                }
                // Runs right after the dialog is shown and before any choice, because the dialog
                // does not block. The dialog's own handler refreshes the widget again after a row
                // is picked.
                MyWidgetProvider.updateWidget(mActivity);
                break;

            case R.id.rel_reminder:
                notificationReminderDialogManager();
                break;

            case R.id.rel_islamic_hijri_date:
                hijriDateVisibility();
                break;

            case R.id.rel_alarm_volume:
                showAlarmVolumeDialog();
                break;

            // The tick icon, the flag and the stored string are kept in step, so the next tap
            // reverses this one.
            case R.id.rel_vibrate:
                if (isVibrate) {
                    imgVibrateTick.setImageResource(R.drawable.tick);
                    isVibrate = false;
                    Utils.saveDataToPreferences("VIBRATE", "false");
                } else {
                    imgVibrateTick.setImageResource(R.drawable.tickh);
                    isVibrate = true;
                    Utils.saveDataToPreferences("VIBRATE", "true");
                }
                break;

            // The widget is refreshed after the new value is saved, so the provider can read the
            // updated WIDGET_DATE.
            case R.id.rel_widget:
                if (isWidget) {
                    imgWidgetTick.setImageResource(R.drawable.tick);
                    isWidget = false;
                    Utils.saveDataToPreferences("WIDGET_DATE", "false");
                } else {
                    imgWidgetTick.setImageResource(R.drawable.tickh);
                    isWidget = true;
                    Utils.saveDataToPreferences("WIDGET_DATE", "true");
                }
                MyWidgetProvider.updateWidget(mActivity);
                break;

            // Shares a fixed text body through the system chooser, which lets the user pick the
            // target app each time.
            case R.id.tv_send:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.setting_send_body));
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.setting_send_share)));
                break;

            case R.id.tv_feedback:
                feedbackDialogManager();
                break;

            // Writes "kms" or "miles". initializeView reads back only "kms", so both values
            // round-trip.
            case R.id.tv_distance_unit:
                if (isImperial) {
                    tvDistanceUnit.setText(getResources().getString(R.string.setting_distance_metric));
                    isImperial = false;
                    Utils.saveDataToPreferences("UNIT", "kms");
                } else {
                    tvDistanceUnit.setText(getResources().getString(R.string.setting_distance_imperial));
                    isImperial = true;
                    Utils.saveDataToPreferences("UNIT", "miles");
                }
                break;

            // Only shows a message dialog here. Its OK button has no listener and just closes the
            // dialog; no preference changes.
            case R.id.tv_refresh_cache:
                AlertDialog.Builder adb = new AlertDialog.Builder(mActivity);
                adb.setTitle(getResources().getString(R.string.setting_cache));
                adb.setMessage(getResources().getString(R.string.setting_done));
                adb.setPositiveButton(getResources().getString(R.string.setting_ok), null);
                adb.create().show();
                break;

            case R.id.tv_about:
                startActivity(new Intent(mActivity, AboutAppActivity.class));
                break;
        }
    }

    /**
     * Turning the mode on saves "true", disables and resets the calculation rows, then reschedules
     * alarms. Alarms are rescheduled after setAutomaticSetting has written the defaults. Turning
     * it off only re-enables the rows; the stored defaults stay until the user edits them.
     */
    private void setAutomaticSettingVisibility() {
        if (isAutomatic) {
            isAutomatic = false;
            tvAutomatic.setVisibility(View.GONE);
            imgAutomatic.setImageResource(R.drawable.tick);
            Utils.saveDataToPreferences("AUTOMATIC_SETTINGS", "false");
            setAutomaticSetting(isAutomatic);
        } else {
            isAutomatic = true;
            tvAutomatic.setVisibility(View.VISIBLE);
            imgAutomatic.setImageResource(R.drawable.tickh);
            Utils.saveDataToPreferences("AUTOMATIC_SETTINGS", "true");
            setAutomaticSetting(isAutomatic);
            settingDefaultNotificationAlarm();
        }
    }

    /**
     * Toggles the HIJRI_DATE preference and its tick icon. Unlike the widget toggle, it does not
     * refresh the widget.
     */
    private void hijriDateVisibility() {
        if (isIslamicHijriDate) {
            imgDateTick.setImageResource(R.drawable.tick);
            isIslamicHijriDate = false;
            Utils.saveDataToPreferences("HIJRI_DATE", "false");
        } else {
            imgDateTick.setImageResource(R.drawable.tickh);
            isIslamicHijriDate = true;
            Utils.saveDataToPreferences("HIJRI_DATE", "true");
        }
    }

    /**
     * The parameter hides the field of the same name; every caller passes the current field value.
     * When true, it greys the calculation texts and the five views, disables their rows, and fills
     * the labels with defaults. It then writes the default values to preferences. When false, it
     * only restores colours and enables the rows.
     */
    private void setAutomaticSetting(boolean isAutomatic) {
        if (isAutomatic) {
            tvConventions.setTextColor(getResources().getColor(R.color.white_faint));
            tvConventionsType.setTextColor(getResources().getColor(R.color.white_faint));
            tvConventionDegree.setTextColor(getResources().getColor(R.color.white_faint));
            tvCorrections.setTextColor(getResources().getColor(R.color.white_faint));
            tvManualCorrections.setTextColor(getResources().getColor(R.color.white_faint));
            tvCalculations.setTextColor(getResources().getColor(R.color.white_faint));
            tvAsrCalculations.setTextColor(getResources().getColor(R.color.white_faint));
            tvLatitude.setTextColor(getResources().getColor(R.color.white_faint));
            tvHighLatitudeMethod.setTextColor(getResources().getColor(R.color.white_faint));
            tvCorrectionss.setTextColor(getResources().getColor(R.color.white_faint));
            tvHijriCorrections.setTextColor(getResources().getColor(R.color.white_faint));

            view2.setBackgroundColor(getResources().getColor(R.color.white_faint));
            view3.setBackgroundColor(getResources().getColor(R.color.white_faint));
            view4.setBackgroundColor(getResources().getColor(R.color.white_faint));
            view5.setBackgroundColor(getResources().getColor(R.color.white_faint));
            view6.setBackgroundColor(getResources().getColor(R.color.white_faint));

            relPrayConventions.setEnabled(false);
            relAsrCalculations.setEnabled(false);
            relManualCorrections.setEnabled(false);
            relHighLatitude.setEnabled(false);
            relHijriCorrections.setEnabled(false);

            // If PRAYER_LOCATE_ID is missing or not "0" to "6", the convention labels keep their
            // old text. The raw value, possibly "", is still copied into PRAYER_ID below.
            String automaticPrayerType = Utils.getDataFromPreferences("PRAYER_LOCATE_ID", "");

            if (automaticPrayerType.equalsIgnoreCase("0")) { //Muslim World League
                tvConventionsType.setText(getString(R.string.prayer_mwl));
                tvConventionDegree.setText("(" + getString(R.string.prayer_mwll) + ")");
            } else if (automaticPrayerType.equalsIgnoreCase("1")) { //Islamic Society of North America
                tvConventionsType.setText(getString(R.string.prayer_isna));
                tvConventionDegree.setText("(" + getString(R.string.prayer_isnaa) + ")");
            } else if (automaticPrayerType.equalsIgnoreCase("2")) { //Egyptian General Authority of Survey
                tvConventionsType.setText(getString(R.string.prayer_egypt));
                tvConventionDegree.setText("(" + getString(R.string.prayer_egyptt) + ")");
            } else if (automaticPrayerType.equalsIgnoreCase("3")) { //Umm Al- Qura University, Makkah
                tvConventionsType.setText(getString(R.string.prayer_umm));
                tvConventionDegree.setText("(" + getString(R.string.prayer_ummm) + ")");
            } else if (automaticPrayerType.equalsIgnoreCase("4")) { //University of Islamic Sciences, Karachi
                tvConventionsType.setText(getString(R.string.prayer_karachi));
                tvConventionDegree.setText("(" + getString(R.string.prayer_karachii) + ")");
            } else if (automaticPrayerType.equalsIgnoreCase("5")) { //Institute of Geophysics, University of Tehran
                tvConventionsType.setText(getString(R.string.prayer_tehran));
                tvConventionDegree.setText("(" + getString(R.string.prayer_tehrann) + ")");
            } else if (automaticPrayerType.equalsIgnoreCase("6")) { //Shia Ithna-Ansari
                tvConventionsType.setText(getString(R.string.prayer_shia));
                tvConventionDegree.setText("(" + getString(R.string.prayer_shiaa) + ")");
            }

            // The labels are set directly here, because showDataFromPreferences runs only on
            // resume and would otherwise show stale text until then.
            tvManualCorrections.setText("0, 0, 0, 0, 0");
            tvAsrCalculations.setText(getResources().getString(R.string.asr_standard));
            tvHighLatitudeMethod.setText(getResources().getString(R.string.latitude_angle));
            tvHijriCorrections.setText(getResources().getString(R.string.hijri_none));

            // These indices match the default rows saved below (standard, angle-based, none), so a
            // dialog opened later preselects the stored choice.
            asrMethodIndex = 0;
            highLatitudeIndex = 0;
            hijriCorrectionIndex = 2;

            Utils.saveDataToPreferences("PRAYER_ID", automaticPrayerType);
            // All seven minute corrections are zeroed, including sunrise and sunset, which the
            // manual corrections label never shows.
            Utils.saveIntegerToPreferences("FAJR_MINUTES_UPDATE", 0);
            Utils.saveIntegerToPreferences("SUNRISE_MINUTES_UPDATE", 0);
            Utils.saveIntegerToPreferences("DUHUR_MINUTES_UPDATE", 0);
            Utils.saveIntegerToPreferences("ASR_MINUTES_UPDATE", 0);
            Utils.saveIntegerToPreferences("SUNSET_MINUTES_UPDATE", 0);
            Utils.saveIntegerToPreferences("MAGHRIB_MINUTES_UPDATE", 0);
            Utils.saveIntegerToPreferences("ISHA_MINUTES_UPDATE", 0);

            // Each setting is stored twice: onClick reads the English label to pick the dialog
            // row, and showDataFromPreferences reads the numeric id to pick the shown text. Both
            // must be written together to stay consistent.
            Utils.saveDataToPreferences("JURISTIC_METHOD", "Standard (Shafi, Maliki, Hanbali)");
            Utils.saveDataToPreferences("JURISTIC_METHOD_ID", "0");

            Utils.saveDataToPreferences("LATITUDE_ADJUSTMENT", "Angle-based method");
            Utils.saveDataToPreferences("LATITUDE_ADJUSTMENT_ID", "0");

            Utils.saveDataToPreferences("HIJRI_CORRECTION", "None");
            Utils.saveDataToPreferences("HIJRI_CORRECTION_ID", "2");
        } else {
            // Manual mode restores black text and dark grey backgrounds, and writes no
            // preferences.
            tvConventions.setTextColor(Color.BLACK);
            tvConventions.setTextColor(Color.BLACK);
            tvConventionsType.setTextColor(Color.BLACK);
            tvConventionDegree.setTextColor(Color.BLACK);
            tvCorrections.setTextColor(Color.BLACK);
            tvManualCorrections.setTextColor(Color.BLACK);
            tvCalculations.setTextColor(Color.BLACK);
            tvAsrCalculations.setTextColor(Color.BLACK);
            tvLatitude.setTextColor(Color.BLACK);
            tvHighLatitudeMethod.setTextColor(Color.BLACK);
            tvCorrectionss.setTextColor(Color.BLACK);
            tvHijriCorrections.setTextColor(Color.BLACK);

            view2.setBackgroundColor(Color.DKGRAY);
            view3.setBackgroundColor(Color.DKGRAY);
            view4.setBackgroundColor(Color.DKGRAY);
            view5.setBackgroundColor(Color.DKGRAY);
            view6.setBackgroundColor(Color.DKGRAY);

            relPrayConventions.setEnabled(true);
            relAsrCalculations.setEnabled(true);
            relManualCorrections.setEnabled(true);
            relHighLatitude.setEnabled(true);
            relHijriCorrections.setEnabled(true);
        }
    }

    /**
     * Refreshes the widget, cancels the existing prayer alarms, then schedules each of the five
     * prayers in day order from their stored start times.
     */
    private void settingDefaultNotificationAlarm() {
        MyWidgetProvider.updateWidget(mActivity);
        AlarmStopper.cancelAllPrayerAlarms(mActivity);
        setFajrAlarm();
        setDuhurAlarm();
        setAsrAlarm();
        setMaghribAlarm();
        setIshaAlarm();
    }

    /**
     * FAJR_START holds an epoch time in milliseconds as a string. It is copied to UPDATE_FAJR
     * whether or not an alarm is set, and the alarm is scheduled only if that time is now or
     * later. With the default "0", the time is in the past and no alarm is set. A stored value
     * that is not a decimal long makes parseLong throw.
     */
    private void setFajrAlarm() {
        long updateFajrTime = Long.parseLong(Utils.getDataFromPreferences("FAJR_START", "0"));
        Utils.saveDataToPreferences("UPDATE_FAJR", String.valueOf(updateFajrTime));
        if (updateFajrTime >= System.currentTimeMillis()) {
            Logger.errorLog("FAJR TIME : " + updateFajrTime);
            Intent intent = new Intent(mActivity, AlarmReceiver.class);
            // A data URI built from the current time makes this intent differ, under
            // Intent.filterEquals, from intents built at other moments.
            intent.setData(Uri.parse("timer:" + new Date().getTime()));
            intent.putExtra("PRAYER_TIME", Utils.getDataFromPreferences("FAJR_TIME", ""));
            intent.putExtra("PRAYER_NAME", "FAJR");
            // The receiver gets the shown prayer time text, the prayer name and the millisecond
            // start time used for snoozing.
            intent.putExtra("SNOOZE_PRAYER_TIME", updateFajrTime);
            AlarmGenerator.setAlarm(mActivity, updateFajrTime, AlarmGenerator.ALARM_FAJR_REQUEST_CODE, intent);
        }
    }

    /**
     * Follows the same steps as setFajrAlarm with the DUHUR_START, UPDATE_DUHUR and DUHUR_TIME
     * keys and the Duhur request-code constant. A start time earlier than now schedules nothing.
     */
    private void setDuhurAlarm() {
        long updateDuhurTime = Long.parseLong(Utils.getDataFromPreferences("DUHUR_START", "0"));
        Utils.saveDataToPreferences("UPDATE_DUHUR", String.valueOf(updateDuhurTime));
        if (updateDuhurTime >= System.currentTimeMillis()) {
            Logger.errorLog("DUHUR TIME : " + updateDuhurTime);
            Intent intent = new Intent(mActivity, AlarmReceiver.class);
            intent.setData(Uri.parse("timer:" + new Date().getTime()));
            intent.putExtra("PRAYER_TIME", Utils.getDataFromPreferences("DUHUR_TIME", ""));
            intent.putExtra("PRAYER_NAME", "DUHUR");
            intent.putExtra("SNOOZE_PRAYER_TIME", updateDuhurTime);
            AlarmGenerator.setAlarm(mActivity, updateDuhurTime, AlarmGenerator.ALARM_DUHUR_REQUEST_CODE, intent);
        }
    }

    /**
     * Follows the same steps for Asr with its ASR_* keys and request-code constant. The UPDATE_ASR
     * copy is written even when the time has passed.
     */
    private void setAsrAlarm() {
        long updateAsrTime = Long.parseLong(Utils.getDataFromPreferences("ASR_START", "0"));
        Utils.saveDataToPreferences("UPDATE_ASR", String.valueOf(updateAsrTime));
        if (updateAsrTime >= System.currentTimeMillis()) {
            Logger.errorLog("ASR TIME : " + updateAsrTime);
            Intent intent = new Intent(mActivity, AlarmReceiver.class);
            intent.setData(Uri.parse("timer:" + new Date().getTime()));
            intent.putExtra("PRAYER_TIME", Utils.getDataFromPreferences("ASR_TIME", ""));
            intent.putExtra("PRAYER_NAME", "ASR");
            intent.putExtra("SNOOZE_PRAYER_TIME", updateAsrTime);
            AlarmGenerator.setAlarm(mActivity, updateAsrTime, AlarmGenerator.ALARM_ASR_REQUEST_CODE, intent);
        }
    }

    /**
     * Follows the same steps for Maghrib. The request-code constant is ALARM_MAHGRIB_REQUEST_CODE,
     * spelled as declared in AlarmGenerator.
     */
    private void setMaghribAlarm() {
        long updateMaghribTime = Long.parseLong(Utils.getDataFromPreferences("MAGHRIB_START", "0"));
        Utils.saveDataToPreferences("UPDATE_MAGHRIB", String.valueOf(updateMaghribTime));
        if (updateMaghribTime >= System.currentTimeMillis()) {
            Logger.errorLog("MAGHRIB TIME : " + updateMaghribTime);
            Intent intent = new Intent(mActivity, AlarmReceiver.class);
            intent.setData(Uri.parse("timer:" + new Date().getTime()));
            intent.putExtra("PRAYER_TIME", Utils.getDataFromPreferences("MAGHRIB_TIME", ""));
            intent.putExtra("PRAYER_NAME", "MAGHRIB");
            intent.putExtra("SNOOZE_PRAYER_TIME", updateMaghribTime);
            AlarmGenerator.setAlarm(mActivity, updateMaghribTime, AlarmGenerator.ALARM_MAHGRIB_REQUEST_CODE, intent);
        }
    }

    /**
     * Follows the same steps for Isha, the last alarm scheduled by
     * settingDefaultNotificationAlarm.
     */
    private void setIshaAlarm() {
        long updateIshaTime = Long.parseLong(Utils.getDataFromPreferences("ISHA_START", "0"));
        Utils.saveDataToPreferences("UPDATE_ISHA", String.valueOf(updateIshaTime));
        if (updateIshaTime >= System.currentTimeMillis()) {
            Logger.errorLog("ISHA TIME : " + updateIshaTime);
            Intent intent = new Intent(mActivity, AlarmReceiver.class);
            intent.setData(Uri.parse("timer:" + new Date().getTime()));
            intent.putExtra("PRAYER_TIME", Utils.getDataFromPreferences("ISHA_TIME", ""));
            intent.putExtra("PRAYER_NAME", "ISHA");
            intent.putExtra("SNOOZE_PRAYER_TIME", updateIshaTime);
            AlarmGenerator.setAlarm(mActivity, updateIshaTime, AlarmGenerator.ALARM_ISHA_REQUEST_CODE, intent);
        }
    }

    /**
     * Offers two choices: item 0 opens the like prompt, and item 1 opens HelpActivity with
     * NAVIGATION_TYPE set to "HOME". Cancel just closes the list.
     */
    private void feedbackDialogManager() {
        CharSequence[] items = new CharSequence[]{getResources().getString(R.string.feedback_like), getResources().getString(R.string.feedback_need)};
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        likeDialogManager();
                        break;
                    case 1:
                        Intent intent = new Intent(mActivity, HelpActivity.class);
                        intent.putExtra("NAVIGATION_TYPE", "HOME");
                        startActivity(intent);
                        break;
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.setting_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows a message with OK and Cancel. Either button closes the dialog, and the OK listener
     * takes no other action.
     */
    private void likeDialogManager() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(getResources().getString(R.string.like_message));
        builder.setPositiveButton(getResources().getString(R.string.setting_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.setting_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Two rows whose positions are the stored JURISTIC_METHOD_ID values. A tap saves at once, with
     * no confirm button. The shown text comes from the localised items, while the stored label is
     * a fixed English string that onClick matches later.
     */
    private void asrCalculationsDialogManager() {
        final CharSequence[] items = new CharSequence[]{getResources().getString(R.string.asr_standard), getResources().getString(R.string.asr_hanafi)};
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(getResources().getString(R.string.setting_asr_calculations));
        builder.setSingleChoiceItems(items, asrMethodIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        asrMethodIndex = item;
                        tvAsrCalculations.setText(items[asrMethodIndex]);
                        Utils.saveDataToPreferences("JURISTIC_METHOD", "Standard (Shafi, Maliki, Hanbali)");
                        // The row index becomes the id string, for example row 1 gives "1", which
                        // showDataFromPreferences maps back to the Hanafi label.
                        Utils.saveDataToPreferences("JURISTIC_METHOD_ID", item + "");
                        dialog.dismiss();
                        break;
                    case 1:
                        asrMethodIndex = item;
                        tvAsrCalculations.setText(items[asrMethodIndex]);
                        Utils.saveDataToPreferences("JURISTIC_METHOD", "Hanafi");
                        Utils.saveDataToPreferences("JURISTIC_METHOD_ID", item + "");
                        dialog.dismiss();
                        break;
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.setting_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Three rows whose positions are the stored LATITUDE_ADJUSTMENT_ID: 0 angle-based, 1 middle of
     * the night, 2 one-seventh of the night. The English labels saved here are the exact strings
     * onClick matches to preselect a row.
     */
    private void highLatitudeAdjustmentDialogManager() {
        final CharSequence[] items = new CharSequence[]{getResources().getString(R.string.latitude_angle),
                getResources().getString(R.string.latitude_middle), getResources().getString(R.string.latitude_night)};
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(getResources().getString(R.string.setting_high_latitude));
        // highLatitudeIndex preselects the current row. A tap saves immediately.
        builder.setSingleChoiceItems(items, highLatitudeIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        highLatitudeIndex = item;
                        tvHighLatitudeMethod.setText(items[highLatitudeIndex]);
                        Utils.saveDataToPreferences("LATITUDE_ADJUSTMENT", "Angle-based method");
                        // The row number is saved as text, such as "2" for the one-seventh rule,
                        // and showDataFromPreferences turns that id back into the label.
                        Utils.saveDataToPreferences("LATITUDE_ADJUSTMENT_ID", item + "");
                        dialog.dismiss();
                        break;
                    case 1:
                        highLatitudeIndex = item;
                        tvHighLatitudeMethod.setText(items[highLatitudeIndex]);
                        Utils.saveDataToPreferences("LATITUDE_ADJUSTMENT", "Middle of the night");
                        Utils.saveDataToPreferences("LATITUDE_ADJUSTMENT_ID", item + "");
                        dialog.dismiss();
                        break;
                    case 2:
                        highLatitudeIndex = item;
                        tvHighLatitudeMethod.setText(items[highLatitudeIndex]);
                        Utils.saveDataToPreferences("LATITUDE_ADJUSTMENT", "1/7 of the night");
                        Utils.saveDataToPreferences("LATITUDE_ADJUSTMENT_ID", item + "");
                        dialog.dismiss();
                        break;
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.setting_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Five rows from minus two days to plus two days, with the row number stored as
     * HIJRI_CORRECTION_ID. For example, picking row 3 saves "+1 days" and "3", and the next open
     * preselects row 3.
     */
    private void hijriCorrectionsDialogManager() {
        final CharSequence[] items = new CharSequence[]{getResources().getString(R.string.hijri_two), getResources().getString(R.string.hijri_one),
                getResources().getString(R.string.hijri_none), getResources().getString(R.string.hijri_onee),
                getResources().getString(R.string.hijri_twoo)};
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(getResources().getString(R.string.setting_hijri_corrections));
        // hijriCorrectionIndex preselects the current row. A tap saves immediately.
        builder.setSingleChoiceItems(items, hijriCorrectionIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        hijriCorrectionIndex = item;
                        tvHijriCorrections.setText(items[hijriCorrectionIndex]);
                        Utils.saveDataToPreferences("HIJRI_CORRECTION", "-2 days");
                        Utils.saveDataToPreferences("HIJRI_CORRECTION_ID", item + "");
                        dialog.dismiss();
                        break;
                    case 1:
                        hijriCorrectionIndex = item;
                        tvHijriCorrections.setText(items[hijriCorrectionIndex]);
                        Utils.saveDataToPreferences("HIJRI_CORRECTION", "-1 days");
                        Utils.saveDataToPreferences("HIJRI_CORRECTION_ID", item + "");
                        dialog.dismiss();
                        break;
                    case 2:
                        hijriCorrectionIndex = item;
                        tvHijriCorrections.setText(items[hijriCorrectionIndex]);
                        Utils.saveDataToPreferences("HIJRI_CORRECTION", "None");
                        Utils.saveDataToPreferences("HIJRI_CORRECTION_ID", item + "");
                        dialog.dismiss();
                        break;
                    case 3:
                        hijriCorrectionIndex = item;
                        tvHijriCorrections.setText(items[hijriCorrectionIndex]);
                        Utils.saveDataToPreferences("HIJRI_CORRECTION", "+1 days");
                        Utils.saveDataToPreferences("HIJRI_CORRECTION_ID", item + "");
                        dialog.dismiss();
                        break;
                    case 4:
                        hijriCorrectionIndex = item;
                        tvHijriCorrections.setText(items[hijriCorrectionIndex]);
                        Utils.saveDataToPreferences("HIJRI_CORRECTION", "+2 days");
                        Utils.saveDataToPreferences("HIJRI_CORRECTION_ID", item + "");
                        dialog.dismiss();
                        break;
                }
                // The widget shows the Hijri date with the correction just saved.
                MyWidgetProvider.updateWidget(mActivity);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.setting_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The reminder choice is stored only as an integer index, so the label is always looked up in
     * notificationReminderItems and no text copy is kept.
     */
    private void notificationReminderDialogManager() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(getResources().getString(R.string.setting_reminder));
        builder.setSingleChoiceItems(notificationReminderItems, notificationReminderId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                notificationReminderId = item;
                tvNotificationReminder.setText(notificationReminderItems[notificationReminderId]);
                // Saved with saveIntegerToPreferences to match getIntegerFromPreferences in
                // showDataFromPreferences. Storing it as a string would not be read back by that
                // call.
                Utils.saveIntegerToPreferences("NOTIFICATION_REMINDER_ID", item);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.setting_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Three rows whose positions are the stored ALARM_VOLUME_TYPE. A tap updates the label, saves
     * the index and closes the dialog.
     */
    private void showAlarmVolumeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(getResources().getString(R.string.setting_alarm));
        builder.setSingleChoiceItems(alarmVolumeItems, alarmVolumeId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                alarmVolumeId = item;
                tvAlarmVolume.setText(alarmVolumeItems[alarmVolumeId]);
                Utils.saveIntegerToPreferences("ALARM_VOLUME_TYPE", item);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.setting_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
