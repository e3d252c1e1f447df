/*
 * Hosts three statistics tabs (today, prayer trends, rewards) in a ViewPager driven by a
 * SlidingTabLayout. The adapter is kept in a static field that each onCreateView replaces, so the
 * page listener reaches the current adapter's child fragments. Selecting tab 0 refreshes today's
 * charts, from the network when online and from data already held when offline. Selecting tab 1
 * reloads trends if that fragment exists. The starting tab is chosen from the NAVIGATION_TYPE
 * argument.
 */
package com.solvelor.Statistics;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvelor.Adapter.StatisticsSlidingAdapter;
import com.solvelor.Widget.SlidingTabLayout;
import com.solvelor.Widget.Utils;
import com.solvelor.app.PrayOnTimeMyApplication;
import com.solvelor.app.R;

public class StatisticsFragment extends Fragment {
    private String navigationType;
    private Activity mActivity;
    public  static StatisticsSlidingAdapter adapter;
    private SlidingTabLayout tabs;
    public ViewPager pager;
    private Bundle mbundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.statistics_main_fragment, null);
        mActivity = getActivity();
        getIntentData();
        initializeView(view);


        return view;
    }

    private void getIntentData() {
        mbundle=getArguments();
        // Arguments must be present with NAVIGATION_TYPE. The same bundle is passed on to the
        // adapter for the child tabs.
        navigationType=mbundle.getString("NAVIGATION_TYPE");
    }

    private void initializeView(View view) {
        final CharSequence[] Titles={getString(R.string.today),getString(R.string.prayer_trends),getString(R.string.rewards)};
        // Must match the number of Titles, since the adapter receives both.
        int Numboftabs=3;
        adapter =  new StatisticsSlidingAdapter(getFragmentManager(),Titles,Numboftabs,mbundle);
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(adapter);



        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    // When online, today's prayers are fetched from the server. When offline, the
                    // pie charts are redrawn from local data.
                    if (Utils.isOnline(mActivity)) {
                        adapter.todayFragment.getPrayersApiCall();
                    } else {
                        adapter.todayFragment.setDataToAllPieChartView();
                    }
                } else if (position == 1) {
                    // The trends fragment may not exist yet, so it is reloaded only when it does.
                    if (adapter.trendsFragment!=null) {
                        adapter.trendsFragment.reloadData();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabs =  (SlidingTabLayout) view.findViewById(R.id.tabs);

        tabs.setDistributeEvenly(true);

        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return ContextCompat.getColor(PrayOnTimeMyApplication.getInstance(),R.color.white);
            }
        });
        tabs.setViewPager(pager);
        tabs.setEnabled(false);



        // "TRENDS_SECTION" opens index 2, the third title (rewards). Any other value opens index
        // 0, today.
        if (navigationType.equalsIgnoreCase("TRENDS_SECTION")){
            pager.setCurrentItem(2);
        } else {
            pager.setCurrentItem(0);
        }
    }


}
