package com.solvelor.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solvelor.Statistics.RewardsFragment;
import com.solvelor.Statistics.TodayFragment;
import com.solvelor.Statistics.TrendsFragment;

/**
 * A three-page pager for today, trends and rewards. Positions past 2 return null, so NumbOfTabs
 * must not exceed 3.
 */
public class StatisticsSlidingAdapter extends FragmentStatePagerAdapter {

	CharSequence Titles[]; // This will Store the Titles of the Tabs which are
							// passed when this adapter is created
	int NumbOfTabs; // Store the number of tabs, this will also be passed when
					// this adapter is created

	public TrendsFragment trendsFragment;
	public TodayFragment todayFragment;
	private Bundle mBundle;

	// Build a Constructor and assign the passed Values to appropriate values in
	// the class
	public StatisticsSlidingAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs, Bundle mSetArgs) {
		super(fm);

		this.Titles = mTitles;
		this.NumbOfTabs = mNumbOfTabs;
		this.mBundle = mSetArgs;

	}

	// This method return the fragment for the every position in the View Pager
	@Override
	public Fragment getItem(int position) {

		switch (position) {
		case 0:
			// The state pager recreates pages, and each time it replaces this field, so the field
			// only points at the latest instance.
			todayFragment = new TodayFragment();
			todayFragment.setArguments(mBundle);
			return todayFragment;
		case 1:
			// Unlike the other two pages, trends receives no arguments.
			trendsFragment = new TrendsFragment();
			return trendsFragment;
		case 2:
			RewardsFragment rewardsFragment = new RewardsFragment();
			rewardsFragment.setArguments(mBundle);
			return rewardsFragment;
		default:
			return null;
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {

		// Titles must hold at least NumbOfTabs entries.
		return Titles[position];
	}

	@Override
	public int getCount() {
		return NumbOfTabs;
	}

}
