/*
 * Serves a ViewPager from a list of fragments built by the caller. It returns the fragment at each
 * position and uses the list's size as the page count.
 */
package com.torleren.diyiketang.activity.data;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over a fixed list of fragments, in list order.
 */
public class VideoLiveAdapter extends FragmentPagerAdapter {

	/**
	 * The caller's list is stored, not copied, and getItem hands back the same fragment objects
	 * from it.
	 */
	private ArrayList<Fragment> mFragments;

	public VideoLiveAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
