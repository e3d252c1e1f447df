/*
 * Feeds a view pager from two parallel lists kept by reference: position i shows pages[i] under
 * the tab title titles[i].
 */
package com.solvelor.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * A pager over the given pages, each with its tab title.
 */
public class CompassSlidingAdapter extends FragmentStatePagerAdapter {

	private ArrayList<String> titles;
	private ArrayList<Fragment> pages;

	public CompassSlidingAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<Fragment> pages) {
		super(fm);
		this.titles = titles;
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public int getCount() {
		// Only the page list sets the count, so titles needs at least as many entries, or
		// getPageTitle throws for the extra positions.
		return pages.size();
	}
}
