/*
 * Drives a daily prayer screen made of a five-slice donut chart and five small per-prayer charts
 * (fajr, duhur, asr, maghrib, isha) that the user taps to check in a prayer. addClickListener
 * computes the day's prayer boundaries once, stores them as milliseconds in preferences, and
 * getPrayer reloads them into inherited fields on every resume. A check-in goes to the server
 * through iPrayedApiCall when online; offline it is scored locally and saved as an OFFLINE row.
 * Both paths repaint the slices, either from a server response in applyPrayersResponse or from
 * local rows in setDataToAllPieChartView. On the server path, prayers whose window has passed
 * unprayed are marked red, saved as zero rows and reported through missedPrayerApiCall, and while
 * the fragment is started a countdown runs to the end of the current prayer window.
 */
package com.solvelor.Statistics;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.solvelor.DatabaseUtils.PrayerDetails;
import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.MenuItems.HelpActivity;
import com.solvelor.Model.AddPrayersResponse;
import com.solvelor.Model.MissedPrayer;
import com.solvelor.Model.TodayPrayerDetails;
import com.solvelor.Service.AlarmStopper;
import com.solvelor.Service.NotificationHandlerService;
import com.solvelor.Timing.DateFormatter;
import com.solvelor.WebService.ServiceClient;
import com.solvelor.WebService.WebserviceBuilder;
import com.solvelor.Widget.Logger;
import com.solvelor.Widget.Utils;
import com.solvelor.app.PrayOnTimeMyApplication;
import com.solvelor.app.PrayerUtils;
import com.solvelor.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Most of the fields used here, such as the boundary times fajrStart to midNight, their "HH:mm"
 * strings, the small charts, the tick images, donutChart and the *_COLOR ints, come from
 * TodayBaseFragment. The boundary fields must be loaded before any tap listener, redraw or
 * countdown reads them.
 */
public class TodayFragment extends TodayBaseFragment implements OnChartValueSelectedListener, View.OnClickListener {

    private static final String TAG = "TodayFragment";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, where a
     * grant runs takeScreenshot again.
     */
    private final static int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Registered in onStart and removed in onStop, so it only reacts while the fragment is
     * started. An UPDATE_UI action calls onResume directly, which reloads the boundaries, fetches
     * or redraws the day and restarts the countdown.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("UPDATE_UI")) {
                Logger.errorLog("Today BroadcastReceiver");
                onResume();
            }
        }
    };

    /**
     * Holds the one countdown shown in tvCountDown. startPrayerCountDownTimer cancels and replaces
     * it, and onStop cancels it.
     */
    private CountDownTimer countDownTimer;

    public TodayFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pie_chart, null);
        mActivity = getActivity();
        // The chart setup calls run first, so the small charts and the donut exist before
        // addClickListener attaches gesture listeners to them and before any data is drawn.
        donutPieChart(view);
        pieChartData(view);
        // Resets every slice color before any data arrives, so a slice without data is drawn
        // faint.
        initializeColor();
        addClickListener();
        // Must come after addClickListener. A check-in launch scores the named prayer at once,
        // which needs the boundary millis and time strings that addClickListener fills.
        getArgumentsData();
        // Slice selection is routed to onValueSelected, which opens a detail or missed dialog for
        // the tapped slice.
        donutChart.setOnChartValueSelectedListener(this);
        return view;
    }

    /**
     * Reads NAVIGATION_TYPE and PRAYER_NAME from the arguments. On a CHECK_IN launch it records
     * the named prayer right away, using the current clock time as the prayed time. onResume then
     * skips its own fetch once, because this call has already drawn the chart.
     */
    private void getArgumentsData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            navigationType = bundle.getString("NAVIGATION_TYPE");
            prayerName = bundle.getString("PRAYER_NAME");
        }
        if (navigationType.equalsIgnoreCase("CHECK_IN")) {
            // The check-in time is the moment the fragment is created, not the moment of the
            // notification.
            String time = DateFormatter.getTimeFromMilliseconds(System.currentTimeMillis());
            checkAsyncForApiCallFromNotification(prayerName, time);
        }
    }

    /**
     * Sets the "current prayer" label and picks the countdown target from the loaded boundaries.
     * It does nothing unless isFragmentVisible is set. Trace: between sunriseStart and duhurStart
     * none of the first four ranges match, but the fifth test matches (before ishaStart and at or
     * after fajrStart), so the label reads "no prayer yet" and the countdown is hidden. Between
     * ishaStart and midNight, and before fajrStart, the fifth test fails as well, so the final
     * branch shows isha and counts down to midNight.
     */
    private void setCurrentPrayerName() {
        long systemTime = System.currentTimeMillis();
        if (isFragmentVisible) {
            // In the fajr window the countdown runs to sunriseTime. Any name other than "midNight"
            // makes startPrayerCountDownTimer count down within the same day.
            if (systemTime >= fajrStart && systemTime < sunriseStart) {
                startPrayerCountDownTimer(sunriseTime, "duhur");
                tvCurrentPrayer.setText(getString(R.string.today_current) + " " + getString(R.string.trends_fajr));
            } else if (systemTime >= duhurStart && systemTime < asrStart) {
                startPrayerCountDownTimer(DateFormatter.getTimeFromMilliseconds(asrStart), "asr");
                tvCurrentPrayer.setText(getString(R.string.today_current) + " " + getString(R.string.trends_duhur));
            } else if (systemTime >= asrStart && systemTime < maghribStart) {
                startPrayerCountDownTimer(DateFormatter.getTimeFromMilliseconds(maghribStart),"maghrib");
                tvCurrentPrayer.setText(getString(R.string.today_current) + " " + getString(R.string.trends_asr));
            } else if (systemTime >= maghribStart && systemTime < ishaStart) {
                startPrayerCountDownTimer(DateFormatter.getTimeFromMilliseconds(ishaStart),"isha");
                tvCurrentPrayer.setText(getString(R.string.today_current) + " " + getString(R.string.trends_maghrib));
            } else if ((systemTime < ishaStart && systemTime >= fajrStart) || systemTime >= midNight) {
                tvCurrentPrayer.setText(getString(R.string.today_current) + " " + getString(R.string.today_no_prayer_yet));
                tvCountDown.setVisibility(View.GONE);
            } else {
                startPrayerCountDownTimer(DateFormatter.getTimeFromMilliseconds(midNight),"midNight");
                tvCurrentPrayer.setText(getString(R.string.today_current) + " " + getString(R.string.trends_isha));
            }
        }
    }

    /**
     * Also sets up the day's timing before wiring taps. First the boundary millis and "HH:mm"
     * strings are loaded: they are reused from preferences after a time change, and otherwise
     * computed from the day's timing lists and saved. Then each small chart gets a tap listener
     * that checks in its prayer, and finally the share and info buttons get their click listener.
     */
    private void addClickListener() {
        // Starts empty. In this class only applyPrayersResponse fills it, and onValueSelected
        // reads it to choose between the detail dialog, the missed dialog and a toast.
        todayPrayerDetails = new TodayPrayerDetails();

        // After a time change the stored millis are reused and the strings are derived from them.
        // Here nextFajrTime is formatted from midNight, so it is five minutes earlier than the
        // listed next fajr: a midNight of 05:05 gives "05:05".
        if (PrayOnTimeMyApplication.isTimeChanged()) {
            fajrStart = Long.parseLong(Utils.getDataFromPreferences("UPDATE_FAJR", "0"));
            sunriseStart = Long.parseLong(Utils.getDataFromPreferences("UPDATE_SUNRISE", "0"));
            duhurStart = Long.parseLong(Utils.getDataFromPreferences("UPDATE_DUHUR", "0"));
            asrStart = Long.parseLong(Utils.getDataFromPreferences("UPDATE_ASR", "0"));
            maghribStart = Long.parseLong(Utils.getDataFromPreferences("UPDATE_MAGHRIB", "0"));
            ishaStart = Long.parseLong(Utils.getDataFromPreferences("UPDATE_ISHA", "0"));
            midNight = Long.parseLong(Utils.getDataFromPreferences("UPDATE_MIDNIGHT", "0"));

            fajrTime = DateFormatter.getTimeFromMilliseconds(fajrStart);
            sunriseTime = DateFormatter.getTimeFromMilliseconds(sunriseStart);
            duhurTime = DateFormatter.getTimeFromMilliseconds(duhurStart);
            asrTime = DateFormatter.getTimeFromMilliseconds(asrStart);
            maghribTime = DateFormatter.getTimeFromMilliseconds(maghribStart);
            ishaTime = DateFormatter.getTimeFromMilliseconds(ishaStart);
            nextFajrTime = DateFormatter.getTimeFromMilliseconds(midNight);

        } else {
            // When isha runs past midnight the date steps back one day, so the boundaries are
            // built on the date the prayer day began.
            Calendar calendar = Calendar.getInstance();

            // If the isha prayer time is after 12 AM, we should add -1 to calendar
            if (PrayerUtils.isIshaPrayerTimeAfterMidnight(calendar.getTimeInMillis())) {
                calendar.add(Calendar.DATE, -1);
            }

            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, and getStartTimeInMilliseconds takes a one-based
            // month, so 1 is added here and taken off there.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Can go past the end of the month. Calendar fields are lenient by default, so day 32
            // of a 31-day month resolves to the 1st of the next month.
            int tomorrow = day + 1;

            // Both lists hold "HH:mm" strings read by position. Index 4 of today's list is not
            // read, and the next-day list is only used for its first entry.
            ArrayList<String> prayerTimings = PrayerUtils.getPrayerTimeObj();
            ArrayList<String> nextDayTimings = PrayerUtils.getNextDayPrayerTimeObj();

            fajrTime = prayerTimings.get(0);
            sunriseTime = prayerTimings.get(1);
            duhurTime = prayerTimings.get(2);
            asrTime = prayerTimings.get(3);
            maghribTime = prayerTimings.get(5);
            ishaTime = prayerTimings.get(6);
            nextFajrTime = nextDayTimings.get(0);

            // These locals shadow the fields of the same names. They are written to preferences
            // below and then read back into the fields through TodayFragment.this.
            long fajrStart = getStartTimeInMilliseconds(month, day, year,
                    Integer.parseInt(getHours(fajrTime)),
                    Integer.parseInt(getMinutes(fajrTime)));

            long duhurStart = getStartTimeInMilliseconds(month, day, year,
                    Integer.parseInt(getHours(duhurTime)),
                    Integer.parseInt(getMinutes(duhurTime))
            );

            long asrStart = getStartTimeInMilliseconds(month, day, year,
                    Integer.parseInt(getHours(asrTime)),
                    Integer.parseInt(getMinutes(asrTime))
            );

            long maghribStart = getStartTimeInMilliseconds(month, day, year,
                    Integer.parseInt(getHours(maghribTime)),
                    Integer.parseInt(getMinutes(maghribTime))
            );

            long ishaStart = getStartTimeInMilliseconds(month, day, year,
                    Integer.parseInt(getHours(ishaTime)),
                    Integer.parseInt(getMinutes(ishaTime))
            );

            long sunriseStart = getStartTimeInMilliseconds(month, day, year,
                    Integer.parseInt(getHours(sunriseTime)),
                    Integer.parseInt(getMinutes(sunriseTime))
            );

            // Five minutes before the next day's fajr
            long midNight = getStartTimeInMilliseconds(month, tomorrow, year,
                    Integer.parseInt(getHours(nextFajrTime)),
                    Integer.parseInt(getMinutes(nextFajrTime))) - 300000L;

            // Saved so that getPrayer on each resume, and the time-changed branch above, read the
            // same boundaries without recomputing them.
            Utils.saveDataToPreferences("UPDATE_FAJR", String.valueOf(fajrStart));
            Utils.saveDataToPreferences("UPDATE_SUNRISE", String.valueOf(sunriseStart));
            Utils.saveDataToPreferences("UPDATE_DUHUR", String.valueOf(duhurStart));
            Utils.saveDataToPreferences("UPDATE_ASR", String.valueOf(asrStart));
            Utils.saveDataToPreferences("UPDATE_MAGHRIB", String.valueOf(maghribStart));
            Utils.saveDataToPreferences("UPDATE_ISHA", String.valueOf(ishaStart));
            Utils.saveDataToPreferences("UPDATE_MIDNIGHT", String.valueOf(midNight));

            // Reads back the values just saved. TodayFragment.this is needed because the locals
            // declared above hide the fields.
            TodayFragment.this.fajrStart = Long.parseLong(Utils.getDataFromPreferences("UPDATE_FAJR", "0"));
            TodayFragment.this.sunriseStart = Long.parseLong(Utils.getDataFromPreferences("UPDATE_SUNRISE", "0"));
            TodayFragment.this.duhurStart = Long.parseLong(Utils.getDataFromPreferences("UPDATE_DUHUR", "0"));
            TodayFragment.this.asrStart = Long.parseLong(Utils.getDataFromPreferences("UPDATE_ASR", "0"));
            TodayFragment.this.maghribStart = Long.parseLong(Utils.getDataFromPreferences("UPDATE_MAGHRIB", "0"));
            TodayFragment.this.ishaStart = Long.parseLong(Utils.getDataFromPreferences("UPDATE_ISHA", "0"));
            TodayFragment.this.midNight = Long.parseLong(Utils.getDataFromPreferences("UPDATE_MIDNIGHT", "0"));
        }

        // Fajr check-in: the tap counts only when sick mode is off, the time is strictly between
        // fajrStart and sunriseStart, and no fajr row exists yet. A tap after sunrise does
        // nothing. A tap before fajrStart shows a "not prayer time yet" toast.
        fajr.setOnChartGestureListener(new MyOnChartGestureListener() {
            @Override
            public void onChartSingleTapped(MotionEvent me) {

                // A missing preference reads as "N", so taps count unless sick mode has been
                // stored as "Y" (compared case-insensitively).
                String sickModeStatus = Utils.getDataFromPreferences("SICK_TIME_MODE", "N");

                if (!sickModeStatus.equalsIgnoreCase("Y")) {

                    long systemTime = System.currentTimeMillis();

                    if (systemTime > fajrStart && systemTime < sunriseStart) {

                        // This guard stops a second tap from sending or saving the same prayer
                        // twice.
                        if (getDatabaseHandler().isRecordNotAvailable("fajr")) {
                            // The prayer is being checked in, so any pending snooze alarm and the
                            // FAJR notification are cleared first.
                            cancelSnoozeAlarm();
                            NotificationHandlerService.clearNotification(mActivity, "FAJR");

                            String date = DateFormatter.getDateInEnglish(systemTime);

                            if (Utils.isOnline(mActivity)) {
                                // The tick is shown before the server replies. If the call fails,
                                // setDataToAllPieChartView repaints every slice from local rows,
                                // which replaces this tick.
                                imgFajr.setImageResource(R.drawable.tickk);
                                iPrayedApiCall("fajr", date, fajrTime, DateFormatter.getTimeFromMilliseconds(systemTime), sunriseTime);
                            } else {
                                // Offline, the score is computed on the device from the window
                                // bounds and saved with status "Y" and source "OFFLINE", with
                                // sunriseTime as the end time.
                                String score = PrayerUtils.getScoreFromCalculations(fajrStart, sunriseStart, "fajr", false);
                                getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), "fajr",
                                        PrayerUtils.getDatabaseDate(), fajrTime,
                                        DateFormatter.getTimeFromMilliseconds(systemTime), sunriseTime,
                                        score, "Y", "OFFLINE", DateFormatter.getTimeStamp(systemTime)));

                                // Draws this slice first. Then every slice and the center average
                                // are repainted from the rows, including the row just inserted.
                                setOffLineDataToChart("fajr", score, DateFormatter.getTimeFromMilliseconds(systemTime), sunriseTime);
                                setDataToAllPieChartView();
                            }
                        }

                    } else if (systemTime < fajrStart) {
                        Utils.showToast(mActivity, getString(R.string.not_prayer_time_yet));
                    }
                }
            }
        });

        // Duhur check-in: the same rules as fajr, with a window strictly between duhurStart and
        // asrStart and asrTime as the end time. A tap after asrStart does nothing.
        duhur.setOnChartGestureListener(new MyOnChartGestureListener() {
            @Override
            public void onChartSingleTapped(MotionEvent me) {

                String sickModeStatus = Utils.getDataFromPreferences("SICK_TIME_MODE", "N");

                if (!sickModeStatus.equalsIgnoreCase("Y")) {

                    long systemTime = System.currentTimeMillis();

                    if (systemTime > duhurStart && systemTime < asrStart) {

                        if (getDatabaseHandler().isRecordNotAvailable("duhur")) {
                            cancelSnoozeAlarm();
                            NotificationHandlerService.clearNotification(mActivity, "DUHUR");

                            String date = DateFormatter.getDateInEnglish(systemTime);

                            if (Utils.isOnline(mActivity)) {
                                imgDuhur.setImageResource(R.drawable.tickk);
                                iPrayedApiCall("duhur", date, duhurTime, DateFormatter.getTimeFromMilliseconds(systemTime), asrTime);
                            } else {
                                String score = PrayerUtils.getScoreFromCalculations(duhurStart, asrStart, "duhur", false);
                                getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), "duhur",
                                        PrayerUtils.getDatabaseDate(), duhurTime,
                                        DateFormatter.getTimeFromMilliseconds(systemTime), asrTime,
                                        score, "Y", "OFFLINE", DateFormatter.getTimeStamp(systemTime)));
                                setOffLineDataToChart("duhur", score, DateFormatter.getTimeFromMilliseconds(systemTime), asrTime);
                                setDataToAllPieChartView();
                            }
                        }

                    } else if (systemTime < duhurStart) {
                        Utils.showToast(mActivity, getString(R.string.not_prayer_time_yet));
                    }
                }
            }
        });

        // Asr check-in: the window runs strictly between asrStart and maghribStart, and
        // maghribTime is sent and saved as the end time.
        asr.setOnChartGestureListener(new MyOnChartGestureListener() {
            @Override
            public void onChartSingleTapped(MotionEvent me) {

                String sickModeStatus = Utils.getDataFromPreferences("SICK_TIME_MODE", "N");

                if (!sickModeStatus.equalsIgnoreCase("Y")) {

                    long systemTime = System.currentTimeMillis();

                    if (systemTime > asrStart && systemTime < maghribStart) {
                        if (getDatabaseHandler().isRecordNotAvailable("asr")) {
                            cancelSnoozeAlarm();
                            NotificationHandlerService.clearNotification(mActivity, "ASR");

                            String date = DateFormatter.getDateInEnglish(systemTime);

                            if (Utils.isOnline(mActivity)) {
                                imgAsr.setImageResource(R.drawable.tickk);
                                iPrayedApiCall("asr", date, asrTime, DateFormatter.getTimeFromMilliseconds(systemTime), maghribTime);
                            } else {
                                String score = PrayerUtils.getScoreFromCalculations(asrStart, maghribStart, "asr", false);
                                getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), "asr",
                                        PrayerUtils.getDatabaseDate(), asrTime,
                                        DateFormatter.getTimeFromMilliseconds(systemTime), maghribTime,
                                        score, "Y", "OFFLINE", DateFormatter.getTimeStamp(systemTime)));
                                setOffLineDataToChart("asr", score, DateFormatter.getTimeFromMilliseconds(systemTime), maghribTime);
                                setDataToAllPieChartView();
                            }
                        }

                    } else if (systemTime < asrStart) {
                        Utils.showToast(mActivity, getString(R.string.not_prayer_time_yet));
                    }
                }
            }
        });

        // Maghrib check-in: the window runs strictly between maghribStart and ishaStart, and
        // ishaTime is the end time.
        maghrib.setOnChartGestureListener(new MyOnChartGestureListener() {
            @Override
            public void onChartSingleTapped(MotionEvent me) {

                String sickModeStatus = Utils.getDataFromPreferences("SICK_TIME_MODE", "N");

                if (!sickModeStatus.equalsIgnoreCase("Y")) {

                    long systemTime = System.currentTimeMillis();

                    if (systemTime > maghribStart && systemTime < ishaStart) {
                        if (getDatabaseHandler().isRecordNotAvailable("maghrib")) {
                            cancelSnoozeAlarm();
                            NotificationHandlerService.clearNotification(mActivity, "MAGHRIB");

                            String date = DateFormatter.getDateInEnglish(systemTime);

                            if (Utils.isOnline(mActivity)) {
                                imgMaghrib.setImageResource(R.drawable.tickk);
                                iPrayedApiCall("maghrib", date, maghribTime, DateFormatter.getTimeFromMilliseconds(systemTime), ishaTime);
                            } else {
                                String score = PrayerUtils.getScoreFromCalculations(maghribStart, ishaStart, "maghrib", false);
                                getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), "maghrib",
                                        PrayerUtils.getDatabaseDate(), maghribTime,
                                        DateFormatter.getTimeFromMilliseconds(systemTime), ishaTime,
                                        score, "Y", "OFFLINE", DateFormatter.getTimeStamp(systemTime)));
                                setOffLineDataToChart("maghrib", score, DateFormatter.getTimeFromMilliseconds(systemTime), ishaTime);
                                setDataToAllPieChartView();
                            }
                        }

                    } else if (systemTime < maghribStart) {
                        Utils.showToast(mActivity, getString(R.string.not_prayer_time_yet));
                    }
                }
            }
        });

        // Isha check-in: the window runs from ishaStart to midNight, which is five minutes before
        // the next fajr, and nextFajrTime is the end time. A tap at or after midNight does
        // nothing.
        isha.setOnChartGestureListener(new MyOnChartGestureListener() {
            @Override
            public void onChartSingleTapped(MotionEvent me) {

                String sickModeStatus = Utils.getDataFromPreferences("SICK_TIME_MODE", "N");

                if (!sickModeStatus.equalsIgnoreCase("Y")) {

                    long systemTime = System.currentTimeMillis();

                    if (systemTime > ishaStart && systemTime < midNight) {
                        if (getDatabaseHandler().isRecordNotAvailable("isha")) {
                            cancelSnoozeAlarm();
                            NotificationHandlerService.clearNotification(mActivity, "ISHA");

                            String date = DateFormatter.getDateInEnglish(systemTime);

                            if (Utils.isOnline(mActivity)) {
                                imgIsha.setImageResource(R.drawable.tickk);
                                iPrayedApiCall("isha", date, ishaTime, DateFormatter.getTimeFromMilliseconds(systemTime), nextFajrTime);
                            } else {
                                String score = PrayerUtils.getScoreFromCalculations(ishaStart, midNight, "isha", false);
                                getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), "isha",
                                        PrayerUtils.getDatabaseDate(), ishaTime,
                                        DateFormatter.getTimeFromMilliseconds(systemTime), nextFajrTime,
                                        score, "Y", "OFFLINE", DateFormatter.getTimeStamp(systemTime)));
                                setOffLineDataToChart("isha", score, DateFormatter.getTimeFromMilliseconds(systemTime), nextFajrTime);
                                setDataToAllPieChartView();
                            }
                        }

                    } else if (systemTime < ishaStart) {
                        Utils.showToast(mActivity, getString(R.string.not_prayer_time_yet));
                    }
                }
            }
        });

        getDatabaseHandler().getPrayerDataFromDataBase();
        Logger.logger("***************************************************************************************");
        getDatabaseHandler().getTodayPrayerDataFromDataBase();

        // Both buttons go through onClick, which tells them apart by view id.
        imgShare.setOnClickListener(this);
        imgInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The share button captures and shares the screen. The info button opens the help screen
        // with TODAY_SECTION as its navigation type.
        switch (v.getId()) {
            case R.id.img_share:
                takeScreenshot();
                break;

            case R.id.img_info:
                Intent intent = new Intent(mActivity, HelpActivity.class);
                intent.putExtra("NAVIGATION_TYPE", "TODAY_SECTION");
                mActivity.startActivity(intent);
                break;
        }
    }

    /**
     * Paints one slice from a locally computed score and marks it ticked. The fajr, duhur, maghrib
     * and isha scores are cut to an integer, while asr keeps its fraction: a score of "87.5" gives
     * 87 on the others and 87.5 on asr. An unknown prayerType changes nothing.
     */
    private void setOffLineDataToChart(String prayerType, String score, String prayedTime, String endTime) {
        switch (prayerType) {
            case "fajr":
                setFajrData(Double.valueOf(score).intValue(), prayedTime, endTime, "");
                imgFajr.setImageResource(R.drawable.tickk);
                break;

            case "duhur":
                setDuhurData(Double.valueOf(score).intValue(), prayedTime, endTime, "");
                imgDuhur.setImageResource(R.drawable.tickk);
                break;

            case "asr":
                setAsrData(Float.valueOf(score), prayedTime, endTime, "");
                imgAsr.setImageResource(R.drawable.tickk);
                break;

            case "maghrib":
                setMaghribData(Double.valueOf(score).intValue(), prayedTime, endTime, "");
                imgMaghrib.setImageResource(R.drawable.tickk);
                break;

            case "isha":
                setIshaData(Double.valueOf(score).intValue(), prayedTime, endTime, "");
                imgIsha.setImageResource(R.drawable.tickk);
                break;
        }
    }

    /**
     * Reloads the boundaries from preferences on every resume. A check-in launch skips the fetch
     * once, because getArgumentsData has already drawn the chart for it.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Reloads the boundary millis and strings from preferences, so a timing saved while the
        // fragment was stopped is picked up before anything is drawn.
        getPrayerTimings();

        if (!navigationType.equalsIgnoreCase("CHECK_IN")) {
            if (Utils.isOnline(mActivity)) {
                // Online, the day comes from the server. Offline, it is drawn from local rows.
                getPrayersApiCall();
            } else {
                setDataToAllPieChartView();
            }
        } else {
            // Later resumes and refreshes load the day as usual.
            navigationType = "";
        }

        // Runs last, so the label and countdown use the boundaries loaded just above.
        setCurrentPrayerName();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATE_UI");
        // Paired with the unregister call in onStop, so the receiver is registered once per start.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop with the same activity-scoped manager, so no UPDATE_UI
        // broadcast reaches the fragment while it is stopped.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        // The countdown stops with the screen; onResume starts it again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onStop();
    }

    /**
     * Records a prayer checked in from a notification. The name is matched case-insensitively
     * against upper-case prayer names. Unlike the tap handlers, it does not check the prayer
     * window or sick mode. If the prayer already has a row, only the chart is painted, with a
     * locally computed score and the given time. An unknown name just redraws from local rows.
     */
    private void checkAsyncForApiCallFromNotification(String prayerName, String time) {

        if (prayerName.equalsIgnoreCase("FAJR")) {

            if (getDatabaseHandler().isRecordNotAvailable("fajr")) {

                long systemTime = System.currentTimeMillis();
                // The notification is cleared with the name as it was received. The tap handlers
                // pass upper-case literals instead.
                NotificationHandlerService.clearNotification(mActivity, prayerName);

                String date = DateFormatter.getDateInEnglish(systemTime);

                if (Utils.isOnline(mActivity)) {
                    // The time string from getArgumentsData is sent as the prayed time, and
                    // sunriseTime closes the fajr window.
                    iPrayedApiCall("fajr", date, fajrTime,
                            time, sunriseTime);
                } else {
                    String score = PrayerUtils.getScoreFromCalculations(fajrStart, sunriseStart, "fajr", false);
                    getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), "fajr",
                            PrayerUtils.getDatabaseDate(), fajrTime,
                            time, sunriseTime,
                            score, "Y", "OFFLINE", DateFormatter.getTimeStamp(systemTime)));
                    setOffLineDataToChart("fajr", score, time, sunriseTime);
                    setDataToAllPieChartView();
                }
            } else {
                String score = PrayerUtils.getScoreFromCalculations(fajrStart, sunriseStart, "fajr", false);
                setOffLineDataToChart("fajr", score, time, sunriseTime);
                setDataToAllPieChartView();
            }
        } else if (prayerName.equalsIgnoreCase("DUHUR")) {

            // The duhur branch follows fajr, with asrTime as the end time and the
            // duhurStart–asrStart bounds used for scoring.
            if (getDatabaseHandler().isRecordNotAvailable("duhur")) {

                long systemTime = System.currentTimeMillis();
                NotificationHandlerService.clearNotification(mActivity, prayerName);

                String date = DateFormatter.getDateInEnglish(systemTime);

                if (Utils.isOnline(mActivity)) {
                    iPrayedApiCall("duhur", date, duhurTime,
                            time, asrTime);
                } else {
                    String score = PrayerUtils.getScoreFromCalculations(duhurStart, asrStart, "duhur", false);
                    getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), "duhur",
                            PrayerUtils.getDatabaseDate(), duhurTime,
                            time, asrTime,
                            score, "Y", "OFFLINE", DateFormatter.getTimeStamp(systemTime)));
                    setOffLineDataToChart("duhur", score, time, asrTime);
                    setDataToAllPieChartView();
                }
            } else {
                String score = PrayerUtils.getScoreFromCalculations(duhurStart, asrStart, "duhur", false);
                setOffLineDataToChart("duhur", score, time, asrTime);
                setDataToAllPieChartView();
            }

        } else if (prayerName.equalsIgnoreCase("ASR")) {

            // The asr branch uses maghribTime as the end time and scores within
            // asrStart–maghribStart.
            if (getDatabaseHandler().isRecordNotAvailable("asr")) {

                long systemTime = System.currentTimeMillis();
                NotificationHandlerService.clearNotification(mActivity, prayerName);

                String date = DateFormatter.getDateInEnglish(systemTime);

                if (Utils.isOnline(mActivity)) {
                    iPrayedApiCall("asr", date, asrTime,
                            time, maghribTime);
                } else {
                    String score = PrayerUtils.getScoreFromCalculations(asrStart, maghribStart, "asr", false);
                    getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), "asr",
                            PrayerUtils.getDatabaseDate(), asrTime,
                            time, maghribTime,
                            score, "Y", "OFFLINE", DateFormatter.getTimeStamp(systemTime)));
                    setOffLineDataToChart("asr", score, time, maghribTime);
                    setDataToAllPieChartView();
                }
            } else {
                String score = PrayerUtils.getScoreFromCalculations(asrStart, maghribStart, "asr", false);
                setOffLineDataToChart("asr", score, time, maghribTime);
                setDataToAllPieChartView();
            }

        } else if (prayerName.equalsIgnoreCase("MAGHRIB")) {

            // The maghrib branch uses ishaTime as the end time and scores within
            // maghribStart–ishaStart.
            if (getDatabaseHandler().isRecordNotAvailable("maghrib")) {

                long systemTime = System.currentTimeMillis();
                NotificationHandlerService.clearNotification(mActivity, prayerName);

                String date = DateFormatter.getDateInEnglish(systemTime);

                if (Utils.isOnline(mActivity)) {
                    iPrayedApiCall("maghrib", date, maghribTime,
                            time, ishaTime);
                } else {
                    String score = PrayerUtils.getScoreFromCalculations(maghribStart, ishaStart, "maghrib", false);
                    getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), "maghrib",
                            PrayerUtils.getDatabaseDate(), maghribTime,
                            time, ishaTime,
                            score, "Y", "OFFLINE", DateFormatter.getTimeStamp(systemTime)));
                    setOffLineDataToChart("maghrib", score, time, ishaTime);
                    setDataToAllPieChartView();
                }
            } else {
                String score = PrayerUtils.getScoreFromCalculations(maghribStart, ishaStart, "maghrib", false);
                setOffLineDataToChart("maghrib", score, time, ishaTime);
                setDataToAllPieChartView();
            }
        } else if (prayerName.equalsIgnoreCase("ISHA")) {

            // The isha branch uses nextFajrTime as the end time and scores within
            // ishaStart–midNight.
            if (getDatabaseHandler().isRecordNotAvailable("isha")) {

                long systemTime = System.currentTimeMillis();
                NotificationHandlerService.clearNotification(mActivity, prayerName);

                String date = DateFormatter.getDateInEnglish(systemTime);

                if (Utils.isOnline(mActivity)) {
                    iPrayedApiCall("isha", date, ishaTime,
                            time, nextFajrTime);
                } else {
                    String score = PrayerUtils.getScoreFromCalculations(ishaStart, midNight, "isha", false);
                    getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), "isha",
                            PrayerUtils.getDatabaseDate(), ishaTime,
                            time, nextFajrTime,
                            score, "Y", "OFFLINE", DateFormatter.getTimeStamp(systemTime)));
                    setOffLineDataToChart("isha", score, time, nextFajrTime);
                    setDataToAllPieChartView();
                }
            } else {
                String score = PrayerUtils.getScoreFromCalculations(ishaStart, midNight, "isha", false);
                setOffLineDataToChart("isha", score, time, nextFajrTime);
                setDataToAllPieChartView();
            }
        } else {
            // Reached for any name that is not one of the five prayers, including an empty one.
            setDataToAllPieChartView();
        }
    }

    /**
     * Repaints all five slices from local rows, then the center average and the donut colors. A
     * row with score "0" or "0.0" is red with a cross. Any other row is green with a tick and
     * shows its times. With no row, the slice is red once the current time has reached the
     * window's end boundary, and otherwise faint with the "coming" tag. A red slice without a row
     * also gets a zero row saved, but only while the prayer day of now matches the day of the
     * boundary.
     */
    public void setDataToAllPieChartView() {

        long currentTime = System.currentTimeMillis();

        // Reads only the stored row. The server is not asked, so check-ins made online show here
        // only after applyPrayersResponse has saved them.
        PrayerDetails fajrDetails = getDatabaseHandler().getPrayerDetails("fajr");
        if (fajrDetails != null) {
            String prayedTime = fajrDetails.getStartTime();
            String endTime = fajrDetails.getEndTime();
            String score = fajrDetails.getScore();
            // Only these two spellings of zero count as missed. Any other score string, such as
            // "0.00", is drawn as prayed.
            if (score.equalsIgnoreCase("0") || score.equalsIgnoreCase("0.0")) {
                setFajrData(Float.valueOf(score), "", "", "");
                imgFajr.setImageResource(R.drawable.cross);
                FAJR_COLOR = R.color.red;
            } else {
                setFajrData(Float.valueOf(score), prayedTime, endTime, "");
                imgFajr.setImageResource(R.drawable.tickk);
                FAJR_COLOR = R.color.green;
            }
        } else {
            // Both tests must pass, which in practice means now is at or after sunriseStart. For
            // example, with fajr at 05:00 and sunrise at 06:30, 07:00 marks fajr missed, while
            // 06:00 still shows it as coming.
            if (currentTime >= fajrStart && currentTime >= sunriseStart) {
                setFajrData(0, "", "", "");
                FAJR_COLOR = R.color.red;
                imgFajr.setImageResource(R.drawable.cross);

                // Compares the prayer-day date of now (shifted back when isha runs past midnight)
                // with the date of fajrStart, so a stale boundary from an earlier day never
                // creates a zero row for today.
                if (getDateFromMillis(currentTime).equalsIgnoreCase(DateFormatter.getDateInEnglish(fajrStart))) {
                    if (getDatabaseHandler().isRecordNotAvailable("fajr")) {
                        // The zero row uses "00:00" for all three times, score "0" and status "N".
                        // onValueSelectedOffline later reads it as a missed prayer.
                        getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), "fajr",
                                PrayerUtils.getDatabaseDate(), "00:00", "00:00", "00:00",
                                "0", "N", "OFFLINE", DateFormatter.getTimeStamp(System.currentTimeMillis())));
                    }
                }
            } else {
                // The empty score fields plus "coming" mark a prayer whose window has not yet
                // ended.
                setFajrData(0, "", "", "coming");
                FAJR_COLOR = R.color.white_faint;
                imgFajr.setImageResource(R.drawable.untick);
            }
        }

        PrayerDetails duhurDetails = getDatabaseHandler().getPrayerDetails("duhur");
        if (duhurDetails != null) {
            String prayedTime = duhurDetails.getStartTime();
            String endTime = duhurDetails.getEndTime();
            String score = duhurDetails.getScore();
            if (score.equalsIgnoreCase("0") || score.equalsIgnoreCase("0.0")) {
                setDuhurData(Float.valueOf(score), "", "", "");
                imgDuhur.setImageResource(R.drawable.cross);
                DUHUR_COLOR = R.color.red;
            } else {
                setDuhurData(Float.valueOf(score), prayedTime, endTime, "");
                imgDuhur.setImageResource(R.drawable.tickk);
                DUHUR_COLOR = R.color.green;
            }
        } else {
            // Duhur counts as missed once now reaches asrStart.
            if (currentTime >= duhurStart && currentTime >= asrStart) {
                setDuhurData(0, "", "", "");
                DUHUR_COLOR = R.color.red;
                imgDuhur.setImageResource(R.drawable.cross);

                if (getDateFromMillis(currentTime).equalsIgnoreCase(DateFormatter.getDateInEnglish(duhurStart))) {
                    if (getDatabaseHandler().isRecordNotAvailable("duhur")) {
                        getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), "duhur",
                                PrayerUtils.getDatabaseDate(), "00:00", "00:00", "00:00",
                                "0", "N", "OFFLINE", DateFormatter.getTimeStamp(System.currentTimeMillis())));
                    }
                }
            } else {
                setDuhurData(0, "", "", "coming");
                DUHUR_COLOR = R.color.white_faint;
                imgDuhur.setImageResource(R.drawable.untick);
            }
        }

        PrayerDetails asrDetails = getDatabaseHandler().getPrayerDetails("asr");
        if (asrDetails != null) {
            String prayedTime = asrDetails.getStartTime();
            String endTime = asrDetails.getEndTime();
            String score = asrDetails.getScore();
            if (score.equalsIgnoreCase("0") || score.equalsIgnoreCase("0.0")) {
                setAsrData(Float.valueOf(score), "", "", "");
                imgAsr.setImageResource(R.drawable.cross);
                ASR_COLOR = R.color.red;
            } else {
                setAsrData(Float.valueOf(score), prayedTime, endTime, "");
                imgAsr.setImageResource(R.drawable.tickk);
                ASR_COLOR = R.color.green;
            }
        } else {
            // Asr counts as missed once now reaches maghribStart.
            if (currentTime >= asrStart && currentTime >= maghribStart) {
                setAsrData(0, "", "", "");
                ASR_COLOR = R.color.red;
                imgAsr.setImageResource(R.drawable.cross);

                if (getDateFromMillis(currentTime).equalsIgnoreCase(DateFormatter.getDateInEnglish(asrStart))) {
                    if (getDatabaseHandler().isRecordNotAvailable("asr")) {
                        getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), "asr",
                                PrayerUtils.getDatabaseDate(), "00:00", "00:00", "00:00",
                                "0", "N", "OFFLINE", DateFormatter.getTimeStamp(System.currentTimeMillis())));
                    }
                }
            } else {
                setAsrData(0, "", "", "coming");
                ASR_COLOR = R.color.white_faint;
                imgAsr.setImageResource(R.drawable.untick);
            }
        }

        PrayerDetails maghribDetails = getDatabaseHandler().getPrayerDetails("maghrib");
        if (maghribDetails != null) {
            String prayedTime = maghribDetails.getStartTime();
            String endTime = maghribDetails.getEndTime();
            String score = maghribDetails.getScore();
            if (score.equalsIgnoreCase("0") || score.equalsIgnoreCase("0.0")) {
                setMaghribData(Float.valueOf(score), "", "", "");
                imgMaghrib.setImageResource(R.drawable.cross);
                MAGHRIB_COLOR = R.color.red;
            } else {
                setMaghribData(Float.valueOf(score), prayedTime, endTime, "");
                imgMaghrib.setImageResource(R.drawable.tickk);
                MAGHRIB_COLOR = R.color.green;
            }
        } else {
            // Maghrib counts as missed once now reaches ishaStart.
            if (currentTime >= maghribStart && currentTime >= ishaStart) {
                setMaghribData(0, "", "", "");
                MAGHRIB_COLOR = R.color.red;
                imgMaghrib.setImageResource(R.drawable.cross);

                if (getDateFromMillis(currentTime).equalsIgnoreCase(DateFormatter.getDateInEnglish(maghribStart))) {
                    if (getDatabaseHandler().isRecordNotAvailable("maghrib")) {
                        getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), "maghrib",
                                PrayerUtils.getDatabaseDate(), "00:00", "00:00", "00:00",
                                "0", "N", "OFFLINE", DateFormatter.getTimeStamp(System.currentTimeMillis())));
                    }
                }
            } else {
                setMaghribData(0, "", "", "coming");
                MAGHRIB_COLOR = R.color.white_faint;
                imgMaghrib.setImageResource(R.drawable.untick);
            }
        }

        PrayerDetails ishaDetails = getDatabaseHandler().getPrayerDetails("isha");
        if (ishaDetails != null) {
            String prayedTime = ishaDetails.getStartTime();
            String endTime = ishaDetails.getEndTime();
            String score = ishaDetails.getScore();
            if (score.equalsIgnoreCase("0") || score.equalsIgnoreCase("0.0")) {
                setIshaData(Float.valueOf(score), "", "", "");
                imgIsha.setImageResource(R.drawable.cross);
                ISHA_COLOR = R.color.red;
            } else {
                setIshaData(Float.valueOf(score), prayedTime, endTime, "");
                imgIsha.setImageResource(R.drawable.tickk);
                ISHA_COLOR = R.color.green;
            }
        } else {
            // Isha counts as missed only once now reaches midNight, which is five minutes before
            // the next fajr.
            if (currentTime >= ishaStart && currentTime >= midNight) {
                setIshaData(0, "", "", "");
                ISHA_COLOR = R.color.red;
                imgIsha.setImageResource(R.drawable.cross);

                if (getDateFromMillis(currentTime).equalsIgnoreCase(DateFormatter.getDateInEnglish(ishaStart))) {
                    if (getDatabaseHandler().isRecordNotAvailable("isha")) {
                        getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), "isha",
                                PrayerUtils.getDatabaseDate(), "00:00", "00:00", "00:00",
                                "0", "N", "OFFLINE", DateFormatter.getTimeStamp(System.currentTimeMillis())));
                    }
                }
            } else {
                setIshaData(0, "", "", "coming");
                ISHA_COLOR = R.color.white_faint;
                imgIsha.setImageResource(R.drawable.untick);
            }
        }
        // The center text comes from the database average rather than a server score. The five
        // colors set above are passed in fajr, duhur, asr, maghrib, isha order.
        setDonutChartCenterText(getDatabaseHandler().getPrayerAverage());
        setDonutChartData(5, 100, FAJR_COLOR, DUHUR_COLOR, ASR_COLOR, MAGHRIB_COLOR, ISHA_COLOR);
    }

    /**
     * Sets every slice to the faint color used for a prayer with no data yet.
     */
    private void initializeColor() {
        FAJR_COLOR = R.color.white_faint;
        DUHUR_COLOR = R.color.white_faint;
        ASR_COLOR = R.color.white_faint;
        MAGHRIB_COLOR = R.color.white_faint;
        ISHA_COLOR = R.color.white_faint;
    }

    /**
     * Fetches today's prayers from the server. The main layout stays hidden until the call
     * returns.
     */
    public void getPrayersApiCall() {
        // The main layout stays hidden and the progress bar shows until either callback runs.
        mProgressBar.setVisibility(View.VISIBLE);
        relMainLayout.setVisibility(View.GONE);

        WebserviceBuilder.InitialSetUp initialSetupService = ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.InitialSetUp.class);

        Calendar calendar = Calendar.getInstance();

        // If the isha prayer time is after 12 AM, we should add -1 to calendar
        if (PrayerUtils.isIshaPrayerTimeAfterMidnight(calendar.getTimeInMillis())) {
            calendar.add(Calendar.DATE, -1);
        }

        // The request is keyed by the stored USER_ID and the prayer-day date, which steps back one
        // day while isha runs past midnight.
        initialSetupService.getPrayer(Utils.getDataFromPreferences("USER_ID", ""),
                DateFormatter.getDateInEnglish(calendar.getTimeInMillis()), new Callback<AddPrayersResponse>() {
                    @Override
                    public void success(AddPrayersResponse apiResponse, Response response) {
                        // A null response leaves the stored purchase flag as it was, but the ad
                        // check below still runs on that stored value.
                        if (apiResponse != null) {
                            // Any stored value other than "false" hides ads. This needs the host
                            // activity to be a SolveLorHomeActivity, or the cast throws.
                            Utils.saveDataToPreferences("IS_PURCHASE", apiResponse.isPurchase);
                        }
                        if (!Utils.getDataFromPreferences("IS_PURCHASE", "false").equalsIgnoreCase("false")) {
                            ((SolveLorHomeActivity) mActivity).hideAdView();
                        }

                        // The layout is shown even for a null response. In that case the chart
                        // keeps whatever was drawn before.
                        relMainLayout.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);

                        if (apiResponse != null) {
                            // The server's Score goes in the center before the slices are painted.
                            // applyPrayersResponse does not set the center text itself.
                            setDonutChartCenterText(apiResponse.Score);
                            applyPrayersResponse(apiResponse);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure, the main layout is shown and the chart falls back to local
                        // rows.
                        relMainLayout.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        setDataToAllPieChartView();
                        Utils.showToast(mActivity, error.getMessage());
                    }
                });
    }

    /**
     * Boundaries are only ever reloaded here from preferences. Recomputing them happens in
     * addClickListener.
     */
    private void getPrayerTimings() {
        getPrayer();
    }

    /**
     * Sends one check-in to the server with status "Y" and an empty last field, and shows the
     * progress bar until a callback runs. On success the response repaints the chart. On failure
     * every slice is repainted from local rows, which hold nothing for this prayer because the
     * online path saves none before the reply, and the error message is shown.
     */
    private void iPrayedApiCall(String prayerType, String prayerDate, String prayerTime,
                                String prayerStartTime, String prayerEndTime) {
        mProgressBar.setVisibility(View.VISIBLE);
        ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.InitialSetUp.class).addPrayer(
                Utils.getDataFromPreferences("USER_ID", ""),
                prayerType, prayerDate, prayerTime, prayerStartTime, prayerEndTime, "Y", "",
                new Callback<AddPrayersResponse>() {
                    @Override
                    public void success(AddPrayersResponse apiResponse, Response response) {
                        mProgressBar.setVisibility(View.GONE);
                        if (apiResponse != null) {
                            // A null response only hides the progress bar and leaves the
                            // optimistic tick in place.
                            setDataToView(apiResponse);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mProgressBar.setVisibility(View.GONE);

                        setDataToAllPieChartView();
                        Utils.showToast(mActivity, "" + error.getMessage());
                    }
                });
    }

    /**
     * Applies a check-in reply. The code string must be numeric, because Integer.valueOf throws on
     * anything else. A code of 200 repaints from the server list and its Score. Any other code
     * falls back to local rows and shows the server message.
     */
    private void setDataToView(AddPrayersResponse addPrayersResult) {
        if (Integer.valueOf(addPrayersResult.code) == 200) {
            setDonutChartCenterText(addPrayersResult.Score);
            applyPrayersResponse(addPrayersResult);
        } else {
            setDataToAllPieChartView();
            Utils.showToast(mActivity, "" + addPrayersResult.message);
        }
    }

    /**
     * Paints the slices from the server list. The list is sorted first, and each sorted position
     * is then checked against one fixed prayer. A prayer is drawn as prayed, and saved as an
     * ONLINE row if none exists, when its type matches and its score is neither null nor "0.0".
     * Otherwise it is either missed (now past its window's end: red, zero row, added to
     * missedPrayers) or coming. A null list changes nothing, including the colors.
     */
    private void applyPrayersResponse(AddPrayersResponse addPrayersResult) {
        if (addPrayersResult.Array != null) {

            // Sorting by type puts the five names in alphabetical order: "asr", "duhur", "fajr",
            // "isha", "maghrib". These are the positions 0 to 4 that the switch below expects.
            Collections.sort(addPrayersResult.Array, new PrayerTypeComparator());

            for (AddPrayersResponse.PrayerDetails prayerDetails : addPrayersResult.Array) {
                Log.d(TAG, "asyncTaskForCalculations prayer : " + prayerDetails.prayerType);
            }

            long systemTimeInMillis = System.currentTimeMillis();
            // The list starts empty on each pass; the cases below append to it.
            missedPrayers = "";

            for (int i = 0; i < addPrayersResult.Array.size(); i++) {
                AddPrayersResponse.PrayerDetails dataObj = addPrayersResult.Array.get(i);

                // Positions are fixed, so a short list shifts the names. Trace for [asr, fajr,
                // isha, maghrib]: position 1 holds fajr, the duhur test fails and duhur is judged
                // by time. Position 2 holds isha, so fajr is judged by time. Position 3 holds
                // maghrib, so isha is judged by time. Maghrib is never reached, and elements past
                // position 4 are ignored.
                switch (i) {
                    case 0:
                        // A prayed slice needs three things: the expected type, a non-null score,
                        // and a score other than "0.0".
                        if (dataObj.prayerType.equalsIgnoreCase("asr") && dataObj.score != null && !dataObj.score.equalsIgnoreCase("0.0")) {
                            setAsrData(Float.valueOf(dataObj.score),
                                    DateFormatter.getTimeInHoursAndMinute(dataObj.prayerStartTime),
                                    DateFormatter.getTimeInHoursAndMinute(dataObj.prayerEndTime), "");
                            ASR_COLOR = R.color.green;
                            imgAsr.setImageResource(R.drawable.tickk);
                            // todayScreen pieChart data
                            todayPrayerDetails.setAsrScore(dataObj.score);
                            todayPrayerDetails.setAsrStartTime(dataObj.prayerTime);
                            todayPrayerDetails.setAsrPrayedTime(dataObj.prayerStartTime);
                            todayPrayerDetails.setAsrEndTime(dataObj.prayerEndTime);
                            todayPrayerDetails.setAsrMasjidName(dataObj.masjidName);
                            // SQLite database row entry
                            if (getDatabaseHandler().isRecordNotAvailable(dataObj.prayerType)) {
                                getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(dataObj.userId, dataObj.prayerType,
                                        dataObj.prayerDate, DateFormatter.getTimeInHoursAndMinute(dataObj.prayerTime),
                                        DateFormatter.getTimeInHoursAndMinute(dataObj.prayerStartTime),
                                        DateFormatter.getTimeInHoursAndMinute(dataObj.prayerEndTime), dataObj.score,
                                        "Y", "ONLINE", DateFormatter.getTimeStamp(System.currentTimeMillis())));
                            }
                        } else {
                            // Asr is missed once now reaches maghribStart. The name goes into
                            // missedPrayers with a trailing comma, and its score is stored as "0"
                            // so that a slice tap opens the missed dialog.
                            if (systemTimeInMillis >= asrStart && systemTimeInMillis >= maghribStart) {
                                setAsrData(0, "", "", "");
                                ASR_COLOR = R.color.red;
                                missedPrayers += "asr,";
                                todayPrayerDetails.setAsrScore("0");
                                imgAsr.setImageResource(R.drawable.cross);
                                // SQLite database row entry
                                if (getDatabaseHandler().isRecordNotAvailable("asr")) {
                                    getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), "asr",
                                            PrayerUtils.getDatabaseDate(), "00:00", "00:00", "00:00",
                                            "0", "N", "OFFLINE", DateFormatter.getTimeStamp(System.currentTimeMillis())));
                                }
                            } else {
                                // The asr window has not ended yet, so the slice stays faint and
                                // no row is saved.
                                setAsrData(0, "", "", "coming");
                                ASR_COLOR = R.color.white_faint;
                                imgAsr.setImageResource(R.drawable.untick);
                            }
                        }
                        break;
                    case 1:
                        // Position 1 is checked as duhur. Duhur counts as missed once now reaches
                        // asrStart.
                        if (dataObj.prayerType.equalsIgnoreCase("duhur") && dataObj.score != null && !dataObj.score.equalsIgnoreCase("0.0")) {
                            setDuhurData(Float.valueOf(dataObj.score),
                                    DateFormatter.getTimeInHoursAndMinute(dataObj.prayerStartTime),
                                    DateFormatter.getTimeInHoursAndMinute(dataObj.prayerEndTime), "");
                            DUHUR_COLOR = R.color.green;
                            imgDuhur.setImageResource(R.drawable.tickk);
                            // todayScreen pieChart data
                            todayPrayerDetails.setDuhurScore(dataObj.score);
                            todayPrayerDetails.setDuhurStartTime(dataObj.prayerTime);
                            todayPrayerDetails.setDuhurPrayedTime(dataObj.prayerStartTime);
                            todayPrayerDetails.setDuhurEndTime(dataObj.prayerEndTime);
                            todayPrayerDetails.setDuhurMasjidName(dataObj.masjidName);
                            // SQLite database row entry
                            if (getDatabaseHandler().isRecordNotAvailable(dataObj.prayerType)) {
                                getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(dataObj.userId, dataObj.prayerType,
                                        dataObj.prayerDate, DateFormatter.getTimeInHoursAndMinute(dataObj.prayerTime),
                                        DateFormatter.getTimeInHoursAndMinute(dataObj.prayerStartTime),
                                        DateFormatter.getTimeInHoursAndMinute(dataObj.prayerEndTime), dataObj.score,
                                        "Y", "ONLINE", DateFormatter.getTimeStamp(System.currentTimeMillis())));
                            }
                        } else {
                            if (systemTimeInMillis >= duhurStart && systemTimeInMillis >= asrStart) {
                                setDuhurData(0, "", "", "");
                                DUHUR_COLOR = R.color.red;
                                missedPrayers += "duhur,";
                                todayPrayerDetails.setDuhurScore("0");
                                imgDuhur.setImageResource(R.drawable.cross);
                                // SQLite database row entry
                                if (getDatabaseHandler().isRecordNotAvailable("duhur")) {
                                    getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), "duhur",
                                            PrayerUtils.getDatabaseDate(), "00:00", "00:00", "00:00",
                                            "0", "N", "OFFLINE", DateFormatter.getTimeStamp(System.currentTimeMillis())));
                                }
                            } else {
                                setDuhurData(0, "", "", "coming");
                                DUHUR_COLOR = R.color.white_faint;
                                imgDuhur.setImageResource(R.drawable.untick);
                            }
                        }
                        break;
                    case 2:
                        // Position 2 is checked as fajr. Fajr counts as missed once now reaches
                        // sunriseStart.
                        if (dataObj.prayerType.equalsIgnoreCase("fajr") && dataObj.score != null && !dataObj.score.equalsIgnoreCase("0.0")) {
                            setFajrData(Float.valueOf(dataObj.score),
                                    DateFormatter.getTimeInHoursAndMinute(dataObj.prayerStartTime),
                                    DateFormatter.getTimeInHoursAndMinute(dataObj.prayerEndTime), "");
                            FAJR_COLOR = R.color.green;
                            imgFajr.setImageResource(R.drawable.tickk);
                            // todayScreen pieChart data
                            todayPrayerDetails.setFajrScore(dataObj.score);
                            todayPrayerDetails.setFajrStartTime(dataObj.prayerTime);
                            todayPrayerDetails.setFajrPrayedTime(dataObj.prayerStartTime);
                            todayPrayerDetails.setFajrEndTime(dataObj.prayerEndTime);
                            todayPrayerDetails.setFajrMasjidName(dataObj.masjidName);
                            // SQLite database row entry
                            if (getDatabaseHandler().isRecordNotAvailable(dataObj.prayerType)) {
                                getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(dataObj.userId, dataObj.prayerType,
                                        dataObj.prayerDate, DateFormatter.getTimeInHoursAndMinute(dataObj.prayerTime),
                                        DateFormatter.getTimeInHoursAndMinute(dataObj.prayerStartTime),
                                        DateFormatter.getTimeInHoursAndMinute(dataObj.prayerEndTime), dataObj.score,
                                        "Y", "ONLINE", DateFormatter.getTimeStamp(System.currentTimeMillis())));
                            }
                        } else {
                            if (systemTimeInMillis >= fajrStart && systemTimeInMillis >= sunriseStart) {
                                FAJR_COLOR = R.color.red;
                                setFajrData(0, "", "", "");
                                missedPrayers += "fajr,";
                                todayPrayerDetails.setFajrScore("0");
                                imgFajr.setImageResource(R.drawable.cross);
                                // SQLite database row entry
                                if (getDatabaseHandler().isRecordNotAvailable("fajr")) {
                                    getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), "fajr",
                                            PrayerUtils.getDatabaseDate(), "00:00", "00:00", "00:00",
                                            "0", "N", "OFFLINE", DateFormatter.getTimeStamp(System.currentTimeMillis())));
                                }
                            } else {
                                setFajrData(0, "", "", "coming");
                                FAJR_COLOR = R.color.white_faint;
                                imgFajr.setImageResource(R.drawable.untick);
                            }
                        }
                        break;
                    case 3:
                        // Position 3 is checked as isha. Isha counts as missed only at or after
                        // midNight.
                        if (dataObj.prayerType.equalsIgnoreCase("isha") && dataObj.score != null && !dataObj.score.equalsIgnoreCase("0.0")) {
                            setIshaData(Float.valueOf(dataObj.score),
                                    DateFormatter.getTimeInHoursAndMinute(dataObj.prayerStartTime),
                                    DateFormatter.getTimeInHoursAndMinute(dataObj.prayerEndTime), "");
                            ISHA_COLOR = R.color.green;
                            imgIsha.setImageResource(R.drawable.tickk);
                            // todayScreen pieChart data
                            todayPrayerDetails.setIshaScore(dataObj.score);
                            todayPrayerDetails.setIshaStartTime(dataObj.prayerTime);
                            todayPrayerDetails.setIshaPrayedTime(dataObj.prayerStartTime);
                            todayPrayerDetails.setIshaEndTime(dataObj.prayerEndTime);
                            todayPrayerDetails.setIshaMasjidName(dataObj.masjidName);
                            // SQLite database row entry
                            if (getDatabaseHandler().isRecordNotAvailable(dataObj.prayerType)) {
                                getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(dataObj.userId, dataObj.prayerType,
                                        dataObj.prayerDate, DateFormatter.getTimeInHoursAndMinute(dataObj.prayerTime),
                                        DateFormatter.getTimeInHoursAndMinute(dataObj.prayerStartTime),
                                        DateFormatter.getTimeInHoursAndMinute(dataObj.prayerEndTime), dataObj.score,
                                        "Y", "ONLINE", DateFormatter.getTimeStamp(System.currentTimeMillis())));
                            }
                        } else {
                            if (systemTimeInMillis >= ishaStart && systemTimeInMillis >= midNight) {
                                setIshaData(0, "", "", "");
                                ISHA_COLOR = R.color.red;
                                missedPrayers += "isha,";
                                todayPrayerDetails.setIshaScore("0");
                                imgIsha.setImageResource(R.drawable.cross);
                                // SQLite database row entry
                                if (getDatabaseHandler().isRecordNotAvailable("isha")) {
                                    getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), "isha",
                                            PrayerUtils.getDatabaseDate(), "00:00", "00:00", "00:00",
                                            "0", "N", "OFFLINE", DateFormatter.getTimeStamp(System.currentTimeMillis())));
                                }
                            } else {
                                setIshaData(0, "", "", "coming");
                                ISHA_COLOR = R.color.white_faint;
                                imgIsha.setImageResource(R.drawable.untick);
                            }
                        }
                        break;
                    case 4:
                        // Position 4 is checked as maghrib. Maghrib counts as missed once now
                        // reaches ishaStart.
                        if (dataObj.prayerType.equalsIgnoreCase("maghrib") && dataObj.score != null && !dataObj.score.equalsIgnoreCase("0.0")) {
                            setMaghribData(Float.valueOf(dataObj.score),
                                    DateFormatter.getTimeInHoursAndMinute(dataObj.prayerStartTime),
                                    DateFormatter.getTimeInHoursAndMinute(dataObj.prayerEndTime), "");
                            MAGHRIB_COLOR = R.color.green;
                            imgMaghrib.setImageResource(R.drawable.tickk);
                            // todayScreen pieChart data
                            todayPrayerDetails.setMaghribScore(dataObj.score);
                            todayPrayerDetails.setMaghribStartTime(dataObj.prayerTime);
                            todayPrayerDetails.setMaghribPrayedTime(dataObj.prayerStartTime);
                            todayPrayerDetails.setMaghribEndTime(dataObj.prayerEndTime);
                            todayPrayerDetails.setMaghribMasjidName(dataObj.masjidName);
                            // SQLite database row entry
                            if (getDatabaseHandler().isRecordNotAvailable(dataObj.prayerType)) {
                                getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(dataObj.userId, dataObj.prayerType,
                                        dataObj.prayerDate, DateFormatter.getTimeInHoursAndMinute(dataObj.prayerTime),
                                        DateFormatter.getTimeInHoursAndMinute(dataObj.prayerStartTime),
                                        DateFormatter.getTimeInHoursAndMinute(dataObj.prayerEndTime), dataObj.score,
                                        "Y", "ONLINE", DateFormatter.getTimeStamp(System.currentTimeMillis())));
                            }
                        } else {
                            if (systemTimeInMillis >= maghribStart && systemTimeInMillis >= ishaStart) {
                                setMaghribData(0, "", "", "");
                                MAGHRIB_COLOR = R.color.red;
                                missedPrayers += "maghrib,";
                                todayPrayerDetails.setMaghribScore("0");
                                imgMaghrib.setImageResource(R.drawable.cross);
                                // SQLite database row entry
                                if (getDatabaseHandler().isRecordNotAvailable("maghrib")) {
                                    getDatabaseHandler().addPrayerToDataBase(new PrayerDetails(Utils.getDataFromPreferences("USER_ID", ""), "maghrib",
                                            PrayerUtils.getDatabaseDate(), "00:00", "00:00", "00:00",
                                            "0", "N", "OFFLINE", DateFormatter.getTimeStamp(System.currentTimeMillis())));
                                }
                            } else {
                                setMaghribData(0, "", "", "coming");
                                MAGHRIB_COLOR = R.color.white_faint;
                                imgMaghrib.setImageResource(R.drawable.untick);
                            }
                        }
                        break;
                }
            }
            // The server call is made only when at least one prayer was marked missed in this
            // pass.
            if (!TextUtils.isEmpty(missedPrayers)) {
                missedPrayerApiCall(missedPrayers);
            }
            // Only the colors are applied here. The center text was already set by the caller from
            // the same response.
            setDonutChartData(5, 100, FAJR_COLOR, DUHUR_COLOR, ASR_COLOR, MAGHRIB_COLOR, ISHA_COLOR);
        }
    }

    /**
     * Reports missed prayers as one comma-separated string for the prayer-day date. On success the
     * center text takes the returned Score, and on failure only a toast is shown.
     */
    private void missedPrayerApiCall(String missedPrayer) {
        Logger.logger(missedPrayer);
        mProgressBar.setVisibility(View.VISIBLE);

        // Drops the trailing comma that each append adds, so "asr,fajr," becomes "asr,fajr". The
        // input must contain a comma, or substring receives -1 and throws.
        String missedPrayerName = missedPrayer.substring(0, missedPrayer.lastIndexOf(","));

        Calendar calendar = Calendar.getInstance();

        // If the isha prayer time is after 12 AM, we should add -1 to calendar
        if (PrayerUtils.isIshaPrayerTimeAfterMidnight(calendar.getTimeInMillis())) {
            calendar.add(Calendar.DATE, -1);
        }

        ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.InitialSetUp.class)
                .addMissedPrayer(Utils.getDataFromPreferences("USER_ID", ""), missedPrayerName,
                        DateFormatter.getDateInEnglish(calendar.getTimeInMillis()), new Callback<MissedPrayer>() {
                            @Override
                            public void success(MissedPrayer missedPrayer, Response response) {
                                mProgressBar.setVisibility(View.GONE);
                                // The center text is kept unless the reply carries a Score.
                                if (missedPrayer != null && missedPrayer.Score != null) {
                                    setDonutChartCenterText(missedPrayer.Score);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                mProgressBar.setVisibility(View.GONE);
                                Utils.showToast(mActivity, error.getMessage());
                            }
                        });
    }

    /**
     * Loads the seven stored boundaries into the fields and formats each one into a time string.
     * As in the time-changed branch, nextFajrTime is derived from midNight and is therefore five
     * minutes before the listed next fajr.
     */
    private void getPrayer() {
        fajrStart = Long.parseLong(Utils.getDataFromPreferences("UPDATE_FAJR", "0"));
        sunriseStart = Long.parseLong(Utils.getDataFromPreferences("UPDATE_SUNRISE", "0"));
        duhurStart = Long.parseLong(Utils.getDataFromPreferences("UPDATE_DUHUR", "0"));
        asrStart = Long.parseLong(Utils.getDataFromPreferences("UPDATE_ASR", "0"));
        maghribStart = Long.parseLong(Utils.getDataFromPreferences("UPDATE_MAGHRIB", "0"));
        ishaStart = Long.parseLong(Utils.getDataFromPreferences("UPDATE_ISHA", "0"));
        midNight = Long.parseLong(Utils.getDataFromPreferences("UPDATE_MIDNIGHT", "0"));

        fajrTime = DateFormatter.getTimeFromMilliseconds(fajrStart);
        sunriseTime = DateFormatter.getTimeFromMilliseconds(sunriseStart);
        duhurTime = DateFormatter.getTimeFromMilliseconds(duhurStart);
        asrTime = DateFormatter.getTimeFromMilliseconds(asrStart);
        maghribTime = DateFormatter.getTimeFromMilliseconds(maghribStart);
        ishaTime = DateFormatter.getTimeFromMilliseconds(ishaStart);
        nextFajrTime = DateFormatter.getTimeFromMilliseconds(midNight);
    }

    /**
     * month is 1-based. The time is at the whole minute.
     */
    public long getStartTimeInMilliseconds(int month, int day, int year, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        // set() here only touches year, month, day, hour and minute. Seconds and milliseconds
        // would keep the values of the current instant without the two lines below.
        cal.set(year, month - 1, day, hour, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Splits on ":": "05:10" gives "05" here and "10" from getMinutes. A string without a colon
     * makes getMinutes throw an index error.
     */
    private String getHours(String fullTime) {
        return fullTime.split(":")[0];
    }

    private String getMinutes(String fullTime) {
        return fullTime.split(":")[1];
    }

    /**
     * Gives the prayer-day date of an instant, stepping back one day while isha runs past
     * midnight. setDataToAllPieChartView compares it with the date of a boundary before saving a
     * zero row.
     */
    private String getDateFromMillis(long currentTimeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeInMillis);

        if (PrayerUtils.isIshaPrayerTimeAfterMidnight(calendar.getTimeInMillis())) {
            calendar.add(Calendar.DATE, -1);
        }

        String date = DateFormatter.getDateInEnglish(calendar.getTimeInMillis());

        Logger.errorLog(date);

        return date;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // Slices are matched by value 20 and x-index: 0 is fajr, 1 duhur, 2 asr, 3 maghrib and 4
        // isha. Online, the data comes from todayPrayerDetails, which only a server response
        // fills. Offline, it comes from the local row.
        if (e.equalTo(new Entry(20.0F, 0))) {
            if (Utils.isOnline(mActivity)) {
                // Server data with both times opens the detail dialog. A stored score of "0" opens
                // the missed dialog. Otherwise a toast explains and the highlight is cleared.
                if (todayPrayerDetails.getFajrStartTime() != null && todayPrayerDetails.getFajrEndTime() != null) {
                    dialogueManager(getString(R.string.trends_fajr), todayPrayerDetails.getFajrScore(),
                            todayPrayerDetails.getFajrStartTime(), todayPrayerDetails.getFajrEndTime(),
                            todayPrayerDetails.getFajrPrayedTime(), todayPrayerDetails.getFajrMasjidName());
                } else if (todayPrayerDetails.getFajrScore() != null && todayPrayerDetails.getFajrScore().equalsIgnoreCase("0")) {
                    missedDialogueManager(getString(R.string.trends_fajr), "0");
                } else {
                    long systemTime = System.currentTimeMillis();
                    // Inside the open window, with no data yet, the toast says data is not
                    // available. At any other time it says it is not prayer time yet, including
                    // after the window has passed.
                    if (systemTime > fajrStart && systemTime < sunriseStart) {
                        Utils.showToast(mActivity, getString(R.string.prayer_data_not_available));
                    } else {
                        Utils.showToast(mActivity, getString(R.string.not_prayer_time_yet));
                    }
                    donutChart.highlightValues(null);
                }
            } else {
                onValueSelectedOffline("fajr", R.string.trends_fajr);
            }

        } else if (e.equalTo(new Entry(20.0F, 1))) {
            if (Utils.isOnline(mActivity)) {
                if (todayPrayerDetails.getDuhurStartTime() != null && todayPrayerDetails.getDuhurEndTime() != null) {
                    dialogueManager(getString(R.string.trends_duhur), todayPrayerDetails.getDuhurScore(),
                            todayPrayerDetails.getDuhurStartTime(), todayPrayerDetails.getDuhurEndTime(),
                            todayPrayerDetails.getDuhurPrayedTime(), todayPrayerDetails.getDuhurMasjidName());
                } else if (todayPrayerDetails.getDuhurScore() != null && todayPrayerDetails.getDuhurScore().equalsIgnoreCase("0")) {
                    missedDialogueManager(getString(R.string.trends_duhur), "0");
                } else {
                    long systemTime = System.currentTimeMillis();
                    if (systemTime > duhurStart && systemTime < asrStart) {
                        Utils.showToast(mActivity, getString(R.string.prayer_data_not_available));
                    } else {
                        Utils.showToast(mActivity, getString(R.string.not_prayer_time_yet));
                    }
                    donutChart.highlightValues(null);
                }
            } else {
                onValueSelectedOffline("duhur", R.string.trends_duhur);
            }
        } else if (e.equalTo(new Entry(20.0F, 2))) {
            if (Utils.isOnline(mActivity)) {
                if (todayPrayerDetails.getAsrStartTime() != null && todayPrayerDetails.getAsrEndTime() != null) {
                    dialogueManager(getString(R.string.trends_asr), todayPrayerDetails.getAsrScore(),
                            todayPrayerDetails.getAsrStartTime(), todayPrayerDetails.getAsrEndTime(),
                            todayPrayerDetails.getAsrPrayedTime(), todayPrayerDetails.getAsrMasjidName());
                } else if (todayPrayerDetails.getAsrScore() != null && todayPrayerDetails.getAsrScore().equalsIgnoreCase("0")) {
                    missedDialogueManager(getString(R.string.trends_asr), "0");
                } else {
                    long systemTime = System.currentTimeMillis();
                    if (systemTime > asrStart && systemTime < maghribStart) {
                        Utils.showToast(mActivity, getString(R.string.prayer_data_not_available));
                    } else {
                        Utils.showToast(mActivity, getString(R.string.not_prayer_time_yet));
                    }
                    donutChart.highlightValues(null);
                }
            } else {
                onValueSelectedOffline("asr", R.string.trends_asr);
            }

        } else if (e.equalTo(new Entry(20.0F, 3))) {
            if (Utils.isOnline(mActivity)) {
                if (todayPrayerDetails.getMaghribStartTime() != null && todayPrayerDetails.getMaghribEndTime() != null) {
                    dialogueManager(getString(R.string.trends_maghrib), todayPrayerDetails.getMaghribScore(),
                            todayPrayerDetails.getMaghribStartTime(), todayPrayerDetails.getMaghribEndTime(),
                            todayPrayerDetails.getMaghribPrayedTime(), todayPrayerDetails.getMaghribMasjidName());
                } else if (todayPrayerDetails.getMaghribScore() != null && todayPrayerDetails.getMaghribScore().equalsIgnoreCase("0")) {
                    missedDialogueManager(getString(R.string.trends_maghrib), "0");
                } else {
                    long systemTime = System.currentTimeMillis();
                    if (systemTime > maghribStart && systemTime < ishaStart) {
                        Utils.showToast(mActivity, getString(R.string.prayer_data_not_available));
                    } else {
                        Utils.showToast(mActivity, getString(R.string.not_prayer_time_yet));
                    }
                    donutChart.highlightValues(null);
                }
            } else {
                onValueSelectedOffline("maghrib", R.string.trends_maghrib);
            }
        } else if (e.equalTo(new Entry(20.0F, 4))) {
            if (Utils.isOnline(mActivity)) {
                if (todayPrayerDetails.getIshaStartTime() != null && todayPrayerDetails.getIshaEndTime() != null) {
                    dialogueManager(getString(R.string.trends_isha), todayPrayerDetails.getIshaScore(),
                            todayPrayerDetails.getIshaStartTime(), todayPrayerDetails.getIshaEndTime(),
                            todayPrayerDetails.getIshaPrayedTime(), todayPrayerDetails.getIshaMasjidName());
                } else if (todayPrayerDetails.getIshaScore() != null && todayPrayerDetails.getIshaScore().equalsIgnoreCase("0")) {
                    missedDialogueManager(getString(R.string.trends_isha), "0");
                } else {
                    long systemTime = System.currentTimeMillis();
                    if (systemTime > ishaStart && systemTime < midNight) {
                        Utils.showToast(mActivity, getString(R.string.prayer_data_not_available));
                    } else {
                        Utils.showToast(mActivity, getString(R.string.not_prayer_time_yet));
                    }
                    donutChart.highlightValues(null);
                }
            } else {
                onValueSelectedOffline("isha", R.string.trends_isha);
            }
        }

        Logger.logger("VAL SELECTED",
                "Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
                        + ", DataSet index: " + dataSetIndex);
    }

    /**
     * Shows the stored row for a slice when offline. A row needs non-empty actual, start and end
     * times to count. Zero rows hold "00:00" in each, so they pass and, with score "0", open the
     * missed dialog. With no usable row a toast shows and the highlight is cleared.
     */
    private void onValueSelectedOffline(String prayerType, int resId) {
        String score;
        PrayerDetails prayerDetails = getDatabaseHandler().getPrayerDetails(prayerType);
        if (prayerDetails != null
                && !TextUtils.isEmpty(prayerDetails.getActualTime())
                && !TextUtils.isEmpty(prayerDetails.getStartTime())
                && !TextUtils.isEmpty(prayerDetails.getEndTime())) {
            String actualTime = prayerDetails.getActualTime();
            String startTime = prayerDetails.getStartTime();
            String endTime = prayerDetails.getEndTime();
            score = prayerDetails.getScore();

            // Only a null score or exactly "0" opens the missed dialog. A row scored "0.0" opens
            // the detail dialog.
            if (score == null || score.equalsIgnoreCase("0")) {
                missedDialogueManager(getString(resId), "0");
            } else {
                // dialogueManager takes (prayer time, end time, prayed time) as "HH:mm:ss". The
                // row keeps "HH:mm"; its actual time goes first and its start time goes last.
                dialogueManager(getString(resId), score,
                        actualTime + ":00", endTime + ":00", startTime + ":00", "");
            }
        } else {
            Utils.showToast(mActivity, getString(R.string.not_prayer_time_yet));
            donutChart.highlightValues(null);
        }
    }

    @Override
    public void onNothingSelected() {
        // Clearing a selection needs no handling beyond logging.
        Log.i("PieChart", "nothing selected");
    }

    /**
     * Shows score, start, end and prayed time, each converted to 12-hour form, and adds the masjid
     * line only for a non-empty name. The OK button clears the slice highlight before closing.
     * Callers pass times in "HH:mm:ss" form, with the prayer time first and the prayed time last.
     */
    public void dialogueManager(String prayerName, String score, String prayerTime, String endTime, String prayedTime, String masjidName) {
        String startTimeIn12 = DateFormatter.getTimeIn12Hours(prayerTime);
        String endTimeIn12 = DateFormatter.getTimeIn12Hours(endTime);
        String prayedTimeIn12 = DateFormatter.getTimeIn12Hours(prayedTime);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        // Setting Dialog Title
        alertDialog.setTitle(prayerName);
        // Setting Dialog Message
        if (masjidName != null && !TextUtils.isEmpty(masjidName)) {
            alertDialog.setMessage(getString(R.string.today_score) + " " + score + "\n"
                    + getString(R.string.today_start_time) + " " + startTimeIn12 + "\n"
                    + getString(R.string.today_end_time) + " " + endTimeIn12 + "\n"
                    + getString(R.string.today_prayed_time) + " " + prayedTimeIn12 + "\n"
                    + getString(R.string.today_masjid) + " " + masjidName);
        } else {
            alertDialog.setMessage(getString(R.string.today_score) + " " + score + "\n"
                    + getString(R.string.today_start_time) + " " + startTimeIn12 + "\n"
                    + getString(R.string.today_end_time) + " " + endTimeIn12 + "\n"
                    + getString(R.string.today_prayed_time) + " " + prayedTimeIn12);
        }
        alertDialog.setCancelable(true);

        alertDialog.setNeutralButton(getResources().getString(R.string.setting_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                donutChart.highlightValues(null);
                dialog.cancel();
            }
        });

        alertDialog.create().show();
    }

    public void missedDialogueManager(String prayerName, String score) {
        // Same dialog shape as dialogueManager, but it shows only the score and the missed-prayer
        // text. OK clears the highlight as well.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        // Setting Dialog Title
        alertDialog.setTitle(prayerName);
        // Setting Dialog Message
        alertDialog.setMessage(getString(R.string.today_score) + " " + score + "\n"
                + getString(R.string.today_missed_prayer));
        alertDialog.setCancelable(true);

        alertDialog.setNeutralButton(getResources().getString(R.string.setting_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                donutChart.highlightValues(null);
                dialog.cancel();
            }
        });

        alertDialog.create().show();
    }

    /**
     * Shares a capture of the whole window. Without storage write permission it asks for it,
     * showing the explanation dialog first when the platform reports a rationale is due. A grant
     * comes back through onRequestPermissionsResult, which calls this method again. With
     * permission it writes a JPEG to the external storage root and opens a share chooser. Any
     * error while capturing or writing shows a toast.
     */
    private void takeScreenshot() {
        if (ContextCompat.checkSelfPermission(mActivity,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user, then request the permission again.
                Utils.showDialogWithOkAndCancel(mActivity,
                        getString(R.string.you_need_to_allow_access_to_device_storage),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Calling the fragment's own requestPermissions routes the answer
                                // to this fragment's onRequestPermissionsResult with the same
                                // request code.
                                requestPermissions(
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
                            }
                        });

            } else {

                // No explanation needed, we can request the permission.
                requestPermissions(
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
            }
        } else {
            String date = DateFormatter.getDateInEnglish(System.currentTimeMillis());

            try {
                // The file is named after the current date, so a second capture on the same day
                // overwrites the first.
                String mPath = Environment.getExternalStorageDirectory().toString() + "/" + date + ".jpg";

                // create bitmap screen capture
                View v = mActivity.getWindow().getDecorView().getRootView();
                v.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
                v.setDrawingCacheEnabled(false);

                File imageFile = new File(mPath);

                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality = 100;
                // Quality 100 is the highest JPEG setting, and the stream is flushed and closed
                // before the file is shared.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();

                // Call openScreenshot() to open dialog for selecting or sharing screenshot
                openScreenshot(imageFile);

            } catch (Throwable e) {
                // Errors may come out of file handling
                e.printStackTrace();
                Utils.showToast(mActivity, getString(R.string.server_error));
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    takeScreenshot();

                } else {

                    Utils.showToast(mActivity, getString(R.string.permission_to_access_device_storage_denied));
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void openScreenshot(File imageFile) {
        Uri uri = Uri.fromFile(imageFile);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType(getResources().getString(R.string.setting_send_type));

        intent.putExtra(android.content.Intent.EXTRA_TEXT,
                getResources().getString(R.string.setting_send_body));

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");

        startActivity(Intent.createChooser(intent,
                getResources().getString(R.string.setting_send_share)));
    }

    /**
     * Called by each tap handler before a check-in, so a pending snooze alarm does not go off
     * after the prayer is recorded.
     */
    public void cancelSnoozeAlarm() {
        AlarmStopper.cancelSnoozeAlarm(mActivity);
    }

    /**
     * Orders the server list by prayerType, case-sensitive. applyPrayersResponse indexes its
     * switch by this order.
     */
    private class PrayerTypeComparator implements Comparator<AddPrayersResponse.PrayerDetails> {
        @Override
        public int compare(AddPrayersResponse.PrayerDetails o1, AddPrayersResponse.PrayerDetails o2) {
            // Plain String order, so upper-case letters sort before lower-case ones. With the five
            // lower-case names the result is asr, duhur, fajr, isha, maghrib.
            return o1.prayerType.compareTo(o2.prayerType);
        }
    }

    /**
     * Counts down to endTime, given as "HH:mm", and shows the time left every second.
     */
    private void startPrayerCountDownTimer(String endTime, String prayerName) {

        // Only one timer may run at a time. Without this cancel, an earlier timer would keep
        // writing to tvCountDown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The "no prayer yet" label hides the countdown; each countdown shows it again.
        tvCountDown.setVisibility(View.VISIBLE);

        long systemTime = DateFormatter.getSystemTime();
        // The target is "<date> HH:mm:00". For example, endTime "15:42" gives "<date> 15:42:00".
        // The date is getCountDownDate, or getCountDownDatePlus when the name is "midNight", so
        // the isha countdown can end on the following day.
        long solveLor = !prayerName.equalsIgnoreCase("midNight") ?
                DateFormatter.getSolveLor(PrayerUtils.getCountDownDate() + " " + endTime + ":00"):
                DateFormatter.getSolveLor(PrayerUtils.getCountDownDatePlus() + " " + endTime + ":00");

        // The timer runs for the target minus now and ticks once a second. A target already in the
        // past gives a duration of zero or less, and then CountDownTimer calls onFinish straight
        // away and the label shows "-".
        countDownTimer = new CountDownTimer(solveLor - systemTime, 1000) {
            @Override
            public void onTick(long l) {
                // Each tick shows the remaining milliseconds as text from DateFormatter, trimmed.
                tvCountDown.setText("" + DateFormatter.getCountDownTimeText(l).trim());
            }

            @Override
            public void onFinish() {
                tvCountDown.setText("-");
            }
        };
        countDownTimer.start();
    }
}
