/*
 * Draws a day's prayer score screen with MPAndroidChart: one donut chart with an overall score out
 * of 10 in its centre, and five small pies, one per prayer. Each small pie splits that prayer's
 * score against the rest of 10, or shows a faint full ring. donutPieChart and pieChartData bind
 * the charts from an inflated view and must run before the setters, which use the bound charts and
 * typefaces directly. The chart methods work only while isFragmentVisible is true; onAttach sets
 * it and onDetach clears it. Each per-prayer setter builds fresh PieData, toggles value drawing,
 * then redraws and animates its chart, and the centre-text helpers build SpannableStrings whose
 * span offsets depend on the exact character count of the score.
 */
package com.solvelor.Statistics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.solvelor.DatabaseUtils.DatabaseHandler;
import com.solvelor.Model.TodayPrayerDetails;
import com.solvelor.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Holds views, typefaces and time fields as public state that code extending or using this
 * fragment can fill and read; this class only binds and draws the charts.
 */
public class TodayBaseFragment extends Fragment {

    /**
     * Matches String.valueOf(0f), so a zero score from a float can be spotted as text in
     * setDonutChartCenterText.
     */
    public static final String ZERO = "0.0";
    public static final String COMING = "coming";
    public static final String EMPTY = "";
    /**
     * Used as the Context for colours, font assets and the database handler. Nothing in this class
     * assigns it, so it must be set before donutPieChart, pieChartData, any data setter or
     * getDatabaseHandler runs.
     */
    public Activity mActivity;
    public Typeface regularTypeface, boldTypeface;
    public RelativeLayout relMainLayout;
    public TextView tvMessage, tvCurrentPrayer, tvCountDown;
    public ImageView imgShare, imgInfo;
    /**
     * donutChart shows the overall score; the other five are the per-prayer pies, bound by
     * pieChartData and filled by the matching set...Data method.
     */
    public PieChart donutChart, fajr, duhur, asr, maghrib, isha;
    public ImageView imgFajr, imgDuhur, imgAsr, imgMaghrib, imgIsha;

    public ProgressBar mProgressBar;

    public String navigationType;
    public int FAJR_COLOR, DUHUR_COLOR, ASR_COLOR, MAGHRIB_COLOR, ISHA_COLOR;

    /**
     * Only missedPrayers starts as an empty string; the other five time strings stay null until
     * assigned.
     */
    public String fajrTime, sunriseTime, duhurTime, asrTime, maghribTime, ishaTime, missedPrayers = "";
    public long fajrStart, sunriseStart, duhurStart, asrStart, maghribStart, midNight, ishaStart;
    public String nextFajrTime;

    public String prayerName;

    public TodayPrayerDetails todayPrayerDetails;

    /**
     * Lets the chart methods skip their work while the fragment is detached, so they never reach
     * for views or an Activity that is gone.
     */
    protected boolean isFragmentVisible;
    /**
     * Created on the first getDatabaseHandler call and reused after that.
     */
    private DatabaseHandler databaseHandler;

    /**
     * Binds the shared views and styles the score donut. It must run before setDonutChartData and
     * setDonutChartCenterText, which use donutChart and boldTypeface without a null check.
     */
    public void donutPieChart(View view) {

        // While detached nothing is bound, so the view fields keep whatever they held before.
        if (isFragmentVisible) {

            relMainLayout = view.findViewById(R.id.rel_main_layout);

            tvMessage = view.findViewById(R.id.tv_message);

            tvCurrentPrayer = view.findViewById(R.id.tv_current_prayer);
            tvCountDown = view.findViewById(R.id.tv_countdown);
            imgShare = view.findViewById(R.id.img_share);
            imgInfo = view.findViewById(R.id.img_info);
            imgFajr = view.findViewById(R.id.img_fajr);
            imgDuhur = view.findViewById(R.id.img_duhur);
            imgAsr = view.findViewById(R.id.img_asr);
            imgMaghrib = view.findViewById(R.id.img_maghrib);
            imgIsha = view.findViewById(R.id.img_isha);

            mProgressBar = view.findViewById(R.id.progress_bar);

            donutChart = view.findViewById(R.id.donut_chart);
            // Keeps slice entries as raw values rather than converting them to percentages of the
            // total.
            donutChart.setUsePercentValues(false);
            donutChart.setExtraOffsets(10, 10, 10, 10);

            donutChart.setDragDecelerationFrictionCoef(0.95f);

            // boldTypeface stays null until this line runs, and setDonutChartData passes it to
            // setValueTypeface.
            regularTypeface = Typeface.createFromAsset(mActivity.getAssets(), "RobotoCondensed-Regular.ttf");
            boldTypeface = Typeface.createFromAsset(mActivity.getAssets(), "RobotoCondensed-Bold.ttf");
            donutChart.setCenterTextTypeface(regularTypeface);

            donutChart.setDrawSliceText(donutChart.isDrawSliceTextEnabled());

            donutChart.setDrawHoleEnabled(true);
            donutChart.setHoleColorTransparent(true);
            donutChart.setDrawCenterText(true);
            donutChart.setTransparentCircleColor(ContextCompat.getColor(mActivity, R.color.tra));
            donutChart.setTransparentCircleAlpha(110);
            // The hole covers 58 percent of the radius and the translucent ring reaches 81
            // percent, which leaves the outer band for the five coloured slices.
            donutChart.setHoleRadius(58f);
            donutChart.setTransparentCircleRadius(81f);

            // At 270 degrees the first slice, Fajr at x index 0, starts at the top, and with
            // rotation disabled the user cannot turn it away.
            donutChart.setRotationAngle(270);
            donutChart.setRotationEnabled(false);
            donutChart.setHighlightPerTapEnabled(true);

            donutChart.setDescription("");

            // Grows the donut along Y over 1400 ms; the per-prayer pies use the same duration and
            // easing.
            donutChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

            // With the legend off, slice colours alone tell the prayers apart.
            donutChart.getLegend().setEnabled(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach comes before the fragment creates its views, so donutPieChart and pieChartData
        // called during view setup already see true.
        isFragmentVisible = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on every method guarded by isFragmentVisible returns without touching views.
        isFragmentVisible = false;
    }

    public DatabaseHandler getDatabaseHandler() {
        // mActivity must already be set, because the handler is built from it once and cached;
        // every later call returns the same instance.
        if (databaseHandler == null) {
            databaseHandler = DatabaseHandler.init(mActivity);
        }

        return databaseHandler;
    }

    /**
     * Draws the donut ring as five equal slices of 20, so each prayer takes a fifth of the circle
     * whatever its score. The colour arguments are colour resource ids, resolved through
     * mActivity, not packed ARGB values.
     */
    public void setDonutChartData(int count, float score, int fajr_color, int duhur_color, int asr_color, int maghrib_color, int isha_color) {

        if (isFragmentVisible) {
            ArrayList<Entry> yVals1 = new ArrayList<>();
            // IMPORTANT: In a PieChart, no values (Entry) should have the same
            // xIndex (even if from different DataSets), since no values can be
            // drawn above each other.
            yVals1.add(new Entry(20f, 0));
            yVals1.add(new Entry(20f, 1));
            yVals1.add(new Entry(20f, 2));
            yVals1.add(new Entry(20f, 3));
            yVals1.add(new Entry(20f, 4));

            ArrayList<String> xVals = new ArrayList<>();

            // Builds 5 * (count + 1) labels, but only indexes 0 to 4 have entries. With count 0
            // the list is exactly the five prayer names; larger counts only repeat them.
            for (int i = 0; i < count + 1; i++) {
                xVals.add(getString(R.string.trends_fajr));
                xVals.add(getString(R.string.trends_duhur));
                xVals.add(getString(R.string.trends_asr));
                xVals.add(getString(R.string.trends_maghrib));
                xVals.add(getString(R.string.trends_isha));
            }

            PieDataSet dataSet = new PieDataSet(yVals1, "");
            dataSet.setSliceSpace(2f);

            // one color per prayer slice
            ArrayList<Integer> colors = new ArrayList<>();

            // Colours map to slices by position: index 0 is Fajr through index 4 Isha, matching
            // the entry x indexes above.
            colors.add(ContextCompat.getColor(mActivity, fajr_color));
            colors.add(ContextCompat.getColor(mActivity, duhur_color));
            colors.add(ContextCompat.getColor(mActivity, asr_color));

            colors.add(ContextCompat.getColor(mActivity, maghrib_color));
            colors.add(ContextCompat.getColor(mActivity, isha_color));

            dataSet.setColors(colors);
            // Flips the set's current value-drawing flag rather than setting a fixed value, so the
            // outcome depends on the library's starting value for a new PieDataSet.
            dataSet.setDrawValues(!dataSet.isDrawValuesEnabled());

            PieData data = new PieData(xVals, dataSet);

            data.setValueTextSize(13f);
            data.setValueTextColor(Color.BLACK);
            data.setValueTypeface(boldTypeface);
            // Replaces any earlier data on the donut; invalidate then forces a redraw with the new
            // slices.
            donutChart.setData(data);

            donutChart.invalidate();
        }
    }

    /**
     * Expects Score in String.valueOf(float) form and must not get null. "10.0" and "0.0" are
     * shortened so they fit the two- and one-character layouts. The remaining length then picks
     * the span layout: "7.5" takes the three-character one, "10" the two-character one and "0" the
     * single one.
     */
    protected void setDonutChartCenterText(String Score) {

        if (isFragmentVisible) {
            if (Score.equalsIgnoreCase("10.0")) {
                Score = "10";
            } else if (Score.equalsIgnoreCase(ZERO)) {
                Score = "0";
            }

            if (Score.length() == 3) {
                donutChart.setCenterText(generateThreeCenterSpannableText(Score));
            } else if (Score.length() == 2) {
                donutChart.setCenterText(generateTwoCenterSpannableText(Score));
            } else if (Score.length() == 1) {
                donutChart.setCenterText(generateCenterSpannableText(Score));
            } else {
                // Any other length falls back to showing 0, for example "7.25" from 7.25f or an
                // empty string, because the span offsets in the helpers fit only lengths 1 to 3.
                donutChart.setCenterText(generateCenterSpannableText("0"));
            }
        }
    }

    /**
     * Binds the five per-prayer pies and gives each the same look: no description, small extra
     * offsets, no hole so each draws as a solid pie, white centre text, and a fixed start at 270
     * degrees. It must run before any set...Data method, since those dereference these fields
     * without a null check.
     */
    public void pieChartData(View view) {

        if (isFragmentVisible) {

            fajr = view.findViewById(R.id.fajr);
            duhur = view.findViewById(R.id.duhur);
            asr = view.findViewById(R.id.asr);
            maghrib = view.findViewById(R.id.maghrib);
            isha = view.findViewById(R.id.isha);


            fajr.setDescription("");
            fajr.setExtraOffsets(5, 5, 5, 5);
            fajr.setDrawSliceText(!fajr.isDrawSliceTextEnabled());
            fajr.setCenterTextColor(Color.WHITE);
            fajr.setDrawHoleEnabled(false);
            fajr.setDrawCenterText(true);
            fajr.setRotationAngle(270);
            fajr.setRotationEnabled(false);
            fajr.setHighlightPerTapEnabled(true);

            duhur.setDescription("");
            duhur.setExtraOffsets(5, 5, 5, 5);
            duhur.setDrawSliceText(!fajr.isDrawSliceTextEnabled());
            duhur.setCenterTextColor(Color.WHITE);
            duhur.setDrawHoleEnabled(false);
            duhur.setDrawCenterText(true);
            duhur.setRotationAngle(270);
            duhur.setRotationEnabled(false);
            duhur.setHighlightPerTapEnabled(true);

            asr.setDescription("");
            asr.setExtraOffsets(5, 5, 5, 5);
            asr.setDrawSliceText(!fajr.isDrawSliceTextEnabled());
            asr.setCenterTextColor(Color.WHITE);
            asr.setDrawHoleEnabled(false);
            asr.setDrawCenterText(true);
            asr.setRotationAngle(270);
            asr.setRotationEnabled(false);
            asr.setHighlightPerTapEnabled(true);

            maghrib.setDescription("");
            maghrib.setExtraOffsets(5, 5, 5, 5);
            maghrib.setDrawSliceText(!fajr.isDrawSliceTextEnabled());
            maghrib.setCenterTextColor(Color.WHITE);
            maghrib.setDrawHoleEnabled(false);
            maghrib.setDrawCenterText(true);
            maghrib.setRotationAngle(270);
            maghrib.setRotationEnabled(false);
            maghrib.setHighlightPerTapEnabled(true);

            isha.setDescription("");
            isha.setExtraOffsets(5, 5, 5, 5);
            isha.setDrawSliceText(!fajr.isDrawSliceTextEnabled());
            isha.setCenterTextColor(Color.WHITE);
            isha.setDrawHoleEnabled(false);
            isha.setDrawCenterText(true);
            isha.setRotationAngle(270);
            isha.setRotationEnabled(false);
            isha.setHighlightPerTapEnabled(true);
        }
    }

    /**
     * Sets the Fajr pie's centre text and slices. status decides which: empty shows the score
     * split, non-empty shows a plain faint ring.
     */
    public void setFajrData(float fajrScore, String fajrTime, String endTime, String status) {

        if (isFragmentVisible) {

            // A null or empty time leaves the centre blank. Otherwise time and score are drawn
            // together, so "17:30" with 7.5f shows "5:30 PM" above "7.5/10".
            if (!TextUtils.isEmpty(fajrTime)) {
                fajr.setCenterText(generateTimeSpannableText(fajrTime, String.valueOf(fajrScore)));
            } else {
                fajr.setCenterText(EMPTY);
            }

            if (TextUtils.isEmpty(status)) {
                // Count 2 gives three blank x labels for the two slices, and the score becomes the
                // green share of 10.
                setFajrPieData(2, 10f, fajrScore);
            } else {
                setFajrEmptyData(2, 10f);
            }

            fajr.getLegend().setEnabled(false);

            // Runs after the data is set above, so getData is not null. Each call builds a new
            // data set, so the flip acts once on a fresh set and never undoes a flip from an
            // earlier call.
            for (DataSet<?> set : fajr.getData().getDataSets()) {
                set.setDrawValues(!set.isDrawValuesEnabled());
            }


            fajr.invalidate();

            // Animates the slices in over 1400 ms, matching the donut.
            fajr.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        }
    }

    /**
     * Splits a ring of 10 into a red slice of 10 - mult at x 0 and a green slice of mult at x 1.
     * For example, mult 7.5 gives red 2.5 and green 7.5, so the ring is three quarters green. mult
     * is expected between 0 and 10; above 10 the red entry goes negative. It only sets data;
     * setFajrData hides the legend, redraws and animates.
     */
    public void setFajrPieData(int count, float range, float mult) {

        if (isFragmentVisible) {
            ArrayList<Entry> yVals1 = new ArrayList<>();
            yVals1.add(new Entry((10f - mult), 0));
            yVals1.add(new Entry(mult, 1));

            ArrayList<String> xVals = new ArrayList<>();

            // count + 1 empty labels keep slice text blank; with count 2 there is one more label
            // than there are entries.
            for (int i = 0; i < count + 1; i++) {
                xVals.add(EMPTY);
            }

            PieDataSet dataSet = new PieDataSet(yVals1, "");
            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(ContextCompat.getColor(mActivity, R.color.theme_red));
            colors.add(ContextCompat.getColor(mActivity, R.color.green));
            dataSet.setSliceSpace(0f);
            dataSet.setColors(colors);

            PieData data = new PieData(xVals, dataSet);

            fajr.setData(data);
        }
    }

    /**
     * Draws a full faint ring. The 0 entry at x 0 takes no angle, and the 10 entry at x 1 fills
     * the circle; both are white_faint, so no score split shows.
     */
    public void setFajrEmptyData(int count, float range) {

        if (isFragmentVisible) {
            ArrayList<Entry> yVals1 = new ArrayList<>();
            yVals1.add(new Entry((0f), 0));
            yVals1.add(new Entry(10f, 1));

            ArrayList<String> xVals = new ArrayList<>();

            for (int i = 0; i < count + 1; i++) {
                xVals.add(EMPTY);
            }

            PieDataSet dataSet = new PieDataSet(yVals1, EMPTY);

            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(ContextCompat.getColor(mActivity, R.color.white_faint));
            colors.add(ContextCompat.getColor(mActivity, R.color.white_faint));

            dataSet.setSliceSpace(0f);
            dataSet.setColors(colors);

            PieData data = new PieData(xVals, dataSet);

            fajr.setData(data);
        }
    }

    /**
     * Same flow as setFajrData, keyed on status being empty.
     */
    public void setDuhurData(float duhurScore, String duhurTime, String endTime, String status) {

        if (isFragmentVisible) {

            if (!TextUtils.isEmpty(duhurTime)) {
                duhur.setCenterText(generateTimeSpannableText(duhurTime, String.valueOf(duhurScore)));
            } else {
                duhur.setCenterText(EMPTY);
            }

            // The status check picks between the scored split and the faint ring, exactly as for
            // Fajr.
            if (TextUtils.isEmpty(status)) {
                setDuhurPieData(2, 10f, duhurScore);
            } else {
                setDuhurEmptyData(2, 10f);
            }

            duhur.getLegend().setEnabled(false);

            // Safe to read getData here because one of the two calls above has just set it; the
            // flip applies to that new set.
            for (DataSet<?> set : duhur.getData().getDataSets()) {
                set.setDrawValues(!set.isDrawValuesEnabled());
            }

            duhur.invalidate();

            duhur.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        }
    }

    /**
     * Same red and green split of 10 as setFajrPieData, applied to the duhur chart; mult 4 gives
     * red 6 and green 4.
     */
    public void setDuhurPieData(int count, float range, float mult) {

        if (isFragmentVisible) {
            ArrayList<Entry> yVals1 = new ArrayList<>();
            yVals1.add(new Entry((10f - mult), 0));
            yVals1.add(new Entry(mult, 1));

            ArrayList<String> xVals = new ArrayList<>();

            for (int i = 0; i < count + 1; i++) {
                xVals.add(EMPTY);
            }

            PieDataSet dataSet = new PieDataSet(yVals1, "");
            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(ContextCompat.getColor(mActivity, R.color.theme_red));
            colors.add(ContextCompat.getColor(mActivity, R.color.green));
            dataSet.setSliceSpace(0f);
            dataSet.setColors(colors);

            PieData data = new PieData(xVals, dataSet);

            duhur.setData(data);
        }
    }

    /**
     * Same full faint ring as setFajrEmptyData, on the duhur chart: the 0 entry takes no angle and
     * the 10 entry fills the circle.
     */
    public void setDuhurEmptyData(int count, float range) {

        if (isFragmentVisible) {
            ArrayList<Entry> yVals1 = new ArrayList<>();
            yVals1.add(new Entry((0f), 0));
            yVals1.add(new Entry(10f, 1));

            ArrayList<String> xVals = new ArrayList<>();

            for (int i = 0; i < count + 1; i++) {
                xVals.add(EMPTY);
            }

            PieDataSet dataSet = new PieDataSet(yVals1, EMPTY);

            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(ContextCompat.getColor(mActivity, R.color.white_faint));
            colors.add(ContextCompat.getColor(mActivity, R.color.white_faint));

            dataSet.setSliceSpace(0f);
            dataSet.setColors(colors);

            PieData data = new PieData(xVals, dataSet);

            duhur.setData(data);
        }
    }

    /**
     * Same flow as setFajrData, keyed on status being empty.
     */
    public void setAsrData(float asrScore, String asrTime, String endTime, String status) {

        if (isFragmentVisible) {

            if (!TextUtils.isEmpty(asrTime)) {
                asr.setCenterText(generateTimeSpannableText(asrTime, String.valueOf(asrScore)));
            } else {
                asr.setCenterText(EMPTY);
            }

            // An empty status shows the score split; any other status shows the plain faint ring.
            if (TextUtils.isEmpty(status)) {
                setAsrPieData(2, 10f, asrScore);
            } else {
                setAsrEmptyData(2, 10f);
            }

            asr.getLegend().setEnabled(false);

            // Comes after setAsrPieData or setAsrEmptyData, so asr has fresh data whose value flag
            // is flipped once.
            for (DataSet<?> set : asr.getData().getDataSets()) {
                set.setDrawValues(!set.isDrawValuesEnabled());
            }

            asr.invalidate();

            asr.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        }
    }

    /**
     * Red slice of 10 - mult and green slice of mult on the asr chart; mult 0 leaves the whole
     * ring red.
     */
    public void setAsrPieData(int count, float range, float mult) {

        if (isFragmentVisible) {
            ArrayList<Entry> yVals1 = new ArrayList<>();
            yVals1.add(new Entry((10f - mult), 0));
            yVals1.add(new Entry(mult, 1));

            ArrayList<String> xVals = new ArrayList<>();

            for (int i = 0; i < count + 1; i++) {
                xVals.add(EMPTY);
            }

            PieDataSet dataSet = new PieDataSet(yVals1, EMPTY);
            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(ContextCompat.getColor(mActivity, R.color.theme_red));
            colors.add(ContextCompat.getColor(mActivity, R.color.green));
            dataSet.setSliceSpace(0f);
            dataSet.setColors(colors);

            PieData data = new PieData(xVals, dataSet);

            asr.setData(data);
        }
    }

    /**
     * Faint full ring for asr, built like the Fajr version, with both colours white_faint.
     */
    public void setAsrEmptyData(int count, float range) {

        if (isFragmentVisible) {
            ArrayList<Entry> yVals1 = new ArrayList<>();
            yVals1.add(new Entry((0f), 0));
            yVals1.add(new Entry(10f, 1));

            ArrayList<String> xVals = new ArrayList<>();

            for (int i = 0; i < count + 1; i++) {
                xVals.add(EMPTY);
            }

            PieDataSet dataSet = new PieDataSet(yVals1, EMPTY);

            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(ContextCompat.getColor(mActivity, R.color.white_faint));
            colors.add(ContextCompat.getColor(mActivity, R.color.white_faint));

            dataSet.setSliceSpace(0f);
            dataSet.setColors(colors);

            PieData data = new PieData(xVals, dataSet);

            asr.setData(data);
        }
    }

    /**
     * Same flow as setFajrData, keyed on status being empty.
     */
    public void setMaghribData(float maghribScore, String maghribTime, String endTime, String status) {

        if (isFragmentVisible) {

            if (!TextUtils.isEmpty(maghribTime)) {
                maghrib.setCenterText(generateTimeSpannableText(maghribTime, String.valueOf(maghribScore)));
            } else {
                maghrib.setCenterText(EMPTY);
            }

            // Same branch as the other prayers: an empty status means the score split is drawn.
            if (TextUtils.isEmpty(status)) {
                setMaghribPieData(2, 10f, maghribScore);
            } else {
                setMaghribEmptyData(2, 10f);
            }

            maghrib.getLegend().setEnabled(false);

            // Comes after the data is set above, so maghrib.getData is not null here.
            for (DataSet<?> set : maghrib.getData().getDataSets()) {
                set.setDrawValues(!set.isDrawValuesEnabled());
            }

            maghrib.invalidate();

            maghrib.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        }

    }

    /**
     * Red and green split of 10 on the maghrib chart; mult 10 leaves the red entry at 0 and the
     * whole ring green.
     */
    public void setMaghribPieData(int count, float range, float mult) {

        if (isFragmentVisible) {
            ArrayList<Entry> yVals1 = new ArrayList<>();
            yVals1.add(new Entry((10f - mult), 0));
            yVals1.add(new Entry(mult, 1));

            ArrayList<String> xVals = new ArrayList<>();

            for (int i = 0; i < count + 1; i++) {
                xVals.add(EMPTY);
            }

            PieDataSet dataSet = new PieDataSet(yVals1, "");
            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(ContextCompat.getColor(mActivity, R.color.theme_red));
            colors.add(ContextCompat.getColor(mActivity, R.color.green));
            dataSet.setSliceSpace(0f);
            dataSet.setColors(colors);

            PieData data = new PieData(xVals, dataSet);

            maghrib.setData(data);
        }
    }

    /**
     * Faint full ring for maghrib, with the 10 entry at x 1 covering the circle.
     */
    public void setMaghribEmptyData(int count, float range) {

        if (isFragmentVisible) {
            ArrayList<Entry> yVals1 = new ArrayList<>();
            yVals1.add(new Entry((0f), 0));
            yVals1.add(new Entry(10f, 1));

            ArrayList<String> xVals = new ArrayList<>();

            for (int i = 0; i < count + 1; i++) {
                xVals.add(EMPTY);
            }

            PieDataSet dataSet = new PieDataSet(yVals1, EMPTY);

            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(ContextCompat.getColor(mActivity, R.color.white_faint));
            colors.add(ContextCompat.getColor(mActivity, R.color.white_faint));

            dataSet.setSliceSpace(0f);
            dataSet.setColors(colors);

            PieData data = new PieData(xVals, dataSet);

            maghrib.setData(data);
        }
    }

    /**
     * Same flow as setFajrData, keyed on status being empty.
     */
    public void setIshaData(float ishaScore, String ishaTime, String endTime, String status) {

        if (isFragmentVisible) {

            if (!TextUtils.isEmpty(ishaTime)) {
                isha.setCenterText(generateTimeSpannableText(ishaTime, String.valueOf(ishaScore)));
            } else {
                isha.setCenterText(EMPTY);
            }

            // An empty status draws the score split; anything else draws the faint ring.
            if (TextUtils.isEmpty(status)) {
                setIshaPieData(2, 10f, ishaScore);
            } else {
                setIshaEmptyData(2, 10f);
            }

            isha.getLegend().setEnabled(false);

            // Comes after one of the data calls above, so isha holds a newly built set to flip.
            for (DataSet<?> set : isha.getData().getDataSets()) {
                set.setDrawValues(!set.isDrawValuesEnabled());
            }

            isha.invalidate();

            isha.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        }
    }

    /**
     * Red slice of 10 - mult and green slice of mult on the isha chart, with two slices and three
     * blank labels when count is 2.
     */
    public void setIshaPieData(int count, float range, float mult) {

        if (isFragmentVisible) {
            ArrayList<Entry> yVals1 = new ArrayList<>();
            yVals1.add(new Entry((10f - mult), 0));
            yVals1.add(new Entry(mult, 1));

            ArrayList<String> xVals = new ArrayList<>();

            for (int i = 0; i < count + 1; i++) {
                xVals.add(EMPTY);
            }

            PieDataSet dataSet = new PieDataSet(yVals1, "");

            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(ContextCompat.getColor(mActivity, R.color.theme_red));
            colors.add(ContextCompat.getColor(mActivity, R.color.green));
            dataSet.setSliceSpace(0f);
            dataSet.setColors(colors);

            PieData data = new PieData(xVals, dataSet);
            isha.setData(data);
        }
    }

    /**
     * Faint full ring for isha, built the same way as the other empty-data methods.
     */
    public void setIshaEmptyData(int count, float range) {

        if (isFragmentVisible) {
            ArrayList<Entry> yVals1 = new ArrayList<>();
            yVals1.add(new Entry((0f), 0));
            yVals1.add(new Entry(10f, 1));

            ArrayList<String> xVals = new ArrayList<>();

            for (int i = 0; i < count + 1; i++) {
                xVals.add(EMPTY);
            }

            PieDataSet dataSet = new PieDataSet(yVals1, EMPTY);

            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(ContextCompat.getColor(mActivity, R.color.white_faint));
            colors.add(ContextCompat.getColor(mActivity, R.color.white_faint));

            dataSet.setSliceSpace(0f);
            dataSet.setColors(colors);

            PieData data = new PieData(xVals, dataSet);
            isha.setData(data);
        }
    }

    /**
     * Converts a 24-hour "H:mm" time to 12-hour "h:mm a" with English AM/PM, so "5:07" becomes
     * "5:07 AM" and "17:30" becomes "5:30 PM". It then returns three blank lines, the time, and
     * the score followed by "/10". If parsing fails, the stack trace is printed and the original
     * text is used unchanged. time must not be null, because time.length() is read for the spans.
     */
    public SpannableString generateTimeSpannableText(String time, String score) {

        SimpleDateFormat sdf = new SimpleDateFormat("H:mm", Locale.ENGLISH);
        Date dt;
        try {
            dt = sdf.parse(time);
            sdf = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
            time = sdf.format(dt);
        } catch (final ParseException e) {
            e.printStackTrace();
        }

        // score is usually String.valueOf of a float, so 7.5f gives "7.5/10" on the last line.
        String content = "\n\n\n" + time + "\n" + score + "/10";
        SpannableString s = new SpannableString(content);

        // While detached the text is returned without spans.
        if (isFragmentVisible) {
            s.setSpan(new RelativeSizeSpan(1f), 0, time.length(), 0);
            s.setSpan(new StyleSpan(Typeface.NORMAL), 0, time.length(), 0);
            s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.white)), 0, time.length(), 0);

            s.setSpan(new RelativeSizeSpan(1f), time.length() + 2, time.length() + score.length() + 2, 0);
            s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.white)), time.length() + 2, time.length() + score.length() + 2, 0);
        }
        return s;
    }

    /**
     * Formats a three-character score such as "7.5" as "7.5 /10" above the label string.
     * Characters 0 to 2 are the score at 3x, bold, in the theme colour; 4 is the slash at 2x; 5 to
     * 7 hold "10" and the newline at 1.5x; the label from 8 onward is at 2x. The offsets only line
     * up when the score has exactly three characters.
     */
    public SpannableString generateThreeCenterSpannableText(String string) {
        SpannableString s = new SpannableString(string + " /10\n" + getResources().getString(R.string.today_pot_score));
        if (isFragmentVisible) {
            s.setSpan(new RelativeSizeSpan(3f), 0, 3, 0);
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
            s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.theme)), 0, 3, 0);
            s.setSpan(new RelativeSizeSpan(2f), 4, 5, 0);
            s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.theme)), 4, 5, 0);
            s.setSpan(new RelativeSizeSpan(1.5f), 5, 8, 0);
            s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.theme)), 5, 8, 0);
            s.setSpan(new RelativeSizeSpan(2f), 8, s.length(), 0);
        }

        return s;
    }

    /**
     * Same layout shifted one place left for two characters. For "10" the score spans 0 to 1, the
     * slash sits at 3, "10" and the newline take 4 to 6, and the label starts at 7.
     */
    public SpannableString generateTwoCenterSpannableText(String string) {
        SpannableString s = new SpannableString(string + " /10\n" + getResources().getString(R.string.today_pot_score));
        if (isFragmentVisible) {
            s.setSpan(new RelativeSizeSpan(3f), 0, 2, 0);
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
            s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.theme)), 0, 2, 0);
            s.setSpan(new RelativeSizeSpan(2f), 3, 4, 0);
            s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.theme)), 3, 4, 0);
            s.setSpan(new RelativeSizeSpan(1.5f), 4, 7, 0);
            s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.theme)), 4, 7, 0);
            s.setSpan(new RelativeSizeSpan(2f), 7, s.length(), 0);
        }

        return s;
    }

    /**
     * Same layout for one character. For "0" the score is at 0, the slash at 2, "10" and the
     * newline take 3 to 5, and the label starts at 6. setDonutChartCenterText also sends "0" here
     * when the score length fits no layout.
     */
    public SpannableString generateCenterSpannableText(String string) {
        SpannableString s = new SpannableString(string + " /10\n" + getResources().getString(R.string.today_pot_score));
        if (isFragmentVisible) {
            s.setSpan(new RelativeSizeSpan(3f), 0, 1, 0);
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, 0);
            s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.theme)), 0, 1, 0);
            s.setSpan(new RelativeSizeSpan(2f), 2, 3, 0);
            s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.theme)), 2, 3, 0);
            s.setSpan(new RelativeSizeSpan(1.5f), 3, 6, 0);
            s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.theme)), 3, 6, 0);
            s.setSpan(new RelativeSizeSpan(2f), 6, s.length(), 0);
        }

        return s;
    }
}
