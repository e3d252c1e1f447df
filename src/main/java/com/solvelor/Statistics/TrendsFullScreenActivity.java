/*
 * Shows TrendsFragment alone in full-screen mode. Chart state from the launching intent is copied
 * into the fragment's arguments, with isInFullMode set to true. Missing extras default to the
 * all-trends tab, view type 0, and the device calendar's current year and week of year. finish
 * tells the fragment to leave full mode before the activity closes.
 */
package com.solvelor.Statistics;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.solvelor.app.R;

import java.util.Calendar;

public class TrendsFullScreenActivity extends AppCompatActivity {

    private TrendsFragment trendsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, and the status bar color applies only when
        // the window draws the system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window=getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_faint));
        }
        setContentView(R.layout.activity_trends_full_screen);
        trendsFragment = new TrendsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isInFullMode",true);
        bundle.putInt("selectedTabType",getIntent().getIntExtra("selectedTabType",TrendsFragment.TRENDS_ALL));
        bundle.putInt("monthWeekViewType",getIntent().getIntExtra("monthWeekViewType",0));
        bundle.putString("prayerType",getIntent().getStringExtra("prayerType"));

        Calendar calendar = Calendar.getInstance();
        bundle.putInt("selectedYear",getIntent().getIntExtra("selectedYear",calendar.get(Calendar.YEAR)));
        bundle.putInt("selectedWeekOfYear",getIntent().getIntExtra("selectedWeekOfYear",calendar.get(Calendar.WEEK_OF_YEAR)));

        trendsFragment.setArguments(bundle);
        // A new fragment replaces the contents of frameLayout each time onCreate runs, including
        // after the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, trendsFragment).commit();
    }

    @Override
    public void finish() {
        // trendsFragment is assigned in onCreate, so this call relies on onCreate having run
        // first.
        trendsFragment.exitFullMode();
        super.finish();
    }
}
