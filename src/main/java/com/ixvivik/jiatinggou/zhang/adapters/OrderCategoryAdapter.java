/*
 * Feeds a ViewPager with fragments from a list the caller supplies; getItem and getCount read
 * whichever list was set last, held by reference and not copied, so a position must be below its
 * size.
 */
package com.ixvivik.jiatinggou.zhang.adapters;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The pages of the order screen: one fragment per order state.
 */
public class OrderCategoryAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments;

	public OrderCategoryAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.mFragments = fragments;
	}

	public void setDatas(List<Fragment> fragments) {
		this.mFragments = fragments;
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
