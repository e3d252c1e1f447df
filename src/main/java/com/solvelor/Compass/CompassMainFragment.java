/*
 * Hosts a two-tab pager of a compass and a masjid locator, or the locator alone when the device
 * has no orientation sensor. The NAVIGATION_TYPE argument picks the opening tab, and activity
 * results are passed down to every child fragment so the compass fragment's place picker gets its
 * result.
 */
package com.solvelor.Compass;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvelor.Adapter.CompassSlidingAdapter;
import com.solvelor.Widget.Logger;
import com.solvelor.Widget.SlidingTabLayout;
import com.solvelor.app.R;

import java.util.ArrayList;
import java.util.List;

public class CompassMainFragment extends Fragment {

    public ViewPager pager;
    /**
     * Static, so each new instance replaces the adapter that other code sees.
     */
    public static CompassSlidingAdapter adapter;
    private SlidingTabLayout tabs;
    private String navigationType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.compass_main_fragment, null);
        initializeView(rootView);
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle.
        navigationType = getArguments().getString("NAVIGATION_TYPE");
        // A count above one means the compass tab exists at index 0 and the locator is at 1; with
        // only the locator present, no page is selected and index 0 stays.
        if (navigationType != null && adapter.getCount() > 1) {
            if (navigationType.equalsIgnoreCase("MASJID_LOCATOR"))
                pager.setCurrentItem(1);
            else
                pager.setCurrentItem(0);
        }
        return rootView;
    }

    private void initializeView(View rootView) {
        ArrayList<String> tabNameArray = new ArrayList<>();
        ArrayList<Fragment> fragmentsArray = new ArrayList<>();
        SensorManager mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // With no orientation sensor the compass tab is left out entirely rather than shown
        // without data.
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
            fragmentsArray.add(new CompassFragment());
            tabNameArray.add(getString(R.string.compass));
        }
        fragmentsArray.add(new MasjidLocatorFragment());
        tabNameArray.add(getString(R.string.masjid_locator));
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        adapter = new CompassSlidingAdapter(getChildFragmentManager(), tabNameArray, fragmentsArray);
        pager.setAdapter(adapter);
        tabs = rootView.findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int i) {
                return getResources().getColor(R.color.white);
            }
        });
        tabs.setViewPager(pager);
        // Disables the tab strip view itself; the pager stays set on it.
        tabs.setEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.errorLog("parent");
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Every child gets every result; each child filters by its own request code.
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
