/*
 * Pages through six prayer cards, each showing the prayer's image, name, offset-adjusted time and
 * a live countdown. instantiateItem inflates a page, fills it from the list entry at that
 * position, and starts a one-second CountDownTimer that writes the remaining time into the page's
 * countdown text. Timers sit in a map keyed by that TextView, so destroyItem can find and cancel
 * the timer of a page being removed. getTime and getPrayerTimings apply a per-prayer minute offset
 * read from preferences.
 */
package com.solvelor.Adapter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvelor.Model.ViewPagerModel;
import com.solvelor.Timing.DateFormatter;
import com.solvelor.Widget.Utils;
import com.solvelor.app.PrayerUtils;
import com.solvelor.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ViewPagerAdapter extends PagerAdapter {
    private ArrayList<ViewPagerModel> list;
    private LayoutInflater inflater;
    private HashMap<TextView, CountDownTimer> counters;

    public ViewPagerAdapter(Activity activity, ArrayList<ViewPagerModel> list) {
        this.list = list;
        inflater = activity.getLayoutInflater();
        counters = new HashMap<TextView, CountDownTimer>();

    }

    @Override
    public int getCount() {
        // The page count is fixed at six, so the list must hold at least six entries, or list.get
        // throws IndexOutOfBoundsException when a missing page is built.
        return 6;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.row_view_pager_adapter, null);
        ImageView imgView = view.findViewById(R.id.img_view);
        final TextView tvPrayerName = view.findViewById(R.id.tv_prayer_name);
        TextView tvPrayerTimes = view.findViewById(R.id.tv_prayer_times);


        final TextView tvCountDown = view.findViewById(R.id.tv_countdown);


        imgView.setImageResource(list.get(position).prayerImage);
        tvPrayerName.setText(list.get(position).prayerType);
        tvPrayerTimes.setText(getTime(list.get(position).prayerType, list.get(position).prayerTime));

        CountDownTimer counter = counters.get(tvCountDown);
        if (counter != null)
            counter.cancel();

        long currTime = DateFormatter.getSystemTime();
        long prayerTimeMillis = DateFormatter.getSolveLor(PrayerUtils.getDate() + " " + list.get(position).time24 + ":00");
        // Milliseconds from now until today's prayer time, which DateFormatter.getSolveLor parses
        // from PrayerUtils.getDate(), the entry's 24-hour time and ":00" seconds. If that time has
        // passed, the value is zero or negative and the timer goes straight to onFinish.
        long stopTime = prayerTimeMillis - currTime;

        counter = new CountDownTimer(stopTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String hms = "";
                int days = 0;
                int hr = 0;
                int min = 0;
                int sec = 0;
                // Days, hours, minutes and seconds are taken off in turn; days are removed from
                // the remainder but not shown. For 3,725,500 ms, 1 hour leaves 125,500, 2 minutes
                // leave 5,500, and 5 seconds remain, giving "(01:02:05)".
                if (millisUntilFinished > 24 * 60 * 60 * 1000) {
                    days = (int) (millisUntilFinished / (24 * 60 * 60 * 1000));
                    millisUntilFinished -= (days * 24L * 60 * 60 * 1000);
                    hms += "" + "";

                }
                if (millisUntilFinished > 60 * 60 * 1000) {
                    hr = (int) (millisUntilFinished / (60 * 60 * 1000));
                    millisUntilFinished -= (hr * 60L * 60 * 1000);

                }
                if (millisUntilFinished > 60 * 1000) {
                    min = (int) (millisUntilFinished / (60 * 1000));
                    millisUntilFinished -= (min * 60L * 1000);

                }
                if (millisUntilFinished > 1000) {
                    sec = (int) (millisUntilFinished / 1000);
                    millisUntilFinished -= (sec * 1000L);

                }

                hms += " " + String.format(Locale.ENGLISH, "%02d", hr) + ":"
                        + String.format(Locale.ENGLISH, "%02d", min) + ":"
                        + String.format(Locale.ENGLISH, "%02d", sec);
                // trim drops the leading space added above before the text is wrapped in brackets.
                tvCountDown.setText("(" + hms.trim() + ")");

            }

            @Override
            public void onFinish() {
                tvCountDown.setText("-");
            }
        };

        // Stored so destroyItem can cancel this timer; without that, it would keep ticking and
        // writing into a page that is no longer shown.
        counters.put(tvCountDown, counter);
        counter.start();

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        CountDownTimer counter = counters.remove(((View) object).findViewById(R.id.tv_countdown));
        if (counter != null)
            counter.cancel();
        container.removeView((View) object);
    }

    /**
     * Picks the preference key that holds the minute offset for the named prayer, ignoring case;
     * any type other than the six listed returns an empty string.
     */
    private String getTime(String type, String timings) {
        String time = "";
        if (type.equalsIgnoreCase("FAJR")) {
            time = getPrayerTimings(timings, "FAJR_MINUTES_UPDATE");

        } else if (type.equalsIgnoreCase("SUNRISE")) {
            time = getPrayerTimings(timings, "SUNRISE_MINUTES_UPDATE");

        } else if (type.equalsIgnoreCase("DUHUR")) {
            time = getPrayerTimings(timings, "DUHUR_MINUTES_UPDATE");

        } else if (type.equalsIgnoreCase("ASR")) {
            time = getPrayerTimings(timings, "ASR_MINUTES_UPDATE");

        } else if (type.equalsIgnoreCase("MAGHRIB")) {
            time = getPrayerTimings(timings, "MAGHRIB_MINUTES_UPDATE");

        } else if (type.equalsIgnoreCase("ISHA")) {
            time = getPrayerTimings(timings, "ISHA_MINUTES_UPDATE");

        }
        return time;
    }

    public String getPrayerTimings(String time, String offsetKey) {
        // An offset of 0, the default when unset, returns the time unchanged. Otherwise it is
        // shifted by that many minutes in 12-hour form.
        int minutes = Utils.getIntegerFromPreferences(offsetKey, 0);
        if (minutes != 0) {
            return DateFormatter.getNewTimeIn12HourFormat(time, minutes);
        }
        return time;
    }
}
