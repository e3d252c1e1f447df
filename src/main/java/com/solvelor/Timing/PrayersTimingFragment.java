/*
 * Shows prayer times for a chosen date, read from the stored city and coordinates. On view
 * creation it seeds today's date, embeds a week calendar as a child fragment and registers a
 * listener. Each date the calendar reports, and each date picked in the dialog and passed back to
 * the calendar, feeds setPrayerTimes. That method fills a list of prayers for the chosen date and
 * a pager of prayer cards for the current day, then turns the pager to the next prayer. onResume
 * rereads location and settings and recalculates using the year, month and day fields, which the
 * listener and onResume both share.
 */
package com.solvelor.Timing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.datetimepicker.date.DatePickerDialog;
import com.solvelor.Adapter.PrayerAdapter;
import com.solvelor.Adapter.ViewPagerAdapter;
import com.solvelor.Calender.CalenderListener;
import com.solvelor.Calender.RWeekCalendar;
import com.solvelor.MenuItems.AthanSoundActivity;
import com.solvelor.Model.PrayerDetail;
import com.solvelor.Model.ViewPagerModel;
import com.solvelor.Widget.ExpandableHeightListView;
import com.solvelor.Widget.Utils;
import com.solvelor.app.PrayerUtils;
import com.solvelor.app.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.LocalDateTime;

/**
 * This Fragment show PrayTimes as selected CalendarDate
 */
public class PrayersTimingFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    /**
     * The date whose times are listed. month is 1-based (1 = January): getCurrentDate increments
     * Calendar's 0-based month, and the listener takes Joda's 1-based getMonthOfYear.
     * setPrayerTimes receives the values unchanged.
     */
    private int year, month, day;

    private Activity mActivity;
    private TextView mDateSelectedTv;
    public TextView tvCity;
    public TextView tvHijriDate;
    public TextView tvPrayerMethod;
    public TextView tvPagerCity;

    /**
     * Coordinates kept as preference strings. An empty string means no location is saved, and
     * every caller then skips the prayer calculation. They are reread in calenderView and again in
     * onResume.
     */
    private String lat;
    private String lng;

    private CirclePageIndicator mIndicator;
    /**
     * Pager card models, replaced by a new list on each setPrayerTimes call.
     */
    private ArrayList<ViewPagerModel> list = new ArrayList<ViewPagerModel>();

    /**
     * Given a fixed height equal to all its rows, so the outer ScrollView does the scrolling
     * instead of the list.
     */
    private ExpandableHeightListView listView;

    /**
     * The outer ScrollView of this fragment's view, which the height method scrolls to the top.
     */
    private ScrollView scrollView;

    private RWeekCalendar rCalendarFragment;
    /**
     * Makes the first onSelectDate call use the device's current date and ignore the time passed
     * in. Later calls use the date the calendar reports.
     */
    private boolean isFirstTime = true;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstance) {
        View view = inflater
                .inflate(R.layout.timing_pray_timings, null);
        mActivity = getActivity();

        // initializeView must run first: it finds the views and seeds year, month and day, and the
        // calendar listener registered in calenderView reads all of these.
        initializeView(view);
        calenderView(view);

        return view;
    }

    /**
     * This method is used to initialize Views
     *
     * @param view Root View
     */
    private void initializeView(View view) {
        tvCity = view.findViewById(R.id.tv_city);
        tvHijriDate = view.findViewById(R.id.tv_hijri_date);
        tvPrayerMethod = view.findViewById(R.id.tv_prayer_method);

        scrollView = view.findViewById(R.id.scroll_view);
        listView = view.findViewById(R.id.list_view);

        viewPager = view.findViewById(R.id.view_pager);
        mIndicator = view.findViewById(R.id.indicator);
        tvPagerCity = view.findViewById(R.id.tv_view_pager_city);

        // The same CITY preference fills both the pager heading and the header line. An empty
        // default leaves both blank when no city is stored.
        tvPagerCity.setText(Utils.getDataFromPreferences("CITY", ""));
        tvCity.setText(Utils.getDataFromPreferences("CITY", ""));
        // Seeding the date here gives onResume a valid date before the calendar reports any
        // selection.
        getCurrentDate();
    }

    /**
     * This method is used to get Current Date
     */
    private void getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is 0-based. For example, March is read as 2 and stored as 3, which is the
        // 1-based month later passed to getDatePrayerTimes. The pager code adds 1 to
        // Calendar.MONTH for the same reason.
        month++;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * This method is used to set up the calendar view
     *
     * @param view Root View
     */
    @SuppressWarnings("deprecation")
    private void calenderView(View view) {
        // Read here so the listener can check them on its first callback, before onResume has run.
        lat = Utils.getDataFromPreferences("LATITUDE", "");
        lng = Utils.getDataFromPreferences("LONGITUDE", "");

        mDateSelectedTv = view.findViewById(R.id.txt_date);
        rCalendarFragment = new RWeekCalendar();
        Bundle bundle = new Bundle();
        bundle.putString(RWeekCalendar.PACKAGENAME, mActivity.getPackageName());
        bundle.putInt(RWeekCalendar.CALENDER_BACKGROUND,
                ContextCompat.getColor(mActivity, R.color.white));
        bundle.putInt(RWeekCalendar.WEEKCOUNT, 1000);
        bundle.putInt(RWeekCalendar.CURRENT_DATE_BACKGROUND,
                ContextCompat.getColor(mActivity, R.color.blueDark));
        bundle.putInt(RWeekCalendar.PRIMARY_BACKGROUND,
                ContextCompat.getColor(mActivity, R.color.black));
        bundle.putInt(RWeekCalendar.SECONDARY_BACKGROUND,
                ContextCompat.getColor(mActivity, R.color.black));
        rCalendarFragment.setArguments(bundle);

        // The child fragment manager places the calendar inside this fragment's own container,
        // R.id.container, and ties it to this fragment.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, rCalendarFragment);
        transaction.commit();

        CalenderListener listener = new CalenderListener() {

            @Override
            public void onSelectPicker() {
                // Opens the date dialog at today's date, using Calendar's 0-based month. The
                // chosen date comes back to onDateSet.
                DatePickerDialog datePickerDialog = DatePickerDialog
                        .newInstance(PrayersTimingFragment.this, Calendar
                                        .getInstance().get(Calendar.YEAR),
                                Calendar.getInstance().get(Calendar.MONTH),
                                Calendar.getInstance()
                                        .get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show(
                        mActivity.getFragmentManager(),
                        "datePicker");
            }

            @Override
            public void onSelectDate(LocalDateTime time) {
                // Later selections take the reported date, and the label shows it as
                // day-month-year, for example 7-3-2024.
                if (!isFirstTime) {
                    year = time.getYear();
                    month = time.getMonthOfYear();
                    day = time.getDayOfMonth();
                    mDateSelectedTv.setText(time.getDayOfMonth() + "-"
                            + time.getMonthOfYear() + "-" + time.getYear());
                } else {
                    // The first callback resets to the device date and clears the flag, so every
                    // later callback uses the reported date.
                    isFirstTime = false;
                    getCurrentDate();
                    mDateSelectedTv.setText(day + "-" + month + "-" + year);
                }
                // The times are recalculated only when both stored coordinates are non-empty.
                // Otherwise the label changes but the list stays as it was.
                if (!lat.equalsIgnoreCase("") && !lng.equalsIgnoreCase("")) {
                    setPrayerTimes(year, month, day, Double.parseDouble(lat),
                            Double.parseDouble(lng));
                }
            }
        };
        rCalendarFragment.setCalenderListener(listener);
    }

    /**
     * This method is used to set Prayer Time
     *
     * @param year  Year
     * @param month Month
     * @param day   Day
     */
    @SuppressWarnings("deprecation")
    private void setPrayerTimes(int year, int month, int day, double lat, double lng) {
        // Works in two passes. The first computes 12-hour times for the given date and builds the
        // list, applying each prayer's minute offset and notification icon. The second computes
        // times for the current day, builds six pager cards and turns the pager to the next
        // prayer. The same PrayerTime object serves both passes, with its format switched to
        // 24-hour only for the last computation.
        Log.v("year", year + "");
        Log.v("month", month + "");
        Log.v("day", day + "");
        Log.v("Lat", lat + "");
        Log.v("Lng", lng + "");

        ArrayList<String> prayerTimes;
        ArrayList<String> prayerNames;
        PrayerTime prayers = new PrayerTime();
        // Loads the calculation settings from preferences, then sets 12-hour output and a tuning
        // of zero for all seven times.
        PrayerUtils.setPrayerTimeValuesFromPrefs(prayers);
        prayers.setTimeFormat(prayers.Time12);
        prayers.tune(new int[]{0, 0, 0, 0, 0, 0, 0});
        // Returns times in the same order as getTimeNames, so index i of prayerTimes belongs to
        // index i of prayerNames.
        prayerTimes = prayers.getDatePrayerTimes(year, month, day, lat, lng);
        prayerNames = prayers.getTimeNames();
        ArrayList<PrayerDetail> prayerList = new ArrayList<PrayerDetail>();

        // Each name is matched case-insensitively to pick its minute-offset preference key. A name
        // that matches no branch is added with a PrayerDetail that was never filled in.
        for (int i = 0; i < prayerTimes.size(); i++) {
            PrayerDetail prayer = new PrayerDetail();
            if (prayerNames.get(i).equalsIgnoreCase("FAJR")) {
                prayer = addPrayerTimings(prayer, prayerNames, prayerTimes,
                        "FAJR_MINUTES_UPDATE", i);
                addPrayerNotificationImageToListView(prayer, "FAJR");
            } else if (prayerNames.get(i).equalsIgnoreCase("SUNRISE")) {
                prayer = addPrayerTimings(prayer, prayerNames, prayerTimes,
                        "SUNRISE_MINUTES_UPDATE", i);
                // Sunrise always gets the grey icon, whatever its athan preference says.
                prayer.image = R.drawable.notigrey;
            } else if (prayerNames.get(i).equalsIgnoreCase("DUHUR")) {
                prayer = addPrayerTimings(prayer, prayerNames, prayerTimes,
                        "DUHUR_MINUTES_UPDATE", i);
                addPrayerNotificationImageToListView(prayer, "DUHUR");
            } else if (prayerNames.get(i).equalsIgnoreCase("ASR")) {
                prayer = addPrayerTimings(prayer, prayerNames, prayerTimes,
                        "ASR_MINUTES_UPDATE", i);
                addPrayerNotificationImageToListView(prayer, "ASR");
            } else if (prayerNames.get(i).equalsIgnoreCase("MAGHRIB")) {
                prayer = addPrayerTimings(prayer, prayerNames, prayerTimes,
                        "MAGHRIB_MINUTES_UPDATE", i);
                addPrayerNotificationImageToListView(prayer, "MAGHRIB");
            } else if (prayerNames.get(i).equalsIgnoreCase("ISHA")) {
                prayer = addPrayerTimings(prayer, prayerNames, prayerTimes,
                        "ISHA_MINUTES_UPDATE", i);
                addPrayerNotificationImageToListView(prayer, "ISHA");
            } else if (prayerNames.get(i).equalsIgnoreCase("SUNSET")) {
                prayer = addPrayerTimings(prayer, prayerNames, prayerTimes,
                        "SUNSET_MINUTES_UPDATE", i);
                addPrayerNotificationImageToListView(prayer, "SUNSET");
            }

            // Sunset is built like the others but left out of the list. In the name order the
            // pager below assumes (Fajr, then Sunrise), list position 1 is therefore Sunrise.
            if (!prayer.name.equalsIgnoreCase("SUNSET")) {
                prayerList.add(prayer);
            }
        }

        listView.setAdapter(new PrayerAdapter(mActivity, prayerList));

        // Sets the height from the new adapter's rows before the list is marked expanded.
        setListViewHeightBasedOnChildren(listView);
        listView.setExpanded(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                PrayerDetail item = (PrayerDetail) parent
                        .getItemAtPosition(pos);
                // Tapping position 1 does nothing. Every other row opens the athan sound screen,
                // passing the prayer's name as NAVIGATION_TYPE.
                if (pos != 1) {
                    Intent athanIntent = new Intent(mActivity, AthanSoundActivity.class);
                    athanIntent.putExtra("NAVIGATION_TYPE", item.name);
                    startActivity(athanIntent);
                }
            }
        });

        // The pager always uses the device's current date, not the date selected in the calendar.
        Calendar pagerDate = Calendar.getInstance();

        // Before Isha ends after midnight, the view pager still shows the previous day
        if (PrayerUtils
                .isIshaPrayerTimeAfterMidnight(pagerDate.getTimeInMillis())) {
            // When Isha runs past midnight and has not yet ended, this steps back one day. For
            // example, at 00:30 the cards still show the evening that has just passed.
            pagerDate.add(Calendar.DATE, -1);
        }
        // Recomputed in 12-hour format for the pager date. The 24-hour set below supplies the
        // Sunrise value and the Sunrise boundary.
        prayerTimes = prayers.getDatePrayerTimes(
                pagerDate.get(Calendar.YEAR), pagerDate.get(Calendar.MONTH) + 1,
                pagerDate.get(Calendar.DAY_OF_MONTH), lat, lng);

        prayers.setTimeFormat(prayers.Time24);
        ArrayList<String> prayersTimesIn24Format = prayers.getDatePrayerTimes(
                pagerDate.get(Calendar.YEAR), pagerDate.get(Calendar.MONTH) + 1,
                pagerDate.get(Calendar.DAY_OF_MONTH), lat, lng);

        // Stored per-prayer times in milliseconds, with "0" as the default, turned into time
        // strings. These strings, not the computed times, are the cards' last value and the
        // boundaries for choosing the page. Sunrise has no stored value and uses its computed
        // 24-hour time instead.
        String fajr_milli = Utils.getDataFromPreferences("UPDATE_FAJR", "0");
        String duhur_milli = Utils.getDataFromPreferences("UPDATE_DUHUR", "0");
        String asr_milli = Utils.getDataFromPreferences("UPDATE_ASR", "0");
        String maghrib_milli = Utils.getDataFromPreferences("UPDATE_MAGHRIB",
                "0");
        String isha_milli = Utils.getDataFromPreferences("UPDATE_ISHA", "0");
        String fajr = DateFormatter.getTimeFromMilliseconds(Long
                .parseLong(fajr_milli));
        String duhur = DateFormatter.getTimeFromMilliseconds(Long
                .parseLong(duhur_milli));
        String asr = DateFormatter.getTimeFromMilliseconds(Long
                .parseLong(asr_milli));
        String maghrib = DateFormatter.getTimeFromMilliseconds(Long
                .parseLong(maghrib_milli));
        String isha = DateFormatter.getTimeFromMilliseconds(Long
                .parseLong(isha_milli));

        list = new ArrayList<ViewPagerModel>();
        // Six cards use name and time indices 0, 1, 2, 3, 5 and 6, so index 4 is skipped. The
        // images assume that index order.
        list.add(new ViewPagerModel(R.drawable.fajrimg, prayerNames.get(0),
                prayerTimes.get(0), fajr));
        list.add(new ViewPagerModel(R.drawable.sunriseimg, prayerNames.get(1),
                prayerTimes.get(1), prayersTimesIn24Format.get(1)));
        list.add(new ViewPagerModel(R.drawable.duhurimg, prayerNames.get(2),
                prayerTimes.get(2), duhur));
        list.add(new ViewPagerModel(R.drawable.asrimg, prayerNames.get(3),
                prayerTimes.get(3), asr));
        list.add(new ViewPagerModel(R.drawable.maghribimg, prayerNames.get(5),
                prayerTimes.get(5), maghrib));
        list.add(new ViewPagerModel(R.drawable.ishaimg, prayerNames.get(6),
                prayerTimes.get(6), isha));

        viewPager.setAdapter(new ViewPagerAdapter(mActivity, list));

        // set Fill color of current item in viewPager
        mIndicator.setFillColor(Color.WHITE);
        // set page color of views which are not active in viewPager
        mIndicator.setPageColor(getResources().getColor(R.color.tra));
        // set stroke color of active view
        mIndicator.setStrokeColor(getResources().getColor(R.color.tra));
        mIndicator.setViewPager(viewPager);

        // Each boundary is today's date plus an hour-minute string with ":00" added, parsed to
        // epoch milliseconds by getSolveLor.
        long systemCurrentTime = DateFormatter.getSystemTime();
        long fajrViewPager = DateFormatter.getSolveLor(PrayerUtils.getDate()
                + " " + fajr + ":00");
        long sunRiseViewPager = DateFormatter.getSolveLor(PrayerUtils.getDate()
                + " " + prayersTimesIn24Format.get(1) + ":00");
        long duhurViewPager = DateFormatter.getSolveLor(PrayerUtils.getDate()
                + " " + duhur + ":00");
        long asrViewPager = DateFormatter.getSolveLor(PrayerUtils.getDate()
                + " " + asr + ":00");
        long maghribsViewPager = DateFormatter.getSolveLor(PrayerUtils
                .getDate() + " " + maghrib + ":00");
        long ishasViewPager = DateFormatter.getSolveLor(PrayerUtils.getDate()
                + " " + isha + ":00");
        // The page is set to the first interval that holds the current time, which is the next
        // prayer. For example, a time after the stored Asr but before the stored Maghrib selects
        // page 4, the Maghrib card. After the stored Isha time no branch matches, and no page is
        // set.
        if (systemCurrentTime <= fajrViewPager) {
            mIndicator.setCurrentItem(0);
        } else if (systemCurrentTime <= sunRiseViewPager
                && systemCurrentTime > fajrViewPager) {
            mIndicator.setCurrentItem(1);
        } else if (systemCurrentTime <= duhurViewPager
                && systemCurrentTime > sunRiseViewPager) {
            mIndicator.setCurrentItem(2);
        } else if (systemCurrentTime <= asrViewPager
                && systemCurrentTime > duhurViewPager) {
            mIndicator.setCurrentItem(3);
        } else if (systemCurrentTime <= maghribsViewPager
                && systemCurrentTime > asrViewPager) {
            mIndicator.setCurrentItem(4);
        } else if (systemCurrentTime <= ishasViewPager
                && systemCurrentTime > maghribsViewPager) {
            mIndicator.setCurrentItem(5);
        }
    }

    /**
     * Chooses the icon from the "<NAME>_ATHAN_TYPE" preference. A value of 1 gives the silent icon
     * and any other number the normal icon. If the preference is absent, the image is left as it
     * was, which is the PrayerDetail default.
     */
    private void addPrayerNotificationImageToListView(PrayerDetail prayer,
                                                      String prayerName) {
        if (Utils
                .getDataFromPreferences(prayerName + "_ATHAN_TYPE", null) != null) {
            if (Integer.parseInt(Utils.getDataFromPreferences(
                    prayerName + "_ATHAN_TYPE", null)) == 1) {
                prayer.image = R.drawable.notisilent;
            } else {
                prayer.image = R.drawable.noti;
            }
        }
    }

    @Override
    public void onResume() {
        // Refreshes the Hijri date, method label, city and coordinates from preferences, then
        // recalculates for the stored date. The list therefore appears on each resume even if the
        // calendar has reported nothing yet.
        super.onResume();
        setHijriDateVisibility();
        setPrayerMethod();

        tvCity.setText(Utils.getDataFromPreferences("CITY", ""));
        lat = Utils.getDataFromPreferences("LATITUDE", "");
        lng = Utils.getDataFromPreferences("LONGITUDE", "");
        if (!lat.equalsIgnoreCase("") && !lng.equalsIgnoreCase("")) {
            setPrayerTimes(year, month, day, Double.parseDouble(lat),
                    Double.parseDouble(lng));
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                          int dayOfMonth) {
        // The dialog's monthOfYear is 0-based, as Calendar.set expects, so it is passed through
        // without change. The calendar fragment is then moved to that date.
        Calendar cal = Calendar.getInstance();
        cal.set(year, monthOfYear, dayOfMonth);
        rCalendarFragment.setDateWeek(cal);
    }

    /**
     * The Hijri text is set in both branches. Only its visibility depends on the HIJRI_DATE
     * preference being "true", compared without regard to case.
     */
    public void setHijriDateVisibility() {
        if (Utils.getDataFromPreferences("HIJRI_DATE", "").equalsIgnoreCase(
                "true")) {
            tvHijriDate.setText(DateHijri.writeIslamicDate(mActivity));
            tvHijriDate.setVisibility(View.VISIBLE);
        } else {
            tvHijriDate.setText(DateHijri.writeIslamicDate(mActivity));
            tvHijriDate.setVisibility(View.GONE);
        }
    }

    private void setPrayerMethod() {
        // PRAYER_ID values "0" to "6" each pick a pair of string resources joined by a space. Any
        // other value, including empty, leaves the label as it was.
        String methodId = Utils.getDataFromPreferences("PRAYER_ID", "");

        if (methodId.equalsIgnoreCase("0")) {
            tvPrayerMethod.setText(getString(R.string.prayer_mwl) + " "
                    + getString(R.string.prayer_mwll));
        } else if (methodId.equalsIgnoreCase("1")) {
            tvPrayerMethod.setText(getString(R.string.prayer_isna) + " "
                    + getString(R.string.prayer_isnaa));
        } else if (methodId.equalsIgnoreCase("2")) {
            tvPrayerMethod.setText(getString(R.string.prayer_egypt) + " "
                    + getString(R.string.prayer_egyptt));
        } else if (methodId.equalsIgnoreCase("3")) {
            tvPrayerMethod.setText(getString(R.string.prayer_umm) + " "
                    + getString(R.string.prayer_ummm));
        } else if (methodId.equalsIgnoreCase("4")) {
            tvPrayerMethod.setText(getString(R.string.prayer_karachi) + " "
                    + getString(R.string.prayer_karachii));
        } else if (methodId.equalsIgnoreCase("5")) {
            tvPrayerMethod.setText(getString(R.string.prayer_tehran) + " "
                    + getString(R.string.prayer_tehrann));
        } else if (methodId.equalsIgnoreCase("6")) {
            tvPrayerMethod.setText(getString(R.string.prayer_shia) + " "
                    + getString(R.string.prayer_shiaa));
        }
    }

    @SuppressWarnings("deprecation")
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // Without an adapter the height is left unchanged. The sum below measures every row.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // The width spec is the list's current width with mode UNSPECIFIED. The same spec is used
        // as the first row's layout width and as its measure spec.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as convertView, so an adapter that recycles
            // views can reuse one view for every row.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The divider is counted once between each pair of rows. For example, 6 rows of 100 px
        // with a 2 px divider give 600 + 2 × 5 = 610 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
        // The outer scroll view is moved back to the top after the list is resized.
        scrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * This method is used to set the Prayer values
     *
     * @param prayer       Prayer Object
     * @param prayerNames  Prayer Names
     * @param prayerTime   Prayer Times
     * @param minutesPrefKey Preference key of the minutes adjustment
     * @param position     Position
     */
    private PrayerDetail addPrayerTimings(PrayerDetail prayer,
                                          ArrayList<String> prayerNames, ArrayList<String> prayerTime,
                                          String minutesPrefKey, int position) {
        // The minute offset comes from an integer preference, with 0 as the default. A zero offset
        // keeps the computed time. Any other offset shifts the 12-hour time string by that many
        // minutes through getNewTimeIn12HourFormat. The same PrayerDetail is filled and returned.
        prayer.name = prayerNames.get(position);
        int minutesOffset = Utils.getIntegerFromPreferences(minutesPrefKey, 0);
        if (minutesOffset == 0) {
            prayer.time = prayerTime.get(position);
        } else {
            prayer.time = DateFormatter.getNewTimeIn12HourFormat(
                    prayerTime.get(position), minutesOffset);
        }
        return prayer;
    }
}
