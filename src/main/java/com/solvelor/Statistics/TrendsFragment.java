/*
 * Shows a user's prayer scores over time, fetched from a web service for one prayer or for all
 * prayers, either as seven day bars for one week or as a scrolling list of the weeks or months of
 * one year. Tab clicks, the previous and next arrows and the daily/week/month popup change the
 * shared selection fields (prayerType, selectedYear, selectedWeekOfYear, monthWeekViewType,
 * startDate and endDate). Each change ends in getTrendsApiCall, whose callback sends the response
 * to setWeekData or setMonthData. The same fragment runs inside a full screen activity when its
 * arguments carry isInFullMode. The selection travels there as intent extras and comes back
 * through onActivityResult.
 */
package com.solvelor.Statistics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelor.Adapter.TrendsForMonthAdapter;
import com.solvelor.MenuItems.HelpActivity;
import com.solvelor.Model.MonthTrendsDetails;
import com.solvelor.Model.TrendsResponse;
import com.solvelor.Timing.DateFormatter;
import com.solvelor.WebService.ServiceClient;
import com.solvelor.WebService.WebserviceBuilder;
import com.solvelor.Widget.Logger;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Every clickable view registers this instance as its listener, so one onClick handles the tabs,
 * arrows, day bars, caption and icons by view id.
 */
public class TrendsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "TrendsFragment";

    /**
     * The activity of this instance's onCreateView. All context-dependent calls here use it.
     */
    private Activity mActivity;

    /*
    * Constants
    * */
    public static final int TRENDS_ALL = 1;
    /**
     * Tab codes kept in selectedTabType. Together with TRENDS_ALL they travel in the
     * selectedTabType extra, so the full screen copy highlights the same tab.
     */
    private static final int TRENDS_FAJR = 2;
    private static final int TRENDS_DUHUR = 3;
    private static final int TRENDS_ASR = 4;
    private static final int TRENDS_MAGHRIB = 5;
    private static final int TRENDS_ISHA = 6;
    /**
     * colorType values for setProgressToProgressBar: GREEN fills the bar with the score and
     * enables it, TRANSPARENT empties and disables it.
     */
    private static final int GREEN = 1;
    private static final int TRANSPARENT = 2;
    /**
     * Request code that onActivityResult matches to pick up the selection returned from the full
     * screen activity.
     */
    private static final int TRENDS_FULL_SCREEN_ACTIVITY_REQUEST = 234;
    /**
     * relMain is hidden and tvMessage shown when there is no connection; relMainLayout is made
     * visible around every fetch.
     */
    private RelativeLayout relMainLayout, relMain;
    private LinearLayout linProgressbarLayout, llForIndicator;
    private TextView tvAll, tvFajr, tvDuhur, tvAsr, tvMaghrib, tvIsha, tvPotScore, tvDate, tvWeekMonth, tvMessage;
    private ImageView imgPrev, imgNext, imgSunday, imgMonday, imgTuesday, imgWednesday, imgThursday;
    private ImageView imgFriday, imgSaturday, imgInfo, imgFullscreen;
    /**
     * True from onAttach until onDetach. While it is false, setPrayer, setProgressToProgressBar
     * and refreshProgressBar do nothing.
     */
    private boolean isFragmentVisible;


    /**
     * prayerType is the prayer name sent to the server. startDate and endDate are the yyyy-MM-dd
     * bounds of the request, set by setStartEndDateOFWeek for one week or by setMonthTitle for one
     * year.
     */
    private String prayerType, startDate, endDate;
    /**
     * In the daily view this is the week year as getWeekYear computes it; in the week and month
     * views it is the calendar year whose list is shown.
     */
    private int selectedYear;
    private ProgressBar sunday, monday, tuesday, wednesday, thursday, friday, saturday, mProgressBar;
    /**
     * Maps each day name to its score string for the week shown. setCurrentWeekData replaces it
     * with a new map and setWeekData refills it.
     */
    private HashMap<String, String> dayScores;
    /**
     * Last daily response, read by showData when a day bar is tapped.
     */
    private TrendsResponse myTrends;
    /**
     * These names must equal the server's prayerDay values and the cases in setProgressForDay.
     */
    private String[] dayOfWeek = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    /**
     * selectedTabType holds one of the TRENDS_ constants; selectedWeekOfYear is the number of the
     * shown week within selectedYear.
     */
    private int selectedTabType = TRENDS_ALL, selectedWeekOfYear;
    private RecyclerView rvMonth;
    /**
     * 0 is the daily view of one week, 1 the list of weeks, 2 the list of months; getViewTypeParam
     * turns it into the request parameter.
     */
    private int monthWeekViewType;
    private TrendsForMonthAdapter monthAdapter;
    /**
     * The adapter holds this same list object, so the list is cleared and refilled in place and
     * never reassigned. Each item is a MonthTrendsDetails.
     */
    private ArrayList<Object> monthArrayList = new ArrayList<>();
    /**
     * In full mode the state comes from the arguments and the fullscreen icon finishes the host
     * activity instead of opening a new one.
     */
    private boolean isInFullMode = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so that initializeView, which runs later in onCreateView, can already
        // choose the collapse icon.
        if(getArguments() != null && getArguments().containsKey("isInFullMode")) {
            isInFullMode = getArguments().getBoolean("isInFullMode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.statistics_trends, null);
        // Taken before initializeView, because the layout manager and the adapter built there need
        // this context.
        mActivity = getActivity();
        initializeView(rootView);
        setClickListeners();
        // Defaults for a first show: All tab, prayer "all" and the daily view. In full mode the
        // argument values read below replace them.
        tvAll.setBackgroundResource(R.drawable.rounded_theme_tab);
        prayerType = "all";
        monthWeekViewType = 0; // Default selected filter
        // This runs in both modes, so dayScores exists and the current week and year are already set
        // as the fallbacks read on 118 and 119.
        setCurrentWeekData();
        if(!isInFullMode) {
            // Only the embedded fragment checks the connection first. The full mode branch fetches
            // directly through setUpdatedViewsFromIntentData.
            checkAsyncForTrendsApiCall();
        }
        else {
            monthWeekViewType = getArguments().getInt("monthWeekViewType", 0);
            selectedTabType = getArguments().getInt("selectedTabType", TRENDS_ALL);
            prayerType = getArguments().getString("prayerType", "all");
            // The defaults are the values setCurrentWeekData has just computed, so a missing extra
            // falls back to the week that contains today.
            selectedYear = getArguments().getInt("selectedYear", selectedYear);
            selectedWeekOfYear = getArguments().getInt("selectedWeekOfYear", selectedWeekOfYear);
            setUpdatedViewsFromIntentData();
        }
        return rootView;
    }

    /**
     * Rebuilds the screen from the fields after they were filled from arguments or an activity
     * result: highlights the tab, shows either the week bars or the year list, recomputes the date
     * range and fetches. An unknown selectedTabType leaves every tab unhighlighted.
     */
    private void setUpdatedViewsFromIntentData() {
        tvAll.setBackgroundColor(Color.TRANSPARENT);
        tvFajr.setBackgroundColor(Color.TRANSPARENT);
        tvDuhur.setBackgroundColor(Color.TRANSPARENT);
        tvAsr.setBackgroundColor(Color.TRANSPARENT);
        tvMaghrib.setBackgroundColor(Color.TRANSPARENT);
        tvIsha.setBackgroundColor(Color.TRANSPARENT);
        switch (selectedTabType) {
            case TRENDS_ALL:
                tvAll.setBackgroundResource(R.drawable.rounded_theme_tab);
                break;
            case TRENDS_FAJR:
                tvFajr.setBackgroundResource(R.drawable.rounded_theme_tab);
                break;
            case TRENDS_DUHUR:
                tvDuhur.setBackgroundResource(R.drawable.rounded_theme_tab);
                break;
            case TRENDS_ASR:
                tvAsr.setBackgroundResource(R.drawable.rounded_theme_tab);
                break;
            case TRENDS_MAGHRIB:
                tvMaghrib.setBackgroundResource(R.drawable.rounded_theme_tab);
                break;
            case TRENDS_ISHA:
                tvIsha.setBackgroundResource(R.drawable.rounded_theme_tab);
                break;
        }

        if(monthWeekViewType == 0) {
            tvWeekMonth.setText(R.string.daily);
            linProgressbarLayout.setVisibility(View.VISIBLE);
            rvMonth.setVisibility(View.GONE);
            // selectedYear is already set at this point, which matters because the label written
            // here reads that field.
            setStartEndDateOFWeek(selectedWeekOfYear, selectedYear);
        }
        else {
            // Both list views share one recycler, and only this caption tells them apart.
            tvWeekMonth.setText(monthWeekViewType == 1 ? R.string.week : R.string.month);
            linProgressbarLayout.setVisibility(View.GONE);
            rvMonth.setVisibility(View.VISIBLE);
            // The list items are rebuilt first, then setMonthTitle sets the year range that
            // getTrendsApiCall sends.
            setCurrentMonthData(selectedYear);
            setMonthTitle();
        }
        getTrendsApiCall();
    }


    private void checkAsyncForTrendsApiCall() {
        // When no connection is reported, the content is hidden, the message is shown and no
        // request is made.
        if (Utils.isOnline(mActivity)) {
            relMain.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            getTrendsApiCall();
        } else {
            relMain.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText("No Internet Connection");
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

    // This will set current week data in "tvDate" TextView
    private void setCurrentWeekData() {
        // A new map on each reset. setWeekData later puts "0" for every day through resetDayScores
        // before the server scores overwrite them.
        dayScores = new HashMap<>();
        Calendar c = Calendar.getInstance();
        // Week number and year come from one calendar instance, so together they name the week
        // that contains now.
        selectedWeekOfYear = c.get(Calendar.WEEK_OF_YEAR);
        selectedYear = getWeekYear(c);
        setStartEndDateOFWeek(c.get(Calendar.WEEK_OF_YEAR), selectedYear);
    }

    /**
     * The year whose weeks hold the date: the last days of December that already fall in week 1
     * belong to the next year's first week.
     */
    private static int getWeekYear(Calendar c) {
        // Adds one to the calendar year only for a December date that the calendar already places
        // in week 1. Example: the 30th of December of year Y reporting week 1 gives Y + 1; the
        // same day reporting week 52 gives Y.
        return c.get(Calendar.YEAR) + (c.get(Calendar.WEEK_OF_YEAR) == 1 && c.get(Calendar.MONTH) == Calendar.DECEMBER ? 1 : 0);
    }

    /**
     * Fills the recycler view with the weeks or months of the given year and scrolls to the current one
     */
    private void setCurrentMonthData(int year) {
        // Set calendar to first day of year
        Calendar startCalendar = Calendar.getInstance(Locale.ENGLISH);
        // Only day, month and year are set, so the time of day stays at now. The loop below walks
        // forward from 1 January of year.
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
        startCalendar.set(Calendar.MONTH, Calendar.JANUARY);
        startCalendar.set(Calendar.YEAR, year);

        // Now, used to mark which entries have elapsed and to choose the entry to scroll to.
        Calendar currentCalendar = Calendar.getInstance(Locale.ENGLISH);
        int current_Yr = currentCalendar.get(Calendar.YEAR);
        monthArrayList.clear();
        // Stays -1 when no entry matches, in which case no scroll happens.
        int currentPos = -1;
        SimpleDateFormat formatter;
        if(monthWeekViewType == 1) {
            int current_week_no = currentCalendar.get(Calendar.WEEK_OF_YEAR);
            // True when the week that holds 1 January starts in December of the previous year. In
            // that case each stored week number below ends up one less than the calendar's week
            // number.
            boolean hasWeekStartOfLastYear = doesWeekStartsFromLastYear(startCalendar.get(Calendar.WEEK_OF_YEAR), year);
            // Steps one week at a time from 1 January until the calendar leaves year.
            while(year == startCalendar.get(Calendar.YEAR)) {
                // Every entry of a past year counts as elapsed. In the current year, only weeks up
                // to the current one count (a late-December week 1 counts in the next year).
                boolean isBeforeCurDate = current_Yr != year || getWeekYear(startCalendar) * 100 + startCalendar.get(Calendar.WEEK_OF_YEAR) <= getWeekYear(currentCalendar) * 100 + current_week_no;
                int tempWeekNum = startCalendar.get(Calendar.WEEK_OF_YEAR);
                // Matches on week number, so another year also scrolls to the entry with the current
                // week's number; a second week 1 (late December) only when its week year is the
                // current one.
                if(current_week_no == tempWeekNum && (currentPos == -1 || getWeekYear(startCalendar) == getWeekYear(currentCalendar))) {
                    // Index of the entry that is about to be added.
                    currentPos = monthArrayList.size();
                }
                // Late-December steps can report week 1 of the next year. When a week 1 appears
                // after the first entry, it is renumbered as the week after the previous entry's
                // unshifted number (its stored number is one less when shifted below).
                if(tempWeekNum == 1 && !monthArrayList.isEmpty()) {
                    String previousWeekNum = ((MonthTrendsDetails) monthArrayList.get(monthArrayList.size() - 1)).getDate();
                    // Example with the shift: a previous stored number of 51 (calendar week 52)
                    // gives 53 here, and after the decrement below 52 is stored, so the numbers
                    // keep climbing across the year end. Without the shift, 52 gives 53 and 53 is
                    // stored.
                    tempWeekNum = Integer.parseInt(previousWeekNum) + (hasWeekStartOfLastYear ? 2 : 1);

                }
                // The label is taken before the decrement, from the calendar week number. A
                // lenient calendar rolls a week number past the year's last week into the
                // following year.
                String tempDateStr = getLocalizedStringForWeek(tempWeekNum, year);
                // Advanced here, before the decrement rewrites tempWeekNum, so the next pass reads
                // the following week.
                startCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                // With the shift the stored number is one less than the calendar's. The year's
                // first week drops to 0 and is replaced by the week number that a cleared calendar
                // reports for week 0 of the previous year, plus one.
                if(hasWeekStartOfLastYear && --tempWeekNum == 0) {
                    Calendar lastWeekCalendar = Calendar.getInstance(Locale.ENGLISH);
                    lastWeekCalendar.clear();
                    lastWeekCalendar.set(Calendar.WEEK_OF_YEAR, tempWeekNum);
                    lastWeekCalendar.set(Calendar.YEAR, year - 1);
                    tempWeekNum = lastWeekCalendar.get(Calendar.WEEK_OF_YEAR) + 1;
                }
                // This week number string is what getDate returns, and it is the key that
                // setMonthData compares with the server's prayerWeek.
                monthArrayList.add(new MonthTrendsDetails(null, String.valueOf(tempWeekNum), tempDateStr, isBeforeCurDate));
            }
        }
        else {
            // Month entries match on the month alone, so in another year the entry for the current
            // month is the one scrolled to.
            int currentMonth = currentCalendar.get(Calendar.MONTH);
            // The English short month is the key that setMonthData matches; formatter gives the
            // label in the device's default locale.
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.ENGLISH);
            formatter = new SimpleDateFormat("MMM");
            while(year == startCalendar.get(Calendar.YEAR)) {
                int tempMonth = startCalendar.get(Calendar.MONTH);
                if(currentMonth == tempMonth) {
                    currentPos = monthArrayList.size();
                }
                // In the current year, months after the present one are marked as not yet reached;
                // in any other year every month counts as elapsed.
                boolean isBeforeCurDate = current_Yr != year || tempMonth <= currentMonth;
                String tempMonthStr = monthFormat.format(startCalendar.getTime());
                String tempDateStr = formatter.format(startCalendar.getTime());
                startCalendar.add(Calendar.MONTH, 1);
                monthArrayList.add(new MonthTrendsDetails(null, tempMonthStr, tempDateStr, isBeforeCurDate));
            }
        }
        // The adapter reads monthArrayList directly, so this refresh makes the rebuilt list
        // appear.
        monthAdapter.notifyDataSetChanged();
        if(currentPos > -1) {
            rvMonth.getLayoutManager().scrollToPosition(currentPos);
        }

    }

    /**
     * Resolves week weekNo of year y on a cleared calendar to that week's first day and reports
     * whether that day falls in a different calendar year. Example: a week 1 whose first day lies
     * in late December of y - 1 gives true.
     */
    private boolean doesWeekStartsFromLastYear(int weekNo, int y) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.clear();
        calendar.set(Calendar.WEEK_OF_YEAR, weekNo);
        calendar.set(Calendar.YEAR, y);
        return calendar.get(Calendar.YEAR) != y;
    }

    /**
     * Builds a two-line label running from the first day of week tempWeekNum of weekYear to six
     * days later, each formatted as day and short month in the device's default locale.
     */
    private String getLocalizedStringForWeek(int tempWeekNum, int weekYear) {
        Calendar startCalendar = Calendar.getInstance(Locale.ENGLISH);
        startCalendar.clear();
        startCalendar.set(Calendar.WEEK_OF_YEAR, tempWeekNum);
        startCalendar.set(Calendar.YEAR, weekYear);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
        String start_date = sdf.format(startCalendar.getTime());
        Log.d(TAG, "Week start date : " + startDate);

        // Calculate End of Week Date
        startCalendar.add(Calendar.DATE, 6); // add 6 days
        String end_date = sdf.format(startCalendar.getTime());
        Log.d(TAG, "Week end date : " + endDate);
        return start_date + " -\n" + end_date;
    }

    /**
     * Binds every view and connects the horizontal recycler to the shared monthArrayList. It must
     * run before any method that touches these views.
     */
    private void initializeView(View view) {

        relMainLayout = (RelativeLayout) view.findViewById(R.id.rel_main);
        relMain = (RelativeLayout) view.findViewById(R.id.rel_main_layout);
        llForIndicator = (LinearLayout) view.findViewById(R.id.llForIndicator);
        linProgressbarLayout = (LinearLayout) view.findViewById(R.id.lin_Progress_bar_layout);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        imgInfo = (ImageView) view.findViewById(R.id.img_info);
        tvAll = (TextView) view.findViewById(R.id.tv_all);
        tvFajr = (TextView) view.findViewById(R.id.tv_fajr);
        tvDuhur = (TextView) view.findViewById(R.id.tv_duhur);
        tvAsr = (TextView) view.findViewById(R.id.tv_asr);
        tvMaghrib = (TextView) view.findViewById(R.id.tv_maghrib);
        tvIsha = (TextView) view.findViewById(R.id.tv_isha);
        imgPrev = (ImageView) view.findViewById(R.id.img_previous);
        imgNext = (ImageView) view.findViewById(R.id.img_next);
        tvDate = (TextView) view.findViewById(R.id.tv_date);
        tvPotScore = (TextView) view.findViewById(R.id.tv_pot_score);
        tvWeekMonth = (TextView) view.findViewById(R.id.tv_week_month);

        sunday = (ProgressBar) view.findViewById(R.id.sunday);
        monday = (ProgressBar) view.findViewById(R.id.monday);
        tuesday = (ProgressBar) view.findViewById(R.id.tuesday);
        wednesday = (ProgressBar) view.findViewById(R.id.wednesday);
        thursday = (ProgressBar) view.findViewById(R.id.thursday);
        friday = (ProgressBar) view.findViewById(R.id.friday);
        saturday = (ProgressBar) view.findViewById(R.id.saturday);
        imgSunday = (ImageView) view.findViewById(R.id.imgSunday);
        imgMonday = (ImageView) view.findViewById(R.id.imgMonday);
        imgTuesday = (ImageView) view.findViewById(R.id.imgTuesday);
        imgWednesday = (ImageView) view.findViewById(R.id.imgWednesday);
        imgThursday = (ImageView) view.findViewById(R.id.imgThursday);
        imgFriday = (ImageView) view.findViewById(R.id.imgFriday);
        imgSaturday = (ImageView) view.findViewById(R.id.imgSaturday);

        rvMonth = (RecyclerView) view.findViewById(R.id.rv_month);
        rvMonth.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        monthAdapter = new TrendsForMonthAdapter(mActivity, monthArrayList);
        rvMonth.setAdapter(monthAdapter);

        imgFullscreen = (ImageView) view.findViewById(R.id.img_fullscreen);
        // In full mode the icon shows collapse, and its click then closes the full screen
        // activity.
        if(isInFullMode) {
            imgFullscreen.setImageResource(R.drawable.collapse);
        }
    }


    /**
     * Must run after initializeView, since every view here has to be bound already.
     */
    private void setClickListeners() {
        tvAll.setOnClickListener(this);
        tvFajr.setOnClickListener(this);
        tvDuhur.setOnClickListener(this);
        tvAsr.setOnClickListener(this);
        tvMaghrib.setOnClickListener(this);
        tvIsha.setOnClickListener(this);
        imgPrev.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        tvWeekMonth.setOnClickListener(this);
        sunday.setOnClickListener(this);
        tuesday.setOnClickListener(this);
        monday.setOnClickListener(this);
        thursday.setOnClickListener(this);
        friday.setOnClickListener(this);
        saturday.setOnClickListener(this);
        wednesday.setOnClickListener(this);
        imgInfo.setOnClickListener(this);
        imgFullscreen.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_info:
                Intent intent = new Intent(mActivity, HelpActivity.class);
                intent.putExtra("NAVIGATION_TYPE", "TRENDS_SECTION");
                mActivity.startActivity(intent);
                break;
            case R.id.tv_all:
            case R.id.tv_fajr:
            case R.id.tv_duhur:
            case R.id.tv_asr:
            case R.id.tv_maghrib:
            case R.id.tv_isha:
                setPrayer(v.getId());
                break;
            case R.id.img_previous:
                // The daily view steps back one week. The list views step back one year, with no
                // lower limit.
                if (monthWeekViewType == 0) {
                    refreshProgressBar();

                    // Week numbers start at 1, so reaching 0 means the previous week belongs to
                    // the year before.
                    selectedWeekOfYear--;
                    if (selectedWeekOfYear == 0) {

                        // Takes the day before the current startDate, which lies in the last week
                        // of the previous year, and reads that day's calendar year and week. If
                        // startDate does not parse, date stays at now.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        Date date = new Date();
                        try {
                            date = df.parse(startDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar c = Calendar.getInstance(Locale.ENGLISH);
                        c.setTime(date);
                        c.add(Calendar.DATE, -1);
                        selectedYear = c.get(Calendar.YEAR);
                        selectedWeekOfYear = c.get(Calendar.WEEK_OF_YEAR);
                    }

                    // selectedYear is set before this call because the label format reads it.
                    setStartEndDateOFWeek(selectedWeekOfYear, selectedYear);
                }
                else { // For week and month views
                    selectedYear--;
                    setCurrentMonthData(selectedYear);
                    setMonthTitle();
                }
                getTrendsApiCall();
                break;
            case R.id.img_next:
                if (monthWeekViewType == 0) {
                    // The daily view cannot move past the week that contains today.
                    if(selectedWeekOfYear == Calendar.getInstance(Locale.ENGLISH).get(Calendar.WEEK_OF_YEAR) && selectedYear == getWeekYear(Calendar.getInstance(Locale.ENGLISH))) {
                        break;
                    }
                    refreshProgressBar();
                    // The day after endDate is the first day of the next week, and its week number
                    // becomes the selection. If endDate does not parse, date stays at now.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    Date date = new Date();
                    try {
                        date = df.parse(endDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar c = Calendar.getInstance(Locale.ENGLISH);
                    c.setTime(date);
                    c.add(Calendar.DATE, 1);
                    selectedWeekOfYear = c.get(Calendar.WEEK_OF_YEAR);
                    // Reaching week 1 going forward starts a new week year, which can begin in
                    // late December. This keeps selectedYear equal to what getWeekYear gives for
                    // that week.
                    if(selectedWeekOfYear == 1) {
                        selectedYear++;
                    }

                    setStartEndDateOFWeek(selectedWeekOfYear, selectedYear);
                }
                else { // For week and month views
                    // The list views cannot move past the current calendar year.
                    if(selectedYear == Calendar.getInstance(Locale.ENGLISH).get(Calendar.YEAR)) {
                        break;
                    }
                    selectedYear++;
                    setCurrentMonthData(selectedYear);
                    setMonthTitle();
                }
                // Both branches end in a fresh request for the new range; the early breaks above
                // skip it, leaving the screen as it was.
                getTrendsApiCall();
                break;
            case R.id.tv_week_month:
                showPopup(v);
                break;
            // Each day bar opens the details dialog for that day, using the last daily response.
            case R.id.sunday:
                showData("Sunday");
                break;
            case R.id.monday:
                showData("Monday");
                break;
            case R.id.tuesday:
                showData("Tuesday");
                break;
            case R.id.wednesday:
                showData("Wednesday");
                break;
            case R.id.thursday:
                showData("Thursday");
                break;
            case R.id.friday:
                showData("Friday");
                break;
            case R.id.saturday:
                showData("Saturday");
                break;
            case R.id.img_fullscreen:
                // In full mode the icon closes the host activity. Otherwise the current selection
                // goes to the full screen activity as extras, and its result comes back in
                // onActivityResult.
                if(isInFullMode) {
                    getActivity().finish();
                    break;
                }
                Intent intentFullScreen = new Intent(getActivity(), TrendsFullScreenActivity.class);
                putExtras(intentFullScreen);
                startActivityForResult(intentFullScreen, TRENDS_FULL_SCREEN_ACTIVITY_REQUEST);

                break;
        }
    }

    /**
     * Writes the five selection values under the keys that onCreateView and onActivityResult read
     * back, so the key names must match on both sides.
     */
    private void putExtras(Intent intent) {
        intent.putExtra("selectedTabType", selectedTabType);
        intent.putExtra("monthWeekViewType", monthWeekViewType);
        intent.putExtra("prayerType", prayerType);
        intent.putExtra("selectedYear", selectedYear);
        intent.putExtra("selectedWeekOfYear", selectedWeekOfYear);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the full screen request is handled. The returned selection replaces the local one,
        // and the views and data are rebuilt to match it.
        if(requestCode == TRENDS_FULL_SCREEN_ACTIVITY_REQUEST) {
            monthWeekViewType = data.getIntExtra("monthWeekViewType", monthWeekViewType);
            selectedTabType = data.getIntExtra("selectedTabType", selectedTabType);
            prayerType = data.getStringExtra("prayerType");
            selectedYear = data.getIntExtra("selectedYear", selectedYear);
            selectedWeekOfYear = data.getIntExtra("selectedWeekOfYear", selectedWeekOfYear);
            setUpdatedViewsFromIntentData();
        }
    }

    // This method will be called when user click on prayer tab
    private void setPrayer(int id) {
        // Ignored while the fragment is detached. Each tab sets the tab code, its highlight and
        // the prayer name sent to the server; the date range and the view type stay as they are.
        if (isFragmentVisible) {
            tvAll.setBackgroundColor(Color.TRANSPARENT);
            tvFajr.setBackgroundColor(Color.TRANSPARENT);
            tvDuhur.setBackgroundColor(Color.TRANSPARENT);
            tvAsr.setBackgroundColor(Color.TRANSPARENT);
            tvMaghrib.setBackgroundColor(Color.TRANSPARENT);
            tvIsha.setBackgroundColor(Color.TRANSPARENT);

            switch (id) {
                case R.id.tv_all:
                    selectedTabType = TRENDS_ALL;
                    tvAll.setBackgroundResource(R.drawable.rounded_theme_tab);
                    prayerType = "all";
                    break;
                case R.id.tv_fajr:
                    selectedTabType = TRENDS_FAJR;
                    tvFajr.setBackgroundResource(R.drawable.rounded_theme_tab);
                    prayerType = "fajr";
                    break;
                case R.id.tv_duhur:
                    selectedTabType = TRENDS_DUHUR;
                    tvDuhur.setBackgroundResource(R.drawable.rounded_theme_tab);
                    prayerType = "duhur";
                    break;
                case R.id.tv_asr:
                    selectedTabType = TRENDS_ASR;
                    tvAsr.setBackgroundResource(R.drawable.rounded_theme_tab);
                    prayerType = "asr";
                    break;
                case R.id.tv_maghrib:
                    selectedTabType = TRENDS_MAGHRIB;
                    tvMaghrib.setBackgroundResource(R.drawable.rounded_theme_tab);
                    prayerType = "maghrib";
                    break;
                case R.id.tv_isha:
                    selectedTabType = TRENDS_ISHA;
                    tvIsha.setBackgroundResource(R.drawable.rounded_theme_tab);
                    prayerType = "isha";
                    break;
            }
            getTrendsApiCall();
        }
    }

    /**
     * Opens the daily/week/month menu under the caption. The caption's arrow points up while the
     * menu is open and back down once it is dismissed.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.getMenuInflater().inflate(R.menu.menu_week_month, popup.getMenu());
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu popupMenu) {
                tvWeekMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.downaroow, 0);
            }
        });
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_daily:
                        // Picking the view already shown does nothing. A different view needs a
                        // connection; without one only a toast is shown and nothing changes.
                        if (monthWeekViewType != 0) {
                            if (Utils.isOnline(mActivity)) {
                                tvWeekMonth.setText(R.string.daily);
                                monthWeekViewType = 0;
                                // Returns to the week that contains today rather than keeping the
                                // earlier selection.
                                setWeekView();
                            } else {
                                Utils.showToast(mActivity, "No Internet Connection");
                            }
                        }
                        return true;

                    case R.id.action_week:
                        if (monthWeekViewType != 1) {
                            if (Utils.isOnline(mActivity)) {
                                tvWeekMonth.setText(R.string.week);
                                monthWeekViewType = 1;
                                // Weeks and months both reset to the current calendar year through
                                // setMonthView.
                                setMonthView();
                            } else {
                                Utils.showToast(mActivity, "No Internet Connection");
                            }
                        }
                        return true;

                    case R.id.action_month:
                        if (monthWeekViewType != 2) {
                            if (Utils.isOnline(mActivity)) {
                                tvWeekMonth.setText(R.string.month);
                                monthWeekViewType = 2;
                                setMonthView();
                            } else {
                                Utils.showToast(mActivity, "No Internet Connection");
                            }
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        tvWeekMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow, 0);
        popup.show();
    }

    /**
     * Rebuilds the list for the current year, then sets the range and fetches, in the order the
     * request needs.
     */
    private void setMonthView() {
        selectedYear = Calendar.getInstance(Locale.ENGLISH).get(Calendar.YEAR);
        setCurrentMonthData(selectedYear);
        setMonthTitle();
        getTrendsApiCall();
    }

    /**
     * Sets startDate to 1 January of selectedYear, and endDate to today for the current year or to
     * 31 December for any other year. Example: a selectedYear one below the current year gives a
     * range over that whole year.
     */
    private void setMonthTitle() {
        // Set calendar to first day of year
        Calendar startCalendar = Calendar.getInstance(Locale.ENGLISH);
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
        startCalendar.set(Calendar.MONTH, Calendar.JANUARY);
        startCalendar.set(Calendar.YEAR, selectedYear);

        Calendar endCalendar = Calendar.getInstance(Locale.ENGLISH);
        // set calendar to current date
        int current_Yr = endCalendar.get(Calendar.YEAR);
        if(selectedYear != current_Yr) {
            endCalendar.set(Calendar.DAY_OF_MONTH, 31);
            endCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
            endCalendar.set(Calendar.YEAR, selectedYear);
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        startDate = dateFormat.format(startCalendar.getTime());
        endDate = dateFormat.format(endCalendar.getTime());
        // The list views show only the year as the date label.
        tvDate.setText(String.valueOf(selectedYear));
    }

    /**
     * Resets to the current week and shows the bars instead of the list before fetching.
     */
    private void setWeekView() {
        setCurrentWeekData();
        rvMonth.setVisibility(View.GONE);
        linProgressbarLayout.setVisibility(View.VISIBLE);
        getTrendsApiCall();
    }


    // This will take user id and the prayer type and this u can get trends data
    public void getTrendsApiCall() {
        // While the request runs, the bars and the list are both hidden and only the spinner
        // shows. The callback decides which one to show again from monthWeekViewType as it stands
        // when the response arrives.
        relMainLayout.setVisibility(View.VISIBLE);
        linProgressbarLayout.setVisibility(View.GONE);
        rvMonth.setVisibility(View.GONE);
        llForIndicator.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        // An unset user id is sent as an empty string.
        String userId = Utils.getDataFromPreferences("USER_ID", "");
        // The range, prayer and view type come from the shared fields, so startDate, endDate,
        // prayerType and monthWeekViewType must be updated before this call.
        ServiceClient.getInstance().getClient(mActivity, WebserviceBuilder.InitialSetUp.class).getTrends(userId, prayerType, startDate, endDate, getViewTypeParam() , new Callback<TrendsResponse>() {
            @Override
            public void success(TrendsResponse trendsResponse, Response response) {
                relMainLayout.setVisibility(View.VISIBLE);
                llForIndicator.setVisibility(View.VISIBLE);
                if(monthWeekViewType == 0) {
                    linProgressbarLayout.setVisibility(View.VISIBLE);
                }
                else {
                    rvMonth.setVisibility(View.VISIBLE);
                }
                mProgressBar.setVisibility(View.GONE);
                // A null body restores the layout but leaves the earlier data on screen.
                if(trendsResponse != null) {
                    setDataToView(trendsResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the earlier data stays in the views and no message is shown.
                relMainLayout.setVisibility(View.VISIBLE);
                llForIndicator.setVisibility(View.VISIBLE);
                if(monthWeekViewType == 0) {
                    linProgressbarLayout.setVisibility(View.VISIBLE);
                }
                else {
                    rvMonth.setVisibility(View.VISIBLE);
                }
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Any unknown value falls back to the daily parameter.
     */
    private String getViewTypeParam() {
        switch (monthWeekViewType) {
            case 0:
                return getString(R.string.daily_param);
            case 1:
                return getString(R.string.week_param);
            case 2:
                return getString(R.string.month_param);
            default:
                return getString(R.string.daily_param);
        }
    }

    private void setDataToView(TrendsResponse trendsResponse) {
        // code is parsed as an integer. Anything other than 200 shows the server message as a
        // toast and leaves the views unchanged.
        if (Integer.valueOf(trendsResponse.code) != 200) {
            Utils.showToast(mActivity, "" + trendsResponse.message);
        } else {
            // The view type at response time picks the target, so the bars or the list items are
            // filled to match what is visible.
            if (monthWeekViewType == 0) {
                setWeekData(trendsResponse);
            } else {
                setMonthData(trendsResponse);
            }
        }
    }

    private void setMonthData(TrendsResponse trendsResponse) {
        // Pattern #.# keeps at most one decimal and drops a trailing zero, with English number
        // symbols. Example: avgScore "6.47" shows "6.5/10" and "8" shows "8/10".
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "UK"));
        df.applyPattern("#.#");
        if (trendsResponse != null && trendsResponse.avgScore != null)
            tvPotScore.setText(df.format(Double.valueOf(trendsResponse.avgScore)) + "/10");
        else
            tvPotScore.setText("0/10");

        // With a null or empty Array, no entry's details are touched and only the adapter is
        // refreshed.
        if(trendsResponse.Array != null && !trendsResponse.Array.isEmpty()) {
            if(monthWeekViewType == 2) {
                SimpleDateFormat serverDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM", Locale.ENGLISH);
                // Each month entry gets the first response item whose prayerDate falls in a month
                // with the same English short name; the year of prayerDate is not compared.
                // Entries without a match get null details.
                for (int i = 0; i < monthArrayList.size(); i++) {
                    MonthTrendsDetails monthTrendsDetails = (MonthTrendsDetails) monthArrayList.get(i);
                    String date_month = monthTrendsDetails.getDate();
                    // date_month is in short (MMM) format
                    TrendsResponse.TrendsDetails trendsDetails = null;
                    for (TrendsResponse.TrendsDetails candidate : trendsResponse.Array) {
                        // A prayerDate that does not parse as yyyy-MM-dd leaves tempDate null, and
                        // that item is skipped.
                        Date tempDate = null;
                        try {
                            tempDate = serverDateFormatter.parse(candidate.prayerDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (tempDate != null && TextUtils.equals(date_month, monthYearFormat.format(tempDate))) {
                            trendsDetails = candidate;
                            break;
                        }
                    }
                    monthTrendsDetails.setTrendsDetails(trendsDetails);
                }
            }
            else {
                // A week entry matches only when its stored week number string equals prayerWeek
                // exactly, so "5" does not match "05". Entries without a match get null details.
                for (int i = 0; i < monthArrayList.size(); i++) {
                    MonthTrendsDetails monthTrendsDetails = (MonthTrendsDetails) monthArrayList.get(i);
                    String date_week = monthTrendsDetails.getDate();
                    TrendsResponse.TrendsDetails trendsDetails = null;
                    for (TrendsResponse.TrendsDetails candidate : trendsResponse.Array) {
                        if (TextUtils.equals(date_week, candidate.prayerWeek)) {
                            trendsDetails = candidate;
                            break;
                        }
                    }
                    monthTrendsDetails.setTrendsDetails(trendsDetails);
                }
            }
        }
        monthAdapter.notifyDataSetChanged();
    }


    /*
     * This will call when particular week data is showing
     * */
    private void setWeekData(TrendsResponse trendsResponse) {
        // Order matters: the bars are zeroed, every day gets "0", and then the response scores
        // overwrite those entries, so days missing from the response stay at zero.
        refreshProgressBar();
        resetDayScores();
        // Kept for showData, which reads day details from it when a bar is tapped.
        myTrends = trendsResponse;

        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "UK"));
        df.applyPattern("#.#");
        if (myTrends != null && myTrends.avgScore != null)
            tvPotScore.setText(df.format(Double.valueOf(myTrends.avgScore)) + "/10");
        else
            tvPotScore.setText("0/10");

        if (trendsResponse.Array != null) {
            // If two items share a prayerDay, the later one wins.
            for (int i = 0; i < trendsResponse.Array.size(); i++) {
                // prayerDay must be spelled exactly as in dayOfWeek. setProgressForDay ignores
                // any other key.
                dayScores.put(trendsResponse.Array.get(i).prayerDay, trendsResponse.Array.get(i).score);
            }
        }
        for(String prayerDay : dayScores.keySet()) {

            String score = dayScores.get(prayerDay);
            // The test compares text, so only the exact string "0" takes the empty path; "0.0"
            // takes the green path with a bar of 0.
            if (!dayScores.get(prayerDay).equalsIgnoreCase("0")) {
                setProgressForDay(prayerDay, score, GREEN);
            } else {
                setProgressForDay(prayerDay, score, TRANSPARENT);
            }
        }
    }


    // set all days data to 0
    private void resetDayScores() {
        // Uses the same day names as setProgressForDay, so setWeekData visits every bar even when
        // the response has no data.
        for (int i = 0; i < dayOfWeek.length; i++) {
            dayScores.put(dayOfWeek[i], "0");
        }
    }

    /**
     * Routes a day name to its bar, its icon and its Calendar day constant. Any other name is
     * ignored.
     */
    private void setProgressForDay(String day, String score, int colorType) {
        switch (day) {
            case "Sunday":
                setProgressToProgressBar(sunday, imgSunday, score, colorType, Calendar.SUNDAY);
                break;
            case "Monday":
                setProgressToProgressBar(monday, imgMonday, score, colorType, Calendar.MONDAY);
                break;
            case "Tuesday":
                setProgressToProgressBar(tuesday, imgTuesday, score, colorType, Calendar.TUESDAY);
                break;
            case "Wednesday":
                setProgressToProgressBar(wednesday, imgWednesday, score, colorType, Calendar.WEDNESDAY);
                break;
            case "Thursday":
                setProgressToProgressBar(thursday, imgThursday, score, colorType, Calendar.THURSDAY);
                break;
            case "Friday":
                setProgressToProgressBar(friday, imgFriday, score, colorType, Calendar.FRIDAY);
                break;
            case "Saturday":
                setProgressToProgressBar(saturday, imgSaturday, score, colorType, Calendar.SATURDAY);
                break;

        }
    }

    /**
     * The green path sets the progress to the score rounded to the nearest whole number, so "7.6"
     * gives 8, and enables the bar. The other path empties and disables it, so a tap on that bar
     * no longer reaches onClick.
     */
    private void setProgressToProgressBar(ProgressBar pgBar, ImageView imgView, String score, int colorType, int dayOfWeek) {
        if (isFragmentVisible) {
            if (colorType == GREEN) {
                pgBar.setProgress(Math.round(Float.parseFloat(score)));
                pgBar.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.progress_green));
                pgBar.setEnabled(true);
            } else {
                pgBar.setProgress(0);
                pgBar.setEnabled(false);
            }
            // The icon shows for a zero score in any week other than the current one, or in the
            // current week on days before today. Calendar counts Sunday as 1 through Saturday as
            // 7, so if today is Wednesday (4) the icons show only on Sunday to Tuesday.
            if(Float.parseFloat(score) == 0.0f && (selectedYear != getWeekYear(Calendar.getInstance(Locale.ENGLISH)) || selectedWeekOfYear != Calendar.getInstance(Locale.ENGLISH).get(Calendar.WEEK_OF_YEAR) || dayOfWeek < Calendar.getInstance(Locale.ENGLISH).get(Calendar.DAY_OF_WEEK))) {
                imgView.setVisibility(View.VISIBLE);
            }
            else {
                imgView.setVisibility(View.GONE);
            }
        }
    }


    /*
    * This will call when user will click on Sun, Mon, tue , wed, thu, fri, sat
    * */
    private void showData(String day) {

        boolean isFound = false;
        if (myTrends != null) {
            // Looks for the first item of the last daily response whose prayerDay equals day,
            // ignoring case.
            if (myTrends.Array != null && myTrends.Array.size() > 0) {
                for (int i = 0; i < myTrends.Array.size(); i++) {
                    if (myTrends.Array.get(i).prayerDay.equalsIgnoreCase(day)) {
                        isFound = true;
                        // For a single prayer, prayerTime, prayerEndTime and prayerStartTime fill
                        // the start, end and prayed-at positions of dialogueManager. For All the
                        // times are empty, so only the score and masjid lines appear.
                        if (selectedTabType != TRENDS_ALL)
                            TrendsFragment.dialogueManager(mActivity, day, myTrends.Array.get(i).score, myTrends.Array.get(i).prayerTime, myTrends.Array.get(i).prayerEndTime, myTrends.Array.get(i).prayerStartTime
                                    , myTrends.Array.get(i).masjidName);
                        else
                            TrendsFragment.dialogueManager(mActivity, day, myTrends.Array.get(i).score, "", "", ""
                                    , myTrends.Array.get(i).masjidName);
                        Logger.logger("Score " + myTrends.Array.get(i).score);
                        break;
                    }
                }
            }

            // Without a match, or before any response, the dialog shows a zero score with 00:00:00
            // times. These strings are not empty, so they are formatted and printed.
            if (!isFound)
                TrendsFragment.dialogueManager(mActivity, day, "0", "00:00:00", "00:00:00", "00:00:00", "");
        } else {
            TrendsFragment.dialogueManager(mActivity, day, "0", "00:00:00", "00:00:00", "00:00:00", "");
        }
    }

    /**
     * Zeroes the seven bars only; drawables, enabled state and icons are left for
     * setProgressToProgressBar.
     */
    private void refreshProgressBar() {
        if (isFragmentVisible) {
            sunday.setProgress(0);
            monday.setProgress(0);
            tuesday.setProgress(0);
            wednesday.setProgress(0);
            thursday.setProgress(0);
            friday.setProgress(0);
            saturday.setProgress(0);
        }
    }


    /**
     * Empty time strings skip both 12-hour formatting and their dialog line. masjidName is shown on the
     * masjid line when non-empty.
     */
    public static void dialogueManager(Activity activity, String day, String score, String prayerStartTime, String prayerEndTime, String prayedAtTime
            , String masjidName) {

        // Each non-empty time is turned into 12-hour text by DateFormatter before the message is
        // built.
        if (!TextUtils.isEmpty(prayerStartTime))
            prayerStartTime = DateFormatter.getTimeIn12Hours(prayerStartTime);
        if (!TextUtils.isEmpty(prayerEndTime))
            prayerEndTime = DateFormatter.getTimeIn12Hours(prayerEndTime);
        if (!TextUtils.isEmpty(prayedAtTime))
            prayedAtTime = DateFormatter.getTimeIn12Hours(prayedAtTime);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(day);
        // The score line always appears; each further line is added only when its value is not
        // empty.
        String messageStr = activity.getString(R.string.today_score) + " " + score;

        if (!TextUtils.isEmpty(prayerStartTime)) {
            messageStr += "\n" + activity.getString(R.string.today_start_time) + " " + prayerStartTime;
        }
        if (!TextUtils.isEmpty(prayerEndTime)) {
            messageStr += "\n" + activity.getString(R.string.today_end_time) + " " + prayerEndTime;
        }
        if (!TextUtils.isEmpty(prayedAtTime)) {
            messageStr += "\n" + activity.getString(R.string.today_prayed_time) + " " + prayedAtTime;
        }
        if (!TextUtils.isEmpty(masjidName)) {
            messageStr += "\n" + activity.getString(R.string.today_masjid) + " " + masjidName;
        }

        builder.setMessage(messageStr);
        // The dialog can also be dismissed with the back key, not only with the OK button.
        builder.setCancelable(true);
        builder.setNeutralButton(activity.getString(R.string.setting_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Resolves week weekNo of year y on a cleared calendar to that week's first day, stores it and
     * the day six days later as startDate and endDate, and writes the label. The label includes
     * the year only when the field selectedYear differs from the current week year, so callers set
     * selectedYear first.
     */
    private void setStartEndDateOFWeek(int weekNo, int y) {
        Calendar startCalendar = Calendar.getInstance(Locale.ENGLISH);
        startCalendar.clear();
        startCalendar.set(Calendar.WEEK_OF_YEAR, weekNo);
        startCalendar.set(Calendar.YEAR, y);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat labelFormat = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
        Date start_Date = startCalendar.getTime();
        Date labelStartDate = startCalendar.getTime();
        startDate = sdf.format(start_Date);
        String startLabel = labelFormat.format(labelStartDate);
        Log.d(TAG, "Week start date : " + startDate);

        // Calculate End of Week Date
        startCalendar.add(Calendar.DATE, 6); // add 6 days
        Date end_date = startCalendar.getTime();
        Date labelEndDate = startCalendar.getTime();
        endDate = sdf.format(end_date);
        String endLabel = labelFormat.format(labelEndDate);
        Log.d(TAG, "Week end date : " + endDate);
        if(selectedYear == getWeekYear(Calendar.getInstance(Locale.ENGLISH))) {
            tvDate.setText(String.format(getString(R.string.week_start_to_week_end_date), startLabel, endLabel));
        }
        else {
            tvDate.setText(String.format(getString(R.string.week_start_to_week_end_date_year), startLabel, endLabel, selectedYear));
        }
        Log.d(TAG, "Selected week of year Week : " + selectedWeekOfYear);
    }


    public void reloadData() {
        // Same connection check as checkAsyncForTrendsApiCall. When offline it also resets the tab
        // highlight to All, while selectedTabType and prayerType keep their values.
        if (Utils.isOnline(mActivity)) {
            relMain.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            getTrendsApiCall();
        } else {
            tvMessage.setVisibility(View.VISIBLE);
            relMain.setVisibility(View.GONE);
            tvMessage.setText("No Internet Connection");
            tvAll.setBackgroundResource(R.drawable.rounded_theme_tab);
            tvFajr.setBackgroundColor(Color.TRANSPARENT);
            tvDuhur.setBackgroundColor(Color.TRANSPARENT);
            tvAsr.setBackgroundColor(Color.TRANSPARENT);
            tvMaghrib.setBackgroundColor(Color.TRANSPARENT);
            tvIsha.setBackgroundColor(Color.TRANSPARENT);

        }
    }

    /**
     * Stores the selection as the host activity's result but does not finish the activity. Android
     * delivers a result only if it is set before finishing, so this call has to come first.
     */
    public void exitFullMode() {
        Intent i = new Intent();
        putExtras(i);
        getActivity().setResult(Activity.RESULT_OK, i);
    }
}
