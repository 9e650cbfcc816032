/*
 * Hands a fixed list of fragments to a view pager by position. With the one-argument constructor
 * the list stays null, so getCount reports zero pages and getItem returns null.
 */
package com.example.yoshop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ChangeAdapter extends FragmentPagerAdapter {
	private List<Fragment> list_fragments;
	public ChangeAdapter(FragmentManager fm, List<Fragment> list_fragments) {
		super(fm);
		this.list_fragments = list_fragments;
	}

	public ChangeAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return list_fragments == null ? null : list_fragments.get(position);
	}

	@Override
	public int getCount() {
		return list_fragments == null ? 0 : list_fragments.size();
	}

}
